/*
 * Requests a virtual account. setData stores the phone number, control number and bank code,
 * makeRequest turns them into a URL query, and makeResponse parses the reply into a BeanVaccount
 * holding the bank code and issued account number. getRetObject then wraps that bean in a
 * ResVaccount, so it must be called after makeResponse.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvVaccount implements OneboxService
{
    private static final String TAG = "SvVaccount";
    
    private Context mContext = null;
    
    private String telnum = null; // 전화번호
    private String control_no = null; // 제어번호
    
    private String bank_code = null; // 가상계좌발급 은행코드
    
    private String result = "";

    private BeanVaccount mResult = null; 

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
        UrlUtil.getURLQuery(false, stringBuilder, "bank_code", bank_code);
        
        Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
        
        return stringBuilder.toString();
    }

    public void setData(String telnum, String control_no, String bank_code)
    {
        this.telnum = telnum;
        this.control_no = control_no;
        this.bank_code = bank_code;
    }

    @Override
    public Object makeResponse(String strSource)
    {
        // Created before the try, so the bean exists even if the JSON constructor fails
        // immediately.
        mResult = new BeanVaccount();
        
        try
        {
            JSONObject jObject = new JSONObject(strSource);
            
            Log.e(TAG, ">>> strRes [" + strSource +"]");
            
            // Read before branching, so a reply without a result key goes straight to the
            // JSONException handler.
            result = jObject.getString("result");
            
            if(result.equals(MESSAGE.RET_SUCCESS)) // 성공!!!
            {
                // A success reply must carry telnum, bank_code and vaccount; control_no is sent in
                // the request but not read back here.
                mResult.setResult(jObject.getString("result"));
                mResult.setTelnum(jObject.getString("telnum"));
                mResult.setBank_code(jObject.getString("bank_code"));
                mResult.setVaccount(jObject.getString("vaccount"));

                Log.e(TAG, ">>> return     [" + mResult.getResult() +"]");
                Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() +"]");
                Log.e(TAG, ">>> bank_code  [" + mResult.getBank_code() +"]");
                Log.e(TAG, ">>> vaccount   [" + mResult.getVaccount() +"]");
                Log.e(TAG, "---------------------------------------------");

            }
            else // 실패 또는 예외처리
            {
                // On failure only the result code is copied; the other bean fields are left unset.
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
        // Wraps the bean from the latest makeResponse in a new ResVaccount on every call.
        ResVaccount mResVaccount = new ResVaccount();
        
        mResVaccount.setIsUploaded(mResult);
        
        return mResVaccount;
    }

    @Override
    public void OneboxService(Context context)
    {
        mContext = context;
        
    }

    @Override
    public int getServiceId()
    {
        return MESSAGE.REQ_VACCOUNT;
    }

}
