/*
 * Collects device and app details (the first Google-type account name, the line number, a device
 * identifier, app version, OS release and model) and writes each into PreferencesLib. It also
 * encodes a short stored card number and records a download folder path. The constructor fills the
 * static fields that every static method reads, so it must run first, or those methods hit null
 * fields. After that, the setters do not depend on each other and may be called in any order.
 */
package com.evtavik.paybox;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

public class BasicInfoLib {
    private static Context context;
    private static TelephonyManager telephonyManager;
    private static AccountManager accountManager;
    private static PackageInfo packageInfo;
    private static PreferencesLib preferencesLib;
    private static OneboxLib oneboxLib;

    private static final String TAG = "BasicInfoLib";

    /**
     * Each construction overwrites the shared static fields, so all static methods use the Context
     * passed most recently.
     */
    public BasicInfoLib(Context context) {
        BasicInfoLib.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        accountManager = AccountManager.get(context);
        try {
            // A failed lookup is swallowed, and packageInfo keeps its previous value, which is
            // null if it was never set.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        preferencesLib = new PreferencesLib(context);
        oneboxLib = new OneboxLib(context);
    }

    /**  account set */
    public static void setAccount() {
        Account[] accounts = accountManager.getAccounts();
        // Only the first account whose type is com.google is stored; if there is none, the stored
        // account is left as it was.
        for(Account a : accounts) {
            if(a.type.equals("com.google")){
                preferencesLib.setRegAccount(a.name);
                break;
            }
        }
    }

    /** 전화번호 set */
    public static void setTelnum() {
        // Every "+82" and every hyphen is replaced, so "+821012345678" becomes "01012345678"; a
        // null or empty number is stored as an empty string.
        String telnum = telephonyManager.getLine1Number();
        if(telnum != null)
            telnum = telnum.replace("+82","0").replace("-", "");

        if(telnum == null || telnum.equals("")) {
            telnum="";
        }

        preferencesLib.setTelnum(telnum);
    }

    /** device set */
    public static void setDevid() {
        String devId;

        // From API 29 the secure Android ID is read; earlier releases use the telephony device ID.
        if (Build.VERSION.SDK_INT >= 29) {
            devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            devId = telephonyManager.getDeviceId();
        }

        preferencesLib.setDevid(devId);
        Log.e(TAG,">>> DEV_ID ["+devId+"]");
    }

    /** 버전정보, 폰 모델명, OS 버전 set */
    public static void setPhoneInfo() {
        String version = packageInfo.versionName;
        String os_ver = Build.VERSION.RELEASE;
        String modelType = Build.MODEL;

        preferencesLib.setLibVer(version);
        preferencesLib.setOsVer(os_ver);
        preferencesLib.setModelType(modelType);

        Log.e(TAG, ">>> LIB_VER    ["+version+"]");
        Log.e(TAG, ">>> OS_VER     ["+os_ver+"]");
        Log.e(TAG, ">>> MODEL_TYPE ["+modelType+"]");
    }

    /** aes256 적용 */
    public static void chkAes() {
        // Only a non-empty card number of at most 16 characters is replaced by its aes256Encode
        // result; longer values are left unchanged.
        if(preferencesLib.getCardNo().length()<=16 && !preferencesLib.getCardNo().equals("")) {
            Log.e(TAG, ">>> chkAes");
            preferencesLib.setCardNo(OneboxLib.aes256Encode(preferencesLib.getCardNo()));
        }
    }

    /** FCM 토큰 로그 출력 */
    public static void setToken() {
        // The token is only written to the log, never stored.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, ">>> token ["+token+"]");
    }

    public static boolean setAppRootDir() {
        // A null external files directory makes the method return false without storing a path.
        if(context.getExternalFilesDir(null) == null) {
            return false;
        }

        preferencesLib.setFileDir(context.getExternalFilesDir(null).toString() + File.separator + "onebox_download");
        return true;
    }
}
