/*
 * Sends telnum, control_no, mvno_id and goods_cd to the server and parses the reply into a
 * BeanPhonePlan with one PhonePlan per element of the goods array. setData stores the four values,
 * makeRequest turns them into the query string, makeResponse checks the result code, copies the
 * echoed header fields and builds the plan list, and getRetObject wraps the bean in a
 * ResPhonePlan. The echoed header fields are read back from the bean inside the loop, so they must
 * be stored before the array is walked.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service 1023. The request sends mvno_id and goods_cd along with telnum and control_no.
 */
public class SvPhonePlan implements OneboxService {
	private static final String TAG = "SvPhonePlan";

	private Context mContext;
	private String result = "";
	private BeanPhonePlan mResult;
	private ArrayList<PhonePlan> mList;

	private String telnum = null;
	private String control_no = null;

	/**
	 * Set only through setData and used only to build the request; each PhonePlan is built from
	 * the values echoed in the reply, not from these fields.
	 */
	private String mvno_id = null;
	private String goods_cd = null;

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String makeRequest() {
		StringBuilder stringBuilder = new StringBuilder();
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "mvno_id", mvno_id);
		UrlUtil.getURLQuery(false, stringBuilder, "goods_cd", goods_cd);
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
		return stringBuilder.toString();
	}

	public void setData(String telnum, String control_no, String mvno_id, String goods_cd) {
		this.telnum = telnum;
		this.control_no = control_no;
		this.mvno_id = mvno_id;
		this.goods_cd = goods_cd;
	}

	@Override
	public Object makeResponse(String in) {
		try {
			// Created inside the try but before the JSON parse, so a malformed body still leaves a
			// bean for the catch handlers to mark with ERR_RES_EXCPT.
			mList = new ArrayList<PhonePlan>();
			mResult = new BeanPhonePlan();
			JSONObject jFull = new JSONObject(in);

			Log.e(TAG, ">>> strRes [" + in + "]");

			// getResult returns this raw server code, which can read as success even when a later
			// missing key turns the bean's result into ERR_RES_EXCPT.
			result = jFull.getString("result");

			// Any code other than RET_SUCCESS stops here, so the bean holds only its result and no
			// plan list is attached.
			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jFull.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}
			mResult.setResult(jFull.getString("result"));
			mResult.setTelnum(jFull.getString("telnum"));
			mResult.setControl_no(jFull.getString("control_no"));
			// The echoed mvno_id and goods_cd have to be stored at this point, because the loop
			// below reads them back from the bean for each plan.
			mResult.setMvno_id(jFull.getString("mvno_id"));
			mResult.setGoods_cd(jFull.getString("goods_cd"));

			JSONArray jGoods = jFull.getJSONArray("goods");

			for (int i = 0; i < jGoods.length(); i++) {
				// Each plan gets the reply's mvno_id and goods_cd plus six strings from its own
				// element; all are read with getString, so one missing key aborts the loop and the
				// plan list is never attached to the bean.
				JSONObject jPlan = jGoods.getJSONObject(i);

				PhonePlan temp = new PhonePlan(mResult.getMvno_id(), mResult.getGoods_cd(), jPlan.getString("recharge_amt"), jPlan
						.getString("seq"), jPlan.getString("goods_name"), jPlan.getString("remark_d"), jPlan.getString("remark_v"), jPlan
						.getString("remark_s"));

				mList.add(temp);
			}

			// Attached only after every element parsed; an empty goods array still yields a
			// success result with an empty list.
			mResult.setPlan_list(mList);

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, "---------------------------------------------");
			for (int i = 0; i < mResult.getPlan_list().size(); i++) {
				Log.e(TAG, ">>> mvno_id     [" + mResult.getPlan_list().get(i).getMvno_id() + "]");
				Log.e(TAG, ">>> goods_cd    [" + mResult.getPlan_list().get(i).getGoods_cd() + "]");
				Log.e(TAG, ">>> recharge_amt[" + mResult.getPlan_list().get(i).getRecharge_amt() + "]");
				Log.e(TAG, ">>> goods_seq   [" + mResult.getPlan_list().get(i).getGoods_seq() + "]");
				Log.e(TAG, ">>> goods_name  [" + mResult.getPlan_list().get(i).getGoods_name() + "]");
				Log.e(TAG, ">>> remark_d    [" + mResult.getPlan_list().get(i).getRemark_d() + "]");
				Log.e(TAG, ">>> remark_v    [" + mResult.getPlan_list().get(i).getRemark_v() + "]");
				Log.e(TAG, ">>> remark_s    [" + mResult.getPlan_list().get(i).getRemark_s() + "]");
			}
			Log.e(TAG, "---------------------------------------------");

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
		ResPhonePlan retObject = new ResPhonePlan();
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
		return MESSAGE.REQ_PHONEPLAN;
	}
}
