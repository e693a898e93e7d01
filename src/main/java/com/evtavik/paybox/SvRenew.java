/*
 * Handles the renew exchange. setData stores the device and app details (phone number, control
 * number, OS type and version, push token, app version, model), and makeRequest encodes them as a
 * URL query. makeResponse turns the JSON reply into a BeanRenew that holds server settings plus a
 * list of InfoFile name and URL pairs. getRetObject then wraps that bean in a ResRenew. Each
 * makeResponse call starts from a new bean and a new list, and the result field tracks the reply
 * code or the error code, so getResult matches the bean.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvRenew implements OneboxService
{
    private static final String TAG = "SvRenew";
    
    private Context mContext = null;
    
    private PreferencesLib pfl = null;
    
    private String telnum = null; // 전화번호
    private String control_no = null; // 제어번호
    private String os_type = null; // 단말기 OS 유형
    private String token = null; // PUSH용 TOKEN(OS 유형에 따라)
    private String app_ver = null; // 페이박스 버전
    private String os_ver = null; // 단말기 OS 버전
    private String model_type = null; // 단말기 모델 유형
    
    private String result = ""; 
    
    private BeanRenew mResult = null; // 리뉴얼 결과 정보
    
    /**
     * Rebuilt for each response and handed to the bean only after every info entry has been
     * parsed.
     */
    private ArrayList<InfoFile> mList = null;

    @Override
    public String getResult()
    {
        return result;
    }

    @Override
    public String makeRequest()
    {
        StringBuilder stringBuilder = new StringBuilder();
        
        // Seven parameters in fixed order; only the first call passes true.
        UrlUtil.getURLQuery(true, stringBuilder, "telnum", telnum);
        UrlUtil.getURLQuery(false, stringBuilder, "control_no", control_no);
        UrlUtil.getURLQuery(false, stringBuilder, "os_type", os_type);
        UrlUtil.getURLQuery(false, stringBuilder, "token", token);
        UrlUtil.getURLQuery(false, stringBuilder, "app_ver", app_ver);
        UrlUtil.getURLQuery(false, stringBuilder, "os_ver", os_ver);
        UrlUtil.getURLQuery(false, stringBuilder, "model_type", model_type);
        
        // Logs only the length of the query, not the token or phone number it contains.
        Log.e(TAG, "stringBuilder [length=" + stringBuilder.length() + "]");
        
        return stringBuilder.toString();
    }

    /**
     * Each call replaces all seven values; nothing is merged with values from earlier calls.
     */
    public void setData(String telnum, String control_no, String os_type, 
            String token, String app_ver, String os_ver, String model_type)
    {
        this.telnum = telnum;
        this.control_no = control_no;
        this.os_type = os_type;
        this.token = token;
        this.app_ver = app_ver;
        this.os_ver = os_ver;
        this.model_type = model_type;
    }

    @Override
    public Object makeResponse(String strSource)
    {
        try
        {
            // Both are created before parsing so the catch blocks can always write to mResult.
            mResult = new BeanRenew();
            mList = new ArrayList<InfoFile>();
            
            JSONObject jObject = new JSONObject(strSource);
            
            Log.e(TAG, ">>> strRes [" + strSource +"]");
            
            result = jObject.getString("result");
            
            if(result.equals(MESSAGE.RET_SUCCESS)) // 성공!!!
            {
                // Each getString below throws if its key is missing. The whole response then
                // becomes "EDEF", in the bean and in result.
                mResult.setResult(jObject.getString("result"));
                mResult.setTelnum(jObject.getString("telnum"));
                mResult.setControl_no(jObject.getString("control_no"));
                mResult.setLib_ver(jObject.getString("lib_ver"));
                mResult.setBx_rate(jObject.getString("bx_rate"));
                mResult.setOpen_date(jObject.getString("open_date"));
                mResult.setAccess_no_in(jObject.getString("access_no_in"));
                mResult.setAccess_no_do(jObject.getString("access_no_do"));
                mResult.setOpen_url(jObject.getString("open_url"));
                mResult.setPopup_url(jObject.getString("popup_url"));
                mResult.setTest_url(jObject.getString("test_url"));

                // A missing info key throws and turns the whole reply into the error code; an
                // empty array gives an empty list, which is still stored.
                JSONArray jArray = jObject.getJSONArray("info");
                for(int i=0; i<jArray.length(); i++)
                {
                    // Each element must be an object with both file_name and file_url. One bad
                    // entry discards those already added, because the catch path never passes
                    // mList to the bean.
                    JSONObject json = jArray.getJSONObject(i);
                    InfoFile info = new InfoFile(
                                        json.getString("file_name"),
                                        json.getString("file_url")
                                        );
                    mList.add(info);
                }
                
                mResult.setInfo_file_list(mList);
                
                Log.e(TAG, ">>> return       [" + mResult.getResult() +"]");
                Log.e(TAG, ">>> telnum       [" + mResult.getTelnum() +"]");
                Log.e(TAG, ">>> control_no   [" + mResult.getControl_no() +"]");
                Log.e(TAG, ">>> lib_ver      [" + mResult.getLib_ver() +"]");
                Log.e(TAG, ">>> bx_rate      [" + mResult.getBx_rate() +"]");
                Log.e(TAG, ">>> open_date    [" + mResult.getOpen_date() +"]");
                Log.e(TAG, ">>> access_no_in [" + mResult.getAccess_no_in() +"]");
                Log.e(TAG, ">>> access_no_do [" + mResult.getAccess_no_do() +"]");
                Log.e(TAG, ">>> open_url     [" + mResult.getOpen_url() +"]");
                Log.e(TAG, ">>> popup_url    [" + mResult.getPopup_url() +"]");
                Log.e(TAG, ">>> test_url     [" + mResult.getTest_url() +"]");
                
                // Walks the list stored in the bean and writes one pair of log lines per info
                // entry.
                for(int i=0; i < mResult.getInfo_file_list().size(); i++)
                {
                    Log.e(TAG, ">>> file_name    [" + mResult.getInfo_file_list().get(i).getFile_name() + "]");
                    Log.e(TAG, ">>> file_url     [" + mResult.getInfo_file_list().get(i).getFile_url() + "]");
                }
            }
            else // 실패 또는 예외처리
            {
                // On failure only the result code is copied; every other bean field keeps whatever
                // BeanRenew starts with.
                mResult.setResult(jObject.getString("result"));
                Log.e(TAG, "??? return     [" + mResult.getResult() +"]");
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "??? JSONException ERROR[" + e +"]");
            result = MESSAGE.ERR_RES_EXCPT;
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        catch(Exception e)
        {
            Log.e(TAG, "??? Exception ERROR[" + e +"]");
            result = MESSAGE.ERR_RES_EXCPT;
            mResult.setResult(MESSAGE.ERR_RES_EXCPT);
        }
        
        return this;
    }

    @Override
    public Object getRetObject()
    {
        // Wraps the bean from the latest makeResponse in a new ResRenew on every call.
        ResRenew mResRenew = new ResRenew();
        
        mResRenew.setIsUploaded(mResult);
        
        return mResRenew;
    }

    @Override
    public void OneboxService(Context context)
    {
        mContext = context;
        
    }

    @Override
    public int getServiceId()
    {
        return MESSAGE.REQ_RENEW;
    }

}
