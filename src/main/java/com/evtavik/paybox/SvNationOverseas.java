/*
 * Sends telnum and control_no to the server and turns the reply into a BeanNationOverseas holding
 * a list of NationOverseas entries, each a nation code and name. setData stores the two values,
 * makeRequest turns them into the query string, makeResponse parses the reply, and getRetObject
 * wraps the resulting bean in a ResNationOverseas. The bean and the list are replaced on every
 * makeResponse call, so nothing carries over from an earlier reply.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvNationOverseas implements OneboxService {
	private static final String TAG = "SvNationOverseas";

	private Context mContext;
	private String result = "";
	private BeanNationOverseas mResult;
	private ArrayList<NationOverseas> mList;

	private String telnum = null;
	private String control_no = null;

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public String makeRequest() {
		StringBuilder stringBuilder = new StringBuilder();
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
		return stringBuilder.toString();
	}

	public void setData(String telnum, String control_no) {
		this.telnum = telnum;
		this.control_no = control_no;
	}

	@Override
	public Object makeResponse(String in) {
		// Both are created before the try block, so the catch handlers always find a bean to mark
		// with ERR_RES_EXCPT, even when the text is not JSON at all.
		mResult = new BeanNationOverseas();
		mList = new ArrayList<NationOverseas>();

		try {
			JSONObject jFull = new JSONObject(in);

			Log.e(TAG, ">>> strRes [" + in + "]");

			// getResult returns this raw server code, which can read as success even when a later
			// missing key turns the bean's result into ERR_RES_EXCPT.
			result = jFull.getString("result");

			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jFull.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			mResult.setResult(jFull.getString("result"));
			mResult.setTelnum(jFull.getString("telnum"));
			mResult.setControl_no(jFull.getString("control_no"));

			// Every element needs nation_code and nation_name; if, say, the second of three lacks
			// nation_name, a JSONException ends the loop with one entry in mList, setNation_list
			// is never reached and the bean's result becomes ERR_RES_EXCPT.
			JSONArray jNation = jFull.getJSONArray("nation");
			for (int i = 0; i < jNation.length(); i++) {
				JSONObject jDetail = jNation.getJSONObject(i);

				mList.add(new NationOverseas(jDetail.getString("nation_code"), jDetail.getString("nation_name")));
			}

			// The list is attached only after the whole array parsed; an empty nation array still
			// yields a success result with an empty list.
			mResult.setNation_list(mList);

			Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			Log.e(TAG, "---------------------------------------------");
			for (int i = 0; i < mResult.getNation_list().size(); i++) {
				Log.e(TAG, ">>> nation_code [" + mResult.getNation_list().get(i).getNation_code() + "]");
				Log.e(TAG, ">>> nation_name [" + mResult.getNation_list().get(i).getNation_name() + "]");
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
		ResNationOverseas retObject = new ResNationOverseas();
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
		return MESSAGE.REQ_NATION_OVERSEAS;
	}
}
