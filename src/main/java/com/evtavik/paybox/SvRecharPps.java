/*
 * Runs one recharge request through the OneboxService cycle. setData stores the twelve payment
 * fields, makeRequest joins them into a URL query string, makeResponse parses the server's JSON
 * reply into a BeanRecharPps, and getRetObject wraps that bean in a ResRecharPps. The calls depend
 * on that order: makeRequest reads the fields setData filled, and getRetObject hands on whatever
 * bean the latest makeResponse built. The result field mirrors the reply's result code, or the
 * error code when parsing fails, and getResult returns it.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SvRecharPps implements OneboxService
{
    private static final String TAG = "SvRecharPps";
    
    private Context mContext = null;
    
    private String telnum = null; // 전화번호
    private String control_no = null; // 제어번호

    private String payment_type = null; // 결제유형
    private String recharge_dn = null; // 충전계정
    private String recharge_amt = null; // 충전금액
    private String lang_type = null; // 다국어 유형
    private String credit_card = null; // 신용카드번호
    private String valid_thru = null; // 유효기간

    private String pass_word = null; // 인증 비밀번호
    private String birth_date = null; // 인증 생년월일
    private String bank_code = null; // 가상계좌 발급 은행 코드
    private String vaccount = null; // 가상계좌 번호
    
    /**
     * Starts as "" so getResult returns an empty string rather than null before any response is
     * parsed; makeResponse overwrites it.
     */
    private String result = "";

    /**
     * Replaced by a fresh bean on each makeResponse call, so no value from an earlier reply
     * carries over.
     */
    private BeanRecharPps mResult = null; 

    @Override
    public String getResult()
    {
        return result;
    }

    @Override
    public String makeRequest()
    {
       
        // Parameters go into the query in the fixed order below; any field still null from setData
        // is passed to UrlUtil as it is.
        StringBuilder stringBuilder = new StringBuilder();
        
        // Only this first call passes true; every later parameter passes false.
        UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
        UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
        UrlUtil.getURLQuery(false, stringBuilder, "payment_type", payment_type);
        UrlUtil.getURLQuery(false, stringBuilder, "recharge_dn", recharge_dn);
        UrlUtil.getURLQuery(false, stringBuilder, "recharge_amt", recharge_amt);
        UrlUtil.getURLQuery(false, stringBuilder, "lang_type", lang_type);
        UrlUtil.getURLQuery(false, stringBuilder, "credit_card", credit_card);
        UrlUtil.getURLQuery(false, stringBuilder, "valid_thru", valid_thru);
        UrlUtil.getURLQuery(false, stringBuilder, "pass_word", pass_word);
        UrlUtil.getURLQuery(false, stringBuilder, "birth_date", birth_date);
        UrlUtil.getURLQuery(false, stringBuilder, "bank_code", bank_code);
        UrlUtil.getURLQuery(false, stringBuilder, "vaccount", vaccount);
        
        // 카드번호와 비밀번호가 포함되므로 쿼리 내용은 로그에 남기지 않음
        Log.e(TAG, "stringBuilder length [" + stringBuilder.length() + "]");
        
        return stringBuilder.toString();
    }

    /**
     * Overwrites all twelve fields at once, so changing any single value means passing all twelve
     * again before makeRequest reads them.
     */
    public void setData(String telnum, String control_no, String payment_type, String recharge_dn, String recharge_amt, String lang_type, String credit_card, String valid_thru, String pass_word, String birth_date, String bank_code, String vaccount)
    {
        this.telnum = telnum;
        this.control_no = control_no;
        this.payment_type = payment_type;
        this.recharge_dn = recharge_dn;
        this.recharge_amt = recharge_amt;
        this.lang_type = lang_type;
        this.credit_card = credit_card;
        this.valid_thru = valid_thru;
        this.pass_word = pass_word;
        this.birth_date = birth_date;
        this.bank_code = bank_code;
        this.vaccount = vaccount;
    }

    @Override
    public Object makeResponse(String strSource)
    {
        try
        {
            // Built before parsing so that both catch blocks below have a bean to write the error
            // code into.
            mResult = new BeanRecharPps();
            
            JSONObject jObject = new JSONObject(strSource);
            
            Log.e(TAG, ">>> strRes [" + strSource +"]");
            
            // Read before the branch, so a reply without a result key goes straight to the
            // JSONException handler and nothing else is copied.
            result = jObject.getString("result");
            
            // Any code other than the success code takes the else branch, which copies only that
            // code into the bean.
            if(result.equals(MESSAGE.RET_SUCCESS)) // 성공!!!
            {
                mResult.setResult(jObject.getString("result"));
                // A missing telnum or control_no throws here, and the catch sets both getResult()
                // and the bean to "EDEF".
                mResult.setTelnum(jObject.getString("telnum"));
                mResult.setControl_no(jObject.getString("control_no"));

                Log.e(TAG, ">>> return     [" + mResult.getResult() +"]");
                Log.e(TAG, ">>> telnum     [" + mResult.getTelnum() +"]");
                Log.e(TAG, ">>> control_no [" + mResult.getControl_no() +"]");

            }
            else // 실패 또는 예외처리
            {
                mResult.setResult(jObject.getString("result"));
                Log.e(TAG, "??? return     [" + mResult.getResult() +"]");
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "??? JSONException ERROR[" + e +"]");
            // "EDEF" goes into the result field and the bean alike.
            result = MESSAGE.ERR_RES_EXCPT;
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        catch(Exception e)
        {
            // Catches any other failure raised while parsing and records the same error code as
            // the JSONException branch.
            Log.e(TAG, "??? Exception ERROR[" + e +"]");
            result = MESSAGE.ERR_RES_EXCPT;
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        return this;
    }

    @Override
    public Object getRetObject()
    {
        // Builds a new wrapper on each call around the bean from the latest makeResponse; if
        // makeResponse has not run yet, it receives null.
        ResRecharPps mResRecharPps = new ResRecharPps();
        
        mResRecharPps.setIsUploaded(mResult);
        
        return mResRecharPps;
    }

    @Override
    public void OneboxService(Context context)
    {
        mContext = context;
        
    }

    @Override
    public int getServiceId()
    {
        return MESSAGE.REQ_RECHAR_PPS;
    }

}
