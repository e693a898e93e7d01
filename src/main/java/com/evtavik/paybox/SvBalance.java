/*
 * Requests balance figures for a telnum and control_no and turns the JSON reply into a BeanBalance
 * carrying card_amt, box_amt and point_amt as strings, which getRetObject returns inside a
 * ResBalance. The flow is setData, makeRequest, makeResponse, then getRetObject, with mResult
 * created only in makeResponse. The reply's result code is kept twice: as the raw string behind
 * getResult and on the bean, where read failures replace it with MESSAGE.ERR_RES_EXCPT.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvBalance implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvBalance";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = null;
	/**
	 * Inputs start as null until setData runs, and makeRequest passes them to UrlUtil as they are.
	 */
	private String control_no = null;

	private Context mContext;
	private BeanBalance mResult;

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

		// Pairs are appended in order, the first call with true and the second with false; keep
		// true on whichever pair comes first if they are reordered.
		StringBuilder stringBuilder = new StringBuilder();

		// input items
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);

		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");

		return stringBuilder.toString();
	}

	public void setData(String Telnum, String Control_no) {

		telnum = Telnum;
		control_no = Control_no;
	}

	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		try {
			// A new bean per reply, created before parsing so both catch blocks can record the
			// error code on it.
			mResult = new BeanBalance();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// The whole reply text is logged only after it has parsed as JSON; a reply that fails
			// to parse goes straight to the catch and is not logged in full.
			Log.e(TAG, ">>> strRes [" + strRes + "]");

			// result
			result = jsonObject.getString("result");
			// Non-success codes stop here, and the three amounts stay unset on the bean.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				mResult.setResult(jsonObject.getString("result"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));
			// Amounts are kept as the strings getString returns, with no numeric conversion or
			// range check; a numeric JSON value such as 1500 is coerced to "1500".
			mResult.setCard_amt(jsonObject.getString("card_amt"));
			mResult.setBox_amt(jsonObject.getString("box_amt"));
			mResult.setPoint_amt(jsonObject.getString("point_amt"));

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> card_amt   [" + mResult.getCard_amt() + "]");
			Log.e(TAG, ">>> box_amt    [" + mResult.getBox_amt() + "]");
			Log.e(TAG, ">>> point_amt  [" + mResult.getPoint_amt() + "]");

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
		ResBalance mRet = new ResBalance();

		// mResult is null if makeResponse has not run yet.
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
		return MESSAGE.REQ_BALANCE;
	}
}
