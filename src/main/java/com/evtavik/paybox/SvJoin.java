/*
 * Sends telnum, device_id, reg_account, rcmd_code, lang_type, lib_ver and os_type as a query
 * string and reads control_no, lib_ver and two bar codes from the JSON reply into a BeanJoin,
 * which getRetObject returns inside a ResJoin. setData fills the inputs, makeRequest encodes them,
 * makeResponse parses the reply, and getRetObject must follow makeResponse because the bean is
 * created there. Here makeRequest writes no log line and makeResponse does not log the reply text.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvJoin implements OneboxService {
	// =======================================================================
	// Private Constants
	// =======================================================================
	@SuppressWarnings("unused")
	private static final String TAG = "SvJoin";

	// =======================================================================
	// input items
	// =======================================================================
	private String telnum = null;
	private String device_id = null;
	private String reg_account = null;
	private String rcmd_code = null;
	private String lang_type = null;
	private String lib_ver = null;
	/**
	 * Inputs start as null and are passed to UrlUtil as they are if setData has not run.
	 */
	private String os_type = null;

	private Context mContext;
	private BeanJoin mResult;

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

		// Seven pairs are appended in order, the first with true and the rest with false; keep
		// true on whichever pair comes first if they are reordered.
		StringBuilder stringBuilder = new StringBuilder();

		// input items
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "device_id", device_id);
		UrlUtil.getURLQuery(false, stringBuilder, "reg_account", reg_account);
		UrlUtil.getURLQuery(false, stringBuilder, "rcmd_code", rcmd_code);
		UrlUtil.getURLQuery(false, stringBuilder, "lang_type", lang_type);
		UrlUtil.getURLQuery(false, stringBuilder, "lib_ver", lib_ver);
		UrlUtil.getURLQuery(false, stringBuilder, "os_type", os_type);

		return stringBuilder.toString();
	}

	/**
	 * The device_id parameter has the same name as the field, so the assignment below needs
	 * this.device_id; without it the parameter would be assigned to itself and the field would
	 * stay null.
	 */
	public void setData(String Telnum, String device_id, String Reg_account,
			String Rcmd_code, String Lang_type, String Lib_ver, String Os_type) {

		telnum = Telnum;
		this.device_id = device_id;
		reg_account = Reg_account;
		rcmd_code = Rcmd_code;
		lang_type = Lang_type;
		lib_ver = Lib_ver;
		os_type = Os_type;
	}

	// =======================================================================
	// 처리
	// =======================================================================
	@Override
	public Object makeResponse(String strRes) {

		// The bean is created before the try block, so both catch blocks can always write the
		// error code to it, and each reply starts from a new bean.
		mResult = new BeanJoin();

		try {
			// JSON Object
			JSONObject jsonObject = new JSONObject(strRes);

			// result 가 0000 이 아닌 경우 오류
			result = jsonObject.getString("result");
			if (!result.equals(MESSAGE.RET_SUCCESS)) {

				// On failure only the code is stored; control_no, lib_ver and both bar codes stay
				// unset.
				mResult.setResult(jsonObject.getString("result"));

				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			// 정상처리의 경우
			mResult.setResult(jsonObject.getString("result"));
			mResult.setTelnum(jsonObject.getString("telnum"));
			mResult.setControl_no(jsonObject.getString("control_no"));
			// The reply's lib_ver goes onto the bean only; the lib_ver field set by setData and
			// sent in the query is left unchanged.
			mResult.setLib_ver(jsonObject.getString("lib_ver"));
			// Both bar codes are required on success; if either key is missing, getString throws
			// and the bean ends with ERR_RES_EXCPT while the fields read before it stay set.
			mResult.setBar_code1(jsonObject.getString("bar_code1"));
			mResult.setBar_code2(jsonObject.getString("bar_code2"));

			Log.e(TAG, ">>> result     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, ">>> lib_ver    [" + mResult.getLib_ver() + "]");
			Log.e(TAG, ">>> bar_code1  [" + mResult.getBar_code1() + "]");
			Log.e(TAG, ">>> bar_code2  [" + mResult.getBar_code2() + "]");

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
		ResJoin mRet = new ResJoin();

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
		// Fixed id for this service. Each service returns a different value.
		return MESSAGE.REQ_JOIN;
	}
}
