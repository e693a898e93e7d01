/*
 * Sends the app's service requests to the server as HTTP POSTs and turns the replies into response
 * objects. sendRequest first checks connectivity, maps the numeric service type to a path under
 * HTTP_BASE, lets the OneboxService object build the body, writes it as UTF-8 and hands the
 * trimmed body of a 200 reply back to that object's makeResponse. Missing network, an unknown
 * type, a failed connection, a non-200 status and exceptions caught inside the try all end in a
 * null return. chkAuthNet sends a separate POST carrying the stored phone number and accepts only
 * a JSON result of "0000".
 */
package com.evtavik.paybox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpClientManager {
    private static final String TAG = "HttpClientManager";

    /**
     * Common prefix of every service endpoint; getServiceUrl appends a path that ends in a slash.
     */
    private static final String HTTP_BASE = "https://api.paybox.example:30609/paybox/svc/";

    /**
     * Used to obtain the ConnectivityManager and preferences, and handed to every OneboxService
     * before it builds a request.
     */
    private Context mContext;
    private Handler mThreadHandler;
    /**
     * Refilled on each isNetworkConnected call below API 23 and read only inside that method.
     */
    private NetworkInfo mMobileInfo = null;
    private NetworkInfo mWifiInfo = null;
    private ConnectivityManager mConnManager = null;
    /**
     * Source of the phone number that chkAuthNet sends.
     */
    private PreferencesLib pfl = null;

    public HttpClientManager(Context context) {

        mContext = context;

        mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        pfl = new PreferencesLib(mContext);
    }

    /**
     * Http Client (POST) 생성.
     */
    private HttpURLConnection makeHttpClient(int serviceCode, String addrUrl) {

        // Only the connect timeout of 10,000 ms is set on the connection.
        int nTimeout = 10000;
        HttpURLConnection httpUrlConn = null;

        try {
            URL url = new URL(addrUrl);

            /**
             * protocol, host, port, path 로 url 재생성 (query 제외)
             */
            URL url2 = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
            httpUrlConn = (HttpURLConnection) url2.openConnection();
            httpUrlConn.setConnectTimeout(nTimeout);
            httpUrlConn.setRequestMethod("POST");
            // setDoOutput lets sendRequest and chkAuthNet write the POST body through
            // getOutputStream.
            httpUrlConn.setDoOutput(true);

        } catch (MalformedURLException e) {
            Log.e(TAG, "??? MalformedURLException[" + e.toString() + "]");
        } catch (ProtocolException e) {
            Log.e(TAG, "??? ProtocolException[" + e.toString() + "]");
        } catch (IOException e) {
            Log.e(TAG, "??? IOException[" + e.toString() + "]");
        } catch (Exception e) {
            Log.e(TAG, "??? Exception[" + e.toString() + "]");
        }

        return httpUrlConn;
    }

    /**
     * ServiceCode 에 따라 url 구분
     */
    private String getServiceUrl(int serviceType) {

        String url = null;

        try {
            switch (serviceType) {
                case MESSAGE.REQ_JOIN:
                    url = HTTP_BASE + "join/";
                    break;
                case MESSAGE.REQ_RATE:
                    url = HTTP_BASE + "rate/";
                    break;
                case MESSAGE.REQ_RENEW:
                    url = HTTP_BASE + "renew/";
                    break;
                case MESSAGE.REQ_BALANCE:
                    url = HTTP_BASE + "balance/";
                    break;
                case MESSAGE.REQ_BAL_CTL:
                    url = HTTP_BASE + "balanceTool/";
                    break;
                case MESSAGE.REQ_LANG_CHANGE:
                    url = HTTP_BASE + "language/";
                    break;
                case MESSAGE.REQ_BARCODE:
                    url = HTTP_BASE + "barcode/";
                    break;
                case MESSAGE.REQ_RECHAR_ITNC:
                    url = HTTP_BASE + "rechargeI/";
                    break;
                case MESSAGE.REQ_RATE_OVERSEAS:
                    url = HTTP_BASE + "rateOverseas/";
                    break;
                case MESSAGE.REQ_RECHAR_OS:
                    url = HTTP_BASE + "rechargeS/";
                    break;
                case MESSAGE.REQ_RECHAR_BOX:
                    url = HTTP_BASE + "rechargeM/";
                    break;
                case MESSAGE.REQ_COUPON:
                    url = HTTP_BASE + "coupon/";
                    break;
                case MESSAGE.REQ_NATION_OVERSEAS:
                    url = HTTP_BASE + "nationOverseas/";
                    break;
                case MESSAGE.REQ_RECHAR_PPS:
                    url = HTTP_BASE + "rechargeP/";
                    break;
                case MESSAGE.REQ_CC_TEL:
                    url = HTTP_BASE + "helpTelNo/";
                    break;
                case MESSAGE.REQ_GET_POINT:
                    url = HTTP_BASE + "getPoint/";
                    break;
                // chkAuthNet requests this path by passing the same literal 1017.
                case 1017:
                    url = HTTP_BASE + "authChk_A/";
                    break;
                case MESSAGE.REQ_VACCOUNT:
                    url = HTTP_BASE + "vaccount/";
                    break;
                case MESSAGE.REQ_PUSH_FLAG:
                    url = HTTP_BASE + "PushFlag/";
                    break;
                case MESSAGE.REQ_PUSH_CHK:
                    url = HTTP_BASE + "PushChk/";
                    break;
                case MESSAGE.REQ_ACCESSNO:
                    url = HTTP_BASE + "accessNo/";
                    break;
                case MESSAGE.REQ_TELECOM:
                    url = HTTP_BASE + "flatMVNO/";
                    break;
                case MESSAGE.REQ_PHONEPLAN:
                    url = HTTP_BASE + "flatGOODS/";
                    break;
                case MESSAGE.REQ_RECHAR_FLATRATE:
                    url = HTTP_BASE + "rechargeF/";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * 네트웍 연결 후 request(전문 전송)
     */
    public Object sendRequest(int serviceType, Object requestObj) {
        int serviceCode = serviceType;

        //Network Check
        if (!isNetworkConnected() && !chkAuthNet()) {
            Log.e(TAG, ">>> chkAuthNet Error!!");
            return null;
        }

        /**
         * OneboxService 객체 형변환
         */
        OneboxService requestSvc = (OneboxService) requestObj;

        String strUrl = getServiceUrl(serviceCode);
        // The service object receives the context before makeRequest and makeResponse are called
        // on it.
        requestSvc.OneboxService(mContext);

        try {
            HttpURLConnection uc = makeHttpClient(serviceCode, strUrl);

            if (uc == null) {
                return null;
            }

            Log.e(TAG, ">>> strUrl[" + strUrl + "]");
            String entity = requestSvc.makeRequest();
            Log.e(TAG, ">>> entity[length=" + entity.length() + "]");

            // The body is written, flushed and closed before getResponseCode is read; closing the
            // stream completes the POST body.
            OutputStream os = uc.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(entity);
            writer.flush();
            writer.close();
            os.close();

            // getOutputStream above has already opened the connection, so this call has no further
            // effect.
            uc.connect();

            // Only status 200 is parsed; any other status, including other 2xx codes, disconnects
            // and falls through to null.
            if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String response = stream2String(uc.getInputStream());
                // Leading and trailing whitespace and newlines are stripped before makeResponse
                // parses the text.
                response = response.trim();
                Object returnObj = requestSvc.makeResponse(response);
                uc.disconnect();

                return returnObj;
            } else {
                uc.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e + "]");
        }
        return null;
    }

    /**
     * Stream -> String 형식으로 변환
     */
    public static String stream2String(InputStream is) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {

            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            char[] buf = new char[1024];
            int numRead;

            while ((numRead = reader.read(buf)) != -1) {
                result.append(String.valueOf(buf, 0, numRead));
                buf = new char[1024];
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Network Connected 여부
     */
    private boolean isNetworkConnected() {
        Log.e(TAG, "isNetworkConnected check!!");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mMobileInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            mWifiInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 모바일망이 없는 기기에서는 null 이 반환됨
            boolean mobileConnected = mMobileInfo != null && mMobileInfo.isConnected();
            boolean wifiConnected = mWifiInfo != null && mWifiInfo.isConnected();

            Log.e(TAG, "mMobileInfo[" + mobileConnected + "] mWifiInfo[" + wifiConnected + ']');

            if (mobileConnected || wifiConnected) {
                Log.e(TAG, "isNetworkConnected: true");
                return true;
            } else {
                Log.e(TAG, "isNetworkConnected: false");
                return false;
            }
        } else {
            NetworkInfo activeNetworkInfo = mConnManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Log.e(TAG, "isNetworkConnected: true[TYPE_WIFI]");
                    return true;
                }
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.e(TAG, "isNetworkConnected: true[TYPE_MOBILE]");
                    return true;
                }
            }

            Log.e(TAG, "isNetworkConnected: false");
            return false;
        }
    }

    /**
     * 모든 인증서를 신뢰하는 SSLSocketFactory 생성
     */
    private static SSLSocketFactory createTrustAllSslSocketFactory() throws Exception {
        TrustManager[] byPassTrustManagers = new TrustManager[]{new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }
        }};

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, byPassTrustManagers, new SecureRandom());

        return sslContext.getSocketFactory();
    }

    /**
     * HTTPS 인증 체크
     */
    private boolean chkAuthNet() {
        String strUrl = getServiceUrl(1017);

        try {
            HttpURLConnection uc = makeHttpClient(1017, strUrl);

            if (uc == null) return false;

            String entity = "telnum" + "=" + pfl.getTelnum();
            Log.e(TAG, ">>> strUrl[" + strUrl + "] entity[length=" + entity.length() + "]");


            OutputStream os = uc.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(entity);
            writer.flush();
            writer.close();
            os.close();

            uc.connect();

            if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String response = stream2String(uc.getInputStream());
                response = response.trim();

                JSONObject jsonObject = new JSONObject(response);
                String strRet = jsonObject.getString("result");

                // Any result other than "0000" returns false right away.
                if (!strRet.equals("0000")) {
                    Log.e(TAG, "??? return     [" + strRet + "]");
                    return false;
                }

                uc.disconnect();

                Log.e(TAG, ">>> return       [" + strRet + "]");
                return true;
            } else {
                uc.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "??? Exception ERROR[" + e + "]");
        }
        return false;
    }
}
