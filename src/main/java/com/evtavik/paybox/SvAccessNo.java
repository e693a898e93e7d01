/*
 * Builds the query string for an access-number request from three values given to setData, parses
 * the JSON reply into a BeanAccessNo, and hands that bean back wrapped in a ResAccessNo. Calls are
 * expected in the order setData, makeRequest, makeResponse, getRetObject, and mResult stays null
 * until makeResponse runs. The raw result code is also kept in a separate field read by getResult.
 * A failure while reading the reply becomes MESSAGE.ERR_RES_EXCPT on the bean instead of being
 * thrown.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvAccessNo implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvAccessNo";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = "";
	/**
	 * Inputs start as empty strings, so a query built before setData passes empty strings to
	 * UrlUtil for all three keys rather than null.
	 */
	private String control_no = "";
	private String access_no_in = "";

	private Context mContext;
	private BeanAccessNo mResult;

	/**
	 * Raw value of the reply's result key, set by makeResponse and returned unchanged by
	 * getResult; it is kept apart from the result stored inside mResult.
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
		UrlUtil.getURLQuery(false, stringBuilder, "access_no_in", access_no_in);

		// Only the length is logged, not the query text.
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");

		return stringBuilder.toString();
	}

	public void setData(String Telnum, String Control_no, String Access_no_in) {

		telnum = Telnum;
		control_no = Control_no;
		access_no_in = Access_no_in;
	}
	
	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		try {
			// A fresh bean is made on each call, so values from an earlier reply never carry over,
			// and it is created inside the try block before parsing so the catch blocks below can
			// write to it.
			mResult = new BeanAccessNo();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			Log.e(TAG, ">>> strRes received");

			// result
			result = jsonObject.getString("result");
			// Any code other than MESSAGE.RET_SUCCESS ends here with only the code stored; telnum
			// and control_no on the bean are left unset.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jsonObject.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			// getString throws JSONException when a key is missing, so a success reply without
			// telnum or control_no ends in the catch below with ERR_RES_EXCPT on the bean, while
			// the result field keeps the success code already read.
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");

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
		ResAccessNo mRet = new ResAccessNo();

		// mResult is passed as it is; before makeResponse has run it is still null.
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
		return MESSAGE.REQ_ACCESSNO;
	}
}
