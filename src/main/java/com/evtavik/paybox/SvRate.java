/*
 * Sends telnum and control_no to the server and parses the reply into a BeanRate holding an
 * open_date and a list of Rate entries, one per nation. makeRequest builds the query from the two
 * values given to setData; makeResponse checks the result code, copies the header fields and
 * builds one Rate per array element, adding an amount derived from mobile_amt; getRetObject wraps
 * the bean in a ResRate.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvRate implements OneboxService {
	private static final String TAG = "SvRate";

	private Context mContext;
	private String result = "";
	private BeanRate mResult;
	private ArrayList<Rate> mList;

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
		return stringBuilder.toString();
	}

	public void setData(String telnum, String control_no) {
		this.telnum = telnum;
		this.control_no = control_no;
	}

	@Override
	public Object makeResponse(String in) {
		// Both are created before the try block, so the catch handlers always find a bean to mark
		// with ERR_RES_EXCPT.
		mResult = new BeanRate();
		mList = new ArrayList<Rate>();

		try {
			JSONObject jFull = new JSONObject(in);

			// getResult returns this raw server code even if a later missing key or bad number
			// makes the bean's result ERR_RES_EXCPT.
			result = jFull.getString("result");

			if (!result.equals(MESSAGE.RET_SUCCESS)) {
				mResult.setResult(jFull.getString("result"));
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");

				return this;
			}

			mResult.setResult(jFull.getString("result"));
			mResult.setTelnum(jFull.getString("telnum"));
			mResult.setControl_no(jFull.getString("control_no"));
			// open_date must be present: if it is missing, the rate array is never read and the
			// bean's result becomes ERR_RES_EXCPT.
			mResult.setOpen_date(jFull.getString("open_date"));

			JSONArray jRate = jFull.getJSONArray("rate");

			for (int i = 0; i < jRate.length(); i++) {
				// The derived amount is 10000 divided by mobile_amt, truncated toward zero: "8.5"
				// gives 1176.47, stored as "1176". A mobile_amt that does not parse as a float
				// throws NumberFormatException into the generic handler; "0" divides to infinity,
				// which the int cast turns into Integer.MAX_VALUE.
				JSONObject jDetail = jRate.getJSONObject(i);

				// last argument: how much of the currency 10000 buys at this rate
				Rate temp = new Rate(jDetail.getString("nation_code"), jDetail.getString("nation_name"), jDetail.getString("mobile_amt"),
						jDetail.getString("flag_code"), String.valueOf((int) (10000.0F / Float.parseFloat(jDetail.getString("mobile_amt")))));

				mList.add(temp);
			}

			// Attached only after every element parsed; one failing element leaves the bean
			// without a rate list.
			mResult.setRate_list(mList);

			Log.e(TAG, ">>> return       [" + mResult.getResult() + "]");
			Log.e(TAG, ">>> telnum       [" + mResult.getTelnum() + "]");
			Log.e(TAG, ">>> control_no   [" + mResult.getControl_no() + "]");
			Log.e(TAG, "open_date        [" + mResult.getOpen_date() + "]");

			for (int i = 0; i < mResult.getRate_list().size(); i++) {
				Log.e(TAG, ">>> nation_code  [" + mResult.getRate_list().get(i).getNation_code() + "]");
				Log.e(TAG, ">>> nation_name  [" + mResult.getRate_list().get(i).getNation_name() + "]");
				Log.e(TAG, ">>> nation_code  [" + mResult.getRate_list().get(i).getNation_code() + "]");
				Log.e(TAG, ">>> mobile_amt   [" + mResult.getRate_list().get(i).getMobile_amt() + "]");
			}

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
		ResRate retObject = new ResRate();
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
		return MESSAGE.REQ_RATE;
	}
}
