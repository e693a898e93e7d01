/*
 * Requests an overseas rate table for a destination and turns the JSON reply into a
 * BeanRateOverseas that holds the top-level fields and a list of RateOverseas entries. A caller
 * fills the three query values with setData, sends the string from makeRequest, and passes the
 * reply text to makeResponse. It then reads the wrapped bean from getRetObject, which must come
 * after makeResponse because mResult is null until then. getResult exposes the raw result code of
 * the last parsed reply.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvRateOverseas implements OneboxService 
{
	private static final String TAG = "SvRateOverseas";

	/**
	 * Query inputs stay null until setData runs, and makeRequest sends whatever they hold at the
	 * moment it is called.
	 */
	private String telnum 			= null; 
	private String control_no 		= null; 
	private String dest_no 			= null; 
	
	/**
	 * Overwritten only when the reply parses and has a result key, so a parse failure leaves the
	 * earlier code in place.
	 */
	private String result 			= "";
	private BeanRateOverseas mResult;
	private Context	mContext = null;
	
	private ArrayList<RateOverseas> mList;
	
	@Override
	public String getResult() {
		return result;
	}
	@Override
	public String makeRequest() 
	{
		StringBuilder stringBuilder = new StringBuilder();

		// Only the first pair passes true and the rest pass false; the call order fixes the key
		// order in the query.
		UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
		UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
		UrlUtil.getURLQuery(false, stringBuilder, "dest_no", dest_no);
		
        Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
        
        return stringBuilder.toString();
	}
	
	public void setData(String telnum, String control_no, String dest_no)
	{
		this.telnum 		= telnum; 
		this.control_no		= control_no; 
		this.dest_no		= dest_no; 
	}

	@Override
	public Object makeResponse(String strRes) 
	{
		// Both are created before parsing so the catch blocks always have a bean to mark, and each
		// call starts from an empty list.
		mResult = new BeanRateOverseas();
		mList = new ArrayList<RateOverseas>();
		
		try
		{
	        JSONObject jObject = new JSONObject(strRes);

	        RateOverseas rate;
	        JSONObject objRate;
	        
	        Log.e(TAG, ">>> strRes [" + strRes + "]");
	        
	        // "0000" marks a successful reply
	        result = jObject.getString("result");
	        if(result!=null && result.equals(MESSAGE.RET_SUCCESS))
	        {
				mResult.setResult(jObject.getString("result"));
				mResult.setTelnum(jObject.getString("telnum"));
				mResult.setControl_no(jObject.getString("control_no"));
				mResult.setDest_no(jObject.getString("dest_no"));
				mResult.setCarrier(jObject.getString("carrier"));
				mResult.setMoney_type(jObject.getString("money_type"));
	    		
				// Each entry needs req_amt and cut_amt, or the loop ends and the bean gets
				// ERR_RES_EXCPT with fields already set left as they are; an empty array yields an
				// empty list.
				JSONArray array = jObject.getJSONArray("rate");
	    		for(int i=0 ; i<array.length() ; ++i)
	    		{
	    			objRate = array.getJSONObject(i);
	    			// Every entry takes money_type from the top level: money_type X with req_amt
	    			// 10 and cut_amt 9 yields RateOverseas(X, 10, 9).
	    			rate = new RateOverseas(mResult.getMoney_type(),
	    					objRate.getString("req_amt"), objRate.getString("cut_amt"));
	    			mList.add(rate);
	    			rate = null;
	    		}
				mResult.setRate_list(mList);
	    		
				Log.e(TAG, ">>> return     [" + mResult.getResult() + "]");
				Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() + "]");
				Log.e(TAG, ">>> control_no [" + mResult.getControl_no() + "]");
				Log.e(TAG, ">>> dest_no    [" + mResult.getDest_no() + "]");
				Log.e(TAG, ">>> carrier    [" + mResult.getCarrier() + "]");
		        Log.e(TAG, ">>> money_type [" + mResult.getMoney_type() + "]");
		        Log.e(TAG, "---------------------------------------------");
		        for(int i=0 ; i<mResult.getRate_list().size() ; ++i)
		        {
		        	Log.e(TAG, ">>> money_type [" + mResult.getRate_list().get(i).getMoney_type() + "]");
		        	Log.e(TAG, ">>> req_amt    [" + mResult.getRate_list().get(i).getReq_amt() + "]");
		        	Log.e(TAG, ">>> cut_amt    [" + mResult.getRate_list().get(i).getCut_amt() + "]");
				}
		        Log.e(TAG, "---------------------------------------------");
			}
			else
			{
				// For a code other than success only the code is copied, so the other fields and
				// the rate list stay unset.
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
		ResRateOverseas retObject = new ResRateOverseas();
		retObject.setIsUploaded(mResult);

		return retObject;
	}
	
	@Override
	public void OneboxService(Context context) {
		mContext = context;
	}
	@Override
	public int getServiceId() {
		return MESSAGE.REQ_RATE_OVERSEAS;
	}
}
