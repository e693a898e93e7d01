/*
 * Requests telNo, fb_Url and yt_Url values for a telnum, control_no and lang_type and maps the
 * JSON reply into a BeanCCTel, which getRetObject returns inside a ResCCTel. The caller drives it
 * with setData, makeRequest, makeResponse and getRetObject in that order, and mResult exists only
 * after makeResponse. The raw result code also stays in a field read by getResult, while read
 * failures replace the bean's code with MESSAGE.ERR_RES_EXCPT.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvCCTel implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvCCTel";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = null;
	private String control_no = null;
	/**
	 * Inputs start as null; lang_type is sent exactly as given to setData, with no check of its
	 * value here.
	 */
	private String lang_type = null;

	private Context mContext;
	private BeanCCTel mResult;

	/**
	 * Raw result code from the last reply, returned by getResult; after a failed parse it keeps
	 * whatever it held before.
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
		UrlUtil.getURLQuery(false, stringBuilder, "lang_type", lang_type);

		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");

		return stringBuilder.toString();
	}

	public void setData(String Telnum, String Control_no, String Lang_type) {

		telnum = Telnum;
		control_no = Control_no;
		lang_type = Lang_type;
	}

	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		try {
			// A new bean per reply, created before parsing so both catch blocks can mark it with
			// the error code.
			mResult = new BeanCCTel();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// The reply is logged in full only after it has parsed as JSON.
			Log.e(TAG, ">>> strRes [" + strRes + "]");

			// result
			result = jsonObject.getString("result");
			// A non-success code stores only the code; the three output values stay unset on the
			// bean.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				mResult.setResult(jsonObject.getString("result"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));
			// JSONObject keys are case-sensitive, so the reply must spell telNo, fb_Url and yt_Url
			// exactly like this; any mismatch throws JSONException and ends with ERR_RES_EXCPT on
			// the bean.
			mResult.setTelNo(jsonObject.getString("telNo"));
			mResult.setFb_Url(jsonObject.getString("fb_Url"));
			mResult.setYt_Url(jsonObject.getString("yt_Url"));

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> telNo      [" + mResult.getTelNo() + "]");
			Log.e(TAG, ">>> fb_Url      [" + mResult.getFb_Url() + "]");
			Log.e(TAG, ">>> yt_Url      [" + mResult.getYt_Url() + "]");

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
		ResCCTel mRet = new ResCCTel();

		// mResult is null if makeResponse has not been called yet.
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
		return MESSAGE.REQ_CC_TEL;
	}
}
