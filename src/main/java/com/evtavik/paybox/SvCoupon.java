/*
 * Sends telnum, control_no, cvs_type and cut_point as a query string and reads back only the
 * result code, telnum and control_no into a BeanCoupon, which getRetObject returns inside a
 * ResCoupon. Calls run setData, makeRequest, makeResponse, getRetObject, and mResult is null until
 * makeResponse. The raw code is also kept for getResult, and a read failure leaves
 * MESSAGE.ERR_RES_EXCPT on the bean.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvCoupon implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvCoupon";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = null;
	private String control_no = null;
	private String cvs_type = null;
	/**
	 * Inputs start as null; cut_point is held and sent as a string, with no numeric check here.
	 */
	private String cut_point = null;

	private Context mContext;
	private BeanCoupon mResult;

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
		UrlUtil.getURLQuery(false, stringBuilder, "cvs_type", cvs_type);
		UrlUtil.getURLQuery(false, stringBuilder, "cut_point", cut_point);

		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");

		return stringBuilder.toString();
	}

	public void setData(String Telnum, String Control_no, String Cvs_type,
			String Cut_point) {

		telnum = Telnum;
		control_no = Control_no;
		cvs_type = Cvs_type;
		cut_point = Cut_point;
	}

	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		try {
			// A new bean per reply, made before parsing so the catch blocks can record the error
			// on it.
			mResult = new BeanCoupon();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// The full reply is logged only once it has parsed as JSON.
			Log.e(TAG, ">>> strRes [" + strRes + "]");

			// result
			result = jsonObject.getString("result");
			// A non-success code ends here with only the code on the bean.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				mResult.setResult(jsonObject.getString("result"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			// A success reply must carry telnum and control_no; cvs_type and cut_point are sent
			// but never read back from the reply.
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");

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
		ResCoupon mRet = new ResCoupon();

		// mResult is still null before makeResponse runs.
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
		return MESSAGE.REQ_COUPON;
	}
}
