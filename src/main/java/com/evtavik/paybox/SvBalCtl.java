/*
 * Sends telnum, control_no, req_type, email_id and pass_word as a query string and parses the JSON
 * reply into a BeanBalCtl, which getRetObject wraps in a ResBalCtl. setData fills the inputs,
 * makeRequest builds the query, makeResponse parses the reply and returns the service itself, and
 * getRetObject must come after it because mResult is only created there. Unlike the other reply
 * fields, req_type is copied to the bean even when the result code is not success.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvBalCtl implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvBalCtl";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = null;
	/**
	 * Inputs start as null, so a query built before setData passes null for each key to UrlUtil.
	 */
	private String control_no = null;
	private String req_type = null;
	private String email_id = null;
	private String pass_word = null;

	private Context mContext;
	private BeanBalCtl mResult;

	/**
	 * Raw result code from the last reply, returned by getResult; if parsing fails before it is
	 * read, it keeps its earlier value.
	 */
	private String result = "";

	@Override
	public String getResult() {
		return result;
	}

	// =======================================================================
	// 요청 생성
	// =======================================================================
	@Override
	public String makeRequest() {

		// Pairs are appended in order, the first call with true and the rest with false; keep true
		// on whichever pair comes first if they are reordered.
		StringBuilder stringBuilder = new StringBuilder();

		// input items
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "req_type", req_type);
		UrlUtil.getURLQuery(false, stringBuilder, "email_id", email_id);
		UrlUtil.getURLQuery(false, stringBuilder, "pass_word", pass_word);

		// the query carries pass_word, so it is not logged
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");

		return stringBuilder.toString();
	}

	public void setData(String Telnum, String Control_no, String Req_type,
			String Email_id, String Pass_word) {

		telnum = Telnum;
		control_no = Control_no;
		req_type = Req_type;
		email_id = Email_id;
		pass_word = Pass_word;
	}

	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		try {
			// A new bean per reply, created before parsing so both catch blocks always have an
			// object to write the error code into.
			mResult = new BeanBalCtl();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// the response carries pass_word, so it is not logged
			Log.e(TAG, ">>> strRes received");

			// result
			result = jsonObject.getString("result");
			// On a non-success code both result and req_type are read, so a reply holding only a
			// non-success result throws on req_type; the catch then sets the bean's result to
			// ERR_RES_EXCPT while the result field keeps the server's code.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				mResult.setResult(jsonObject.getString("result"));
				mResult.setReq_type(jsonObject.getString("req_type"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");
				Log.e(TAG, "??? req_type   [" + mResult.getReq_type() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));
			mResult.setEmail_id(jsonObject.getString("email_id"));
			mResult.setReq_type(jsonObject.getString("req_type"));
			// The returned pass_word is stored on the bean, and the log line below prints a fixed
			// mask in its place.
			mResult.setPass_word(jsonObject.getString("pass_word"));

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> req_type    [" + mResult.getReq_type() + "]");
			Log.e(TAG, ">>> email_id   [" + mResult.getEmail_id() + "]");
			Log.e(TAG, ">>> pass_word  [****]");

		} catch (JSONException e) {
			Log.e(TAG, "??? JSONException ERROR[" + e + "]");
			mResult.setResult(MESSAGE.ERR_RES_EXCPT);
		} catch (Exception e) {
			Log.e(TAG, "??? Exception ERROR[" + e + "]");
			mResult.setResult(MESSAGE.ERR_RES_EXCPT);
		}
		return this;
	}

	// =======================================================================
	// 결과 return
	// =======================================================================
	@Override
	public Object getRetObject() {
		ResBalCtl mRet = new ResBalCtl();

		// Before makeResponse has run, mResult is null and is passed on as null.
		mRet.setIsUploaded(mResult);

		return mRet;
	}

	// =======================================================================
	// Context 설정
	// =======================================================================
	@Override
	public void OneboxService(Context mContext) {
		this.mContext = mContext;
	}

	// =======================================================================
	// 서비스 ID
	// =======================================================================
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_BAL_CTL;
	}
}
