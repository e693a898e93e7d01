/*
 * Sends payment_type, recharge_type, lang_type and recharge_amt together with telnum and
 * control_no, then reads point_amt and promo_amt from the JSON reply into a BeanGetPt that
 * getRetObject returns inside a ResGetPt. setData fills every input in one call, makeRequest
 * encodes them in a fixed order, makeResponse parses the reply and returns the service, and
 * getRetObject hands over the bean created there. Only a MESSAGE.RET_SUCCESS reply fills the
 * amounts; other codes and read failures leave just a code on the bean.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvGetPt implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvGetPt";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = null;
	private String control_no = null;
	private String payment_type = null;
	private String recharge_type = null;
	private String lang_type = null;
	/**
	 * recharge_amt is kept as a string and sent without any numeric check or conversion.
	 */
	private String recharge_amt = null;

	private Context mContext;
	private BeanGetPt mResult;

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

		// Six pairs are appended in a fixed order, the first with true and the rest with false;
		// keep true on whichever pair comes first if the order changes.
		StringBuilder stringBuilder = new StringBuilder();

		// input items
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "payment_type", payment_type);
		UrlUtil.getURLQuery(false, stringBuilder, "recharge_type",
				recharge_type);
		UrlUtil.getURLQuery(false, stringBuilder, "lang_type", lang_type);
		UrlUtil.getURLQuery(false, stringBuilder, "recharge_amt", recharge_amt);

		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");

		return stringBuilder.toString();
	}

	/**
	 * Parameters map one to one onto the fields, and since all are strings, passing them in a
	 * different order swaps values without any error.
	 */
	public void setData(String Telnum, String Control_no,
			String Payment_type, String Recharge_type, String Lang_type,
			String Recharge_amt) {

		telnum = Telnum;
		control_no = Control_no;
		payment_type = Payment_type;
		recharge_type = Recharge_type;
		lang_type = Lang_type;
		recharge_amt = Recharge_amt;
	}

	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		try {
			// A new bean per reply, made before parsing so the catch blocks have an object to
			// write the error code into.
			mResult = new BeanGetPt();

			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// The reply is logged in full only after it has parsed as JSON.
			Log.e(TAG, ">>> strRes [" + strRes + "]");

			// result
			result = jsonObject.getString("result");
			// A non-success code stores only the code; point_amt and promo_amt stay unset.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				mResult.setResult(jsonObject.getString("result"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// output items
			mResult.setResult(jsonObject.getString("result"));
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));
			// Both amounts are stored as strings; getString coerces a numeric JSON value, so 200
			// becomes "200", and a missing key throws and ends with ERR_RES_EXCPT.
			mResult.setPoint_amt(jsonObject.getString("point_amt"));
			mResult.setPromo_amt(jsonObject.getString("promo_amt"));

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> point_amt  [" + mResult.getPoint_amt() + "]");
			Log.e(TAG, ">>> promo_amt  [" + mResult.getPromo_amt() + "]");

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
		ResGetPt mRet = new ResGetPt();

		// mResult is null until makeResponse has been called.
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
		return MESSAGE.REQ_GET_POINT;
	}
}
