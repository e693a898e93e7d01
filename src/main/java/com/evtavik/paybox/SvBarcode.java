/*
 * Asks the server for a barcode number tied to a telnum and control_no, parsing the JSON reply
 * into a BeanBarcode that getRetObject returns inside a ResBarcode. setData should run before
 * makeRequest, and makeResponse before getRetObject, since mResult is created only in
 * makeResponse. A reply whose result is not MESSAGE.RET_SUCCESS leaves only the code on the bean,
 * and a reply that cannot be read leaves MESSAGE.ERR_RES_EXCPT there instead.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvBarcode implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvBarcode";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum;
	/**
	 * telnum has no initializer and starts as null, while control_no starts as an empty string, so
	 * a query built before setData passes these two different defaults.
	 */
	private String control_no = "";

	private Context mContext;
	private BeanBarcode mResult;

	/**
	 * Raw result code from the last reply, returned by getResult and separate from the bean's own
	 * result.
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
			// A new bean per reply, made before parsing so the catch blocks can write the error
			// code to it.
			mResult = new BeanBarcode();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// The reply text is logged in full only once it has parsed as JSON.
			Log.e(TAG, ">>> strRes [" + strRes + "]");

			// result
			result = jsonObject.getString("result");
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				mResult.setResult(jsonObject.getString("result"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));
			// barcode_no is read last, so a success reply missing only this key still sets result,
			// telnum and control_no before the catch overwrites the bean's result with
			// ERR_RES_EXCPT.
			mResult.setBarcode_no(jsonObject.getString("barcode_no"));

			Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> barcode_no [" + mResult.getBarcode_no() + "]");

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
		ResBarcode mRet = new ResBarcode();

		// mResult is null until makeResponse has run.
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
		return MESSAGE.REQ_BARCODE;
	}
}
