/*
 * Sends telnum, control_no and push_flag to the server and parses the reply into a BeanPushFlag.
 * The calls need to run in the order setData, makeRequest, makeResponse with the reply text, then
 * getRetObject, which wraps the bean in a ResPushFlag.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvPushFlag implements OneboxService {
	private static final String TAG = "SvPushFlag";

	private Context mContext;
	private PreferencesLib pfl = null;
	private String result = "";
	private BeanPushFlag mResult;

	private String telnum = null;
	private String control_no = null;
	private String push_flag = null;

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String makeRequest() {
		StringBuilder stringBuilder = new StringBuilder();
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "push_flag", push_flag);
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
		return stringBuilder.toString();
	}

	public void setData(String telnum, String control_no, String push_flag) {
		this.telnum = telnum;
		this.control_no = control_no;
		this.push_flag = push_flag;
	}

	@Override
	public Object makeResponse(String in) {
		try {
			// Created before the JSON parse, so a body that is not JSON still leaves a bean for
			// the catch handlers to mark with ERR_RES_EXCPT.
			mResult = new BeanPushFlag();
			JSONObject jFull = new JSONObject(in);
			Log.e(TAG, ">>> strRes [" + in + "]");
			// getResult returns this raw server code even if a later missing key makes the bean's
			// result ERR_RES_EXCPT.
			result = jFull.getString("result");

			// Any code other than RET_SUCCESS stops here, leaving only the result on the bean.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jFull.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// Only result, telnum and control_no are read from the reply; push_flag is sent in the
			// request but not read back.
			mResult.setResult(jFull.getString("result"));
			mResult.setTelnum(jFull.getString("telnum"));
			mResult.setControl_no(jFull.getString("control_no"));

			Log.e(TAG, ">>> return       [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum       [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no   [" + mResult.getControl_no() + "]");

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
		ResPushFlag retObject = new ResPushFlag();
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
		return MESSAGE.REQ_PUSH_FLAG;
	}
}
