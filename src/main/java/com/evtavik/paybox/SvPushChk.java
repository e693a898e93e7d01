/*
 * Sends telnum, control_no and fcm_seq to the server and parses the reply, which echoes the same
 * three values, into a BeanPushChk. Callers need to call setData, then makeRequest, then
 * makeResponse with the server text, then getRetObject, which wraps the bean in a ResPushChk.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvPushChk implements OneboxService {
	private static final String TAG = "SvPushChk";

	private Context mContext;
	private PreferencesLib pfl = null;
	private String result = "";
	private BeanPushChk mResult;

	private String telnum = null;
	private String control_no = null;
	private String fcm_seq = null;

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String makeRequest() {
		StringBuilder stringBuilder = new StringBuilder();
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "fcm_seq", fcm_seq);
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
		return stringBuilder.toString();
	}

	public void setData(String telnum, String control_no, String fcm_seq) {
		this.telnum = telnum;
		this.control_no = control_no;
		this.fcm_seq = fcm_seq;
	}

	@Override
	public Object makeResponse(String in) {
		try {
			mResult = new BeanPushChk();
			// mResult already exists when parsing starts, so a body that is not JSON still yields
			// a bean carrying ERR_RES_EXCPT.
			JSONObject jFull = new JSONObject(in);
			Log.e(TAG, ">>> strRes [" + in + "]");
			// getResult returns this raw server code even if a later missing key makes the bean's
			// result ERR_RES_EXCPT.
			result = jFull.getString("result");

			// On a non-success code only the result is recorded; the echoed telnum, control_no and
			// fcm_seq are read only on success, and any of them missing turns the bean's result
			// into ERR_RES_EXCPT.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jFull.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			mResult.setResult(jFull.getString("result"));
			mResult.setTelnum(jFull.getString("telnum"));
			mResult.setControl_no(jFull.getString("control_no"));
			mResult.setFcm_seq(jFull.getString("fcm_seq"));

			Log.e(TAG, ">>> return       [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum       [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no   [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> fcm_seq      [" + mResult.getFcm_seq() + "]");

		} catch (JSONException e) {
			Log.e(TAG, "??? JSONException ERROR[" + e + "]");
			mResult.setResult(MESSAGE.ERR_RES_EXCPT);

		} catch (Exception e) {
			Log.e(TAG, "??? Exception ERROR[" + e + "]");
			mResult.setResult(MESSAGE.ERR_RES_EXCPT);
		}
		return this;
	}

	@Override
	public Object getRetObject() {
		ResPushChk retObject = new ResPushChk();
		// Wraps whatever bean the last makeResponse built; before any makeResponse call mResult is
		// still null.
		retObject.setIsUploaded(mResult);
		return retObject;
	}

	@Override
	public void OneboxService(Context context) {
		mContext = context;
	}

	@Override
	public int getServiceId() {
		return MESSAGE.REQ_PUSH_CHK;
	}
}
