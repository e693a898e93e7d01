/*
 * Sends the phone and control numbers as a query and parses the carrier reply into a BeanTelecom.
 * setData, makeRequest, makeResponse and getRetObject run in that order, and each response
 * replaces the bean and carrier list left by the one before. On success, every element of the
 * reply's array becomes one Telecom holding an id, a name and a goods code. getRetObject wraps the
 * resulting bean in a ResTelecom.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carrier list service, id 1022. Sends telnum and control_no and parses the "mvno" array into
 * Telecom entries.
 */
public class SvTelecom implements OneboxService
{
    private static final String TAG = "SvTelecom";
    
    private Context mContext = null;
    
    private String telnum = null; // 전화번호
    private String control_no = null; // 제어번호
    
    private String result = "";
    
    private BeanTelecom mResult = null; // 이동통신사 결과 정보
    
    private ArrayList<Telecom> mList = null;

    @Override
    public String getResult()
    {
        return result;
    }

    @Override
    public String makeRequest()
    {
        StringBuilder stringBuilder = new StringBuilder();
        
        UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
        UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
        
        Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
        
        return stringBuilder.toString();
    }

    public void setData(String telnum, String control_no)
    {
        this.telnum = telnum;
        this.control_no = control_no;
    }

    @Override
    public Object makeResponse(String strSource)
    {
        try
        {
            // A fresh list and bean for each response, created before parsing so the handlers
            // below have a bean to set the error code on.
            mList = new ArrayList<Telecom>();
            mResult = new BeanTelecom();
            
            JSONObject jObject = new JSONObject(strSource);
            
            Log.e(TAG, ">>> strRes [" + strSource +"]");
            
            result = jObject.getString("result");
            
            if(result.equals(MESSAGE.RET_SUCCESS)) // 성공!!!
            {
                mResult.setResult(jObject.getString("result"));
                mResult.setTelnum(jObject.getString("telnum"));
                mResult.setControl_no(jObject.getString("control_no"));
                
                // The array must exist and every element needs all three keys. A missing one sends
                // the whole reply to the error code, and the partly filled list is never stored.
                JSONArray jArray = jObject.getJSONArray("mvno");
                for(int i=0; i<jArray.length(); i++)
                {
                    JSONObject json = jArray.getJSONObject(i);
                    Telecom telecom = new Telecom(
                                        json.getString("mvno_id"),
                                        json.getString("mvno_name"),
                                        json.getString("goods_cd")
                                        );
                    mList.add(telecom);
                }
                
                // Stored only after the loop completes, so the bean never holds a half-built list.
                mResult.setMvnon_list(mList); 
                
                Log.e(TAG, ">>> return     [" + mResult.getResult() +"]");
                Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() +"]");
                Log.e(TAG, ">>> control_no [" + mResult.getControl_no() +"]");
                Log.e(TAG, "---------------------------------------------");
                
                for(int i=0; i < mResult.getMvno_list().size(); i++)
                {
                    Log.e(TAG, ">>> mvno_id [" + mResult.getMvno_list().get(i).getMvno_id() + "]");
                    Log.e(TAG, ">>> mvno_name [" + mResult.getMvno_list().get(i).getMvno_name() + "]");
                    Log.e(TAG, ">>> goods_cd [" + mResult.getMvno_list().get(i).getGoods_cd() + "]");
                }
                
                Log.e(TAG, "---------------------------------------------");
                
            }
            else // 실패 또는 예외처리
            {
                // Failure replies copy just the result code; telnum, control_no and the mvno array
                // are not read.
                mResult.setResult(jObject.getString("result"));
                Log.e(TAG, "??? return     [" + mResult.getResult() +"]");
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "??? JSONException ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        catch(Exception e)
        {
            Log.e(TAG, "??? Exception ERROR[" + e +"]");
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        return this;
    }

    @Override
    public Object getRetObject()
    {
        // Builds a new ResTelecom around the bean from the latest makeResponse on every call.
        ResTelecom mResTelecom = new ResTelecom();
        
        mResTelecom.setIsUploaded(mResult);
        
        return mResTelecom;
    }

    @Override
    public void OneboxService(Context context)
    {
        mContext = context;
    }

    @Override
    public int getServiceId()
    {
        return MESSAGE.REQ_TELECOM;
    }
}
