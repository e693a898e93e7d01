/*
 * Builds a fifteen-field recharge query for a destination number, with nation code, carrier and a
 * pair of amounts, and reads the JSON reply into a BeanRecharOs. The carrier, req_amt and cut_amt
 * inputs share names with the fields that SvRateOverseas parses from its reply. The caller
 * supplies every value through setData and sends the query from makeRequest. It then passes the
 * reply text to makeResponse and reads the wrapped bean from getRetObject, which needs
 * makeResponse to have run first. getResult gives the raw code of the last reply that parsed.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvRecharOs implements OneboxService 
{
	private static final String TAG = "SvRecharOs";

	/**
	 * Every input is null until setData runs, and a call to setData replaces all fifteen together.
	 */
	private String telnum 			= null; 
	private String control_no 		= null; 
	private String payment_type 	= null; 
	private String dest_no 			= null; 
	private String nation_code 		= null; 
	private String carrier 			= null; 
	private String req_amt 			= null; 
	private String cut_amt 			= null; 
	private String lang_type 		= null; 
	private String credit_card 		= null; 
	private String valid_thru 		= null; 
	private String pass_word 		= null; 
	private String birth_date 		= null; 
	private String bank_code 		= null; 
	private String vaccount 		= null; 
	
	private String result 			= "";
	private BeanRecharOs mResult;
	private Context	mContext = null;

	@Override
	public String getResult() {
		return result;
	}
	@Override
	public String makeRequest() 
	{
		StringBuilder stringBuilder = new StringBuilder();

		// Only this first pair passes true and each later pair passes false, so the keys follow
		// the order of these calls.
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "payment_type", payment_type);
		UrlUtil.getURLQuery(false, stringBuilder, "dest_no", dest_no);
		UrlUtil.getURLQuery(false, stringBuilder, "nation_code", nation_code);
		UrlUtil.getURLQuery(false, stringBuilder, "carrier", carrier);
		// req_amt and cut_amt are sent as a pair, in the same order they have in setData.
		UrlUtil.getURLQuery(false, stringBuilder, "req_amt", req_amt);
		UrlUtil.getURLQuery(false, stringBuilder, "cut_amt", cut_amt);
		UrlUtil.getURLQuery(false, stringBuilder, "lang_type", lang_type);
		UrlUtil.getURLQuery(false, stringBuilder, "credit_card", credit_card);
		UrlUtil.getURLQuery(false, stringBuilder, "valid_thru", valid_thru);
		UrlUtil.getURLQuery(false, stringBuilder, "pass_word", pass_word);
		UrlUtil.getURLQuery(false, stringBuilder, "birth_date", birth_date);
		UrlUtil.getURLQuery(false, stringBuilder, "bank_code", bank_code);
		UrlUtil.getURLQuery(false, stringBuilder, "vaccount", vaccount);
		
        return stringBuilder.toString();
	}
	
	public void setData(
			String telnum,
			String control_no,
			String payment_type,
			String dest_no,
			String nation_code,
			String carrier,		
			String req_amt,
			String cut_amt,
			String lang_type,
			String credit_card,
			String valid_thru,
			String pass_word,
			String birth_date,
			String bank_code,
			String vaccount)
	{
		this.telnum			= telnum; 
		this.control_no		= control_no; 
		this.payment_type	= payment_type; 
		this.dest_no		= dest_no; 
		this.nation_code	= nation_code; 
		this.carrier		= carrier; 
		this.req_amt		= req_amt; 
		this.cut_amt		= cut_amt; 
		this.lang_type		= lang_type; 
		this.credit_card	= credit_card; 
		this.valid_thru		= valid_thru; 
		this.pass_word		= pass_word; 
		this.birth_date		= birth_date; 
		this.bank_code		= bank_code; 
		this.vaccount		= vaccount;
	}

	@Override
	public Object makeResponse(String strRes) 
	{
		try
		{
			// This is created first inside try, before parsing, so both catch blocks can mark it,
			// and each call discards the previous bean.
			mResult = new BeanRecharOs();
			
	        JSONObject jObject = new JSONObject(strRes);

	        Log.e(TAG, ">>> strRes [" + strRes + "]");
	        
	        // "0000" marks a successful reply
	        result = jObject.getString("result");
	        // The code is saved in result before the test, so getResult also reports failure
	        // codes. A reply with no result key throws before the save and leaves the field
	        // unchanged.
	        if(result!=null && result.equals(MESSAGE.RET_SUCCESS))
	        {
				// A success reply must also hold telnum and control_no. If one is missing, the
				// catch block replaces the success code with ERR_RES_EXCPT.
				mResult.setResult(jObject.getString("result"));
				mResult.setTelnum(jObject.getString("telnum"));
				mResult.setControl_no(jObject.getString("control_no"));
				
				Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
				Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
				Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
			}
			else
			{
				// On a non-success code only the code is kept, and telnum and control_no stay
				// unset.
				mResult.setResult(jObject.getString("result"));
				
				Log.e(TAG, "??? return     [" + mResult.getResult() + "]");
			}
		}
		catch (JSONException e) 
		{
			Log.e(TAG, "??? JSONException ERROR[" + e + "]");
			
			mResult.setResult(MESSAGE.ERR_RES_EXCPT);
		}
		catch (Exception e)
		{
			Log.e(TAG, "??? Exception ERROR[" + e + "]");
			mResult.setResult(MESSAGE.ERR_RES_EXCPT);
		}
		
		return this;
	}
	
	@Override
	public Object getRetObject() {
		// Wraps whichever bean the last makeResponse built, so repeated calls without a new reply
		// hand out the same bean.
		ResRecharOs retObject = new ResRecharOs();
		retObject.setIsUploaded(mResult);

		return retObject;
	}
	
	@Override
	public void OneboxService(Context context) {
		mContext = context;
	}
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_RECHAR_OS;
	}
}
