/*
 * Sends telnum, control_no and lang_type to the server and parses the reply into a BeanLangChange.
 * Callers need to call setData first, then makeRequest to build the query string, then
 * makeResponse with the reply text, and finally getRetObject, which wraps the bean in a
 * ResLangChange. Each makeResponse call builds a new bean, so the wrapper always reflects the most
 * recent reply.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvLangChange implements OneboxService {
	private static final String TAG = "SvLangChange";

	private Context mContext;
	private String result = "";
	private BeanLangChange mResult;

	private String telnum = null;
	private String control_no = null;
	/**
	 * Starts as the empty string while telnum and control_no start as null, so a request built
	 * before setData differs in these values.
	 */
	private String lang_type = "";

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String makeRequest() {
		StringBuilder stringBuilder = new StringBuilder();
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "lang_type", lang_type);
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
		return stringBuilder.toString();
	}

	public void setData(String telnum, String control_no, String lang_type) {
		this.telnum = telnum;
		this.control_no = control_no;
		this.lang_type = lang_type;
	}

	@Override
	public Object makeResponse(String in) {
		try {
			mResult = new BeanLangChange();
			JSONObject jFull = new JSONObject(in);
			Log.e(TAG, ">>> strRes [" + in + "]");
			// The server's code is stored for getResult before the other keys are read; if a later
			// key is missing, getResult still returns this code while the bean's result becomes
			// ERR_RES_EXCPT.
			result = jFull.getString("result");

			// Any code other than RET_SUCCESS stops parsing here, so the bean carries only its
			// result and the echoed telnum, control_no and lang_type stay unset.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jFull.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			mResult.setResult(jFull.getString("result"));
			mResult.setTelnum(jFull.getString("telnum"));
			mResult.setControl_no(jFull.getString("control_no"));
			mResult.setLang_type(jFull.getString("lang_type"));

			Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> lant_type  [" + mResult.getLang_type() + "]");

		} catch (JSONException e) {
			// mResult was created before the JSON parse, so a body that is not a JSON object still
			// leaves a bean to mark with ERR_RES_EXCPT.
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
		ResLangChange retObject = new ResLangChange();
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
		return MESSAGE.REQ_LANG_CHANGE;
	}
}
