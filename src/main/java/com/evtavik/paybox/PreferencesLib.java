/*
 * Persists app settings as typed key/value pairs in one private SharedPreferences file, with one
 * setter and one getter per key. The constructor puts the preferences object, a single editor and
 * the application context into static fields, so every instance reads and writes the same store
 * and each construction replaces those fields. Each setter puts one value and commits at once.
 * Each getter reads its key and falls back to a fixed default when the key was never written.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferencesLib {
    private static final String TAG = "PreferencesLib";

    /**
     * A public file name, so any code that opens SharedPreferences under this name sees the same
     * stored values.
     */
    public static final String PREF_NAME        = "ONEBOXPREFERENCE";

    private static final String CHK_PERMIT      = "CHK_PERMIT";
    /**
     * Each constant pair below gives the key written to the file and the default that the matching
     * getter returns when that key is absent.
     */
    private static final boolean DEF_CHK_PERMIT = false;

    private static final String EVENT_POPUP     = "EVENT_POPUP";
    private static final boolean DEF_EVENT      = false;

    private static final String EVENT_POPUP_DAY = "EVENT_POPUP_DAY";
    /**
     * A non-empty default, so a popup day that was never set reads back as this constant rather
     * than as an empty string.
     */
    private static final String DEF_EVENT_DAY   = "19000101";

    private static final String FIRST_START     = "FIRST_START";
    /**
     * Both first-run flags default to true, so a fresh install reads true until
     * setFirstStart(false) or setFirstSetup(false) is committed.
     */
    private static final boolean DEF_VALUE_START = true;

    private static final String FIRST_SETUP     = "FIRST_SETUP";
    private static final boolean DEF_VALUE_SETUP = true;

    private static final String LANG            = "LANG";
    /**
     * The language default comes from MESSAGE.LANG_KR and is an int, so this key must only ever be
     * written with setLangPre.
     */
    private static final int DEF_VALUE_LANG     = MESSAGE.LANG_KR;

    private static final String RCMD_CODE       = "RCMD_CODE";
    /**
     * RCMD_CODE is one of the few string keys with a non-empty default, "0000", so getRcmdCode
     * never returns empty unless empty was stored.
     */
    private static final String DEF_VALUE_RCMD  = "0000";

    private static final String REG_ACCOUNT     = "REG_ACCOUNT";
    private static final String DEF_VALUE_ACNT  = "";

    private static final String TELNUM          = "TELNUM";
    private static final String DEF_VALUE_TEL   = "";

    private static final String DEV_ID          = "DEV_ID";
    private static final String DEF_VALUE_DEVID = "";

    private static final String LIB_VER         = "LIB_VER";
    private static final String DEF_VALUE_LIBVER= "";

    private static final String FILE_DIR        = "FILE_DIR";
    private static final String DEF_VALUE_FDIR  = "";

    private static final String CONTROL_NO      = "CONTROL_NO";
    private static final String DEF_VALUE_CNO   = "";

    private static final String OPEN_DATE       = "OPEN_DATE";
    private static final String DEF_OPEN_DATE   = "";

    private static final String BX_RATE         = "BX_RATE";
    /**
     * Both rates are kept as strings defaulting to "0", so a caller that parses them gets zero
     * before any rate is saved, instead of failing on an empty string.
     */
    private static final String DEF_BX_RATE     = "0";

    private static final String POINT_RATE      = "POINT_RATE";
    private static final String DEF_POINT_RATE  = "0";

    private static final String BANK_CUR        = "BANK_CUR";
    private static final String DEF_BANK_CUR    = "";
    private static final String BANK_KEB        = "BANK_KEB";
    private static final String DEF_BANK_KEB    = "";
    private static final String BANK_NH        = "BANK_NH";
    private static final String DEF_BANK_NH    = "";
    private static final String BANK_WR        = "BANK_WR";
    private static final String DEF_BANK_WR    = "";
    private static final String BANK_IBK        = "BANK_IBK";
    private static final String DEF_BANK_IBK    = "";
    private static final String BANK_KB        = "BANK_KB";
    private static final String DEF_BANK_KB    = "";
    private static final String BANK_ER        = "BANK_ER";
    private static final String DEF_BANK_ER    = "";
    private static final String BANK_SH        = "BANK_SH";
    private static final String DEF_BANK_SH    = "";
    private static final String ONEBOX_ID       = "ONEBOX_ID";
    private static final String DEF_ONEBOX_ID   = "";
    private static final String BAR_CODE1       = "BAR_CODE1";
    private static final String DEF_BAR1_ID     = "";
    private static final String BAR_CODE2       = "BAR_CODE2";
    private static final String DEF_BAR2_ID     = "";

    private static final String NATION_OVERSEAS    = "NATION_OVERSEAS";
    /**
     * The default for this string-set key is null, so getNationOs returns null, not an empty set,
     * until a set has been stored.
     */
    private static final Set<String> DEF_NATION_OVERSEAS = null;

    private static final String CARD_NO         = "CARD_NO";
    private static final String DEF_VALUE_CARDNO= "";

    private static final String ACCESS_NO_IN    = "ACCESS_NO_IN";
    private static final String DEF_VALUE_AC_IN = "";

    private static final String ACCESS_NO_DO    = "ACCESS_NO_DO";
    private static final String DEF_VALUE_AC_DO = "";

    private static final String OPEN_URL        = "OPEN_URL";
    private static final String DEF_OPEN_URL    = "";

    private static final String TEST_URL        = "TEST_URL";
    private static final String DEF_TEST_URL    = "";

    private static final String BANNER_IDX      = "BANNER_IDX";
    private static final int DEF_BANNER_IDX     = 0;

    private static final String BANNER_URL      = "BANNER_URL";
    private static final Set<String> DEF_VALUE_BANNERS = null;

    private static final String TOKEN           = "TOKEN";
    private static final String DEF_TOKEN       = "";

    private static final String APP_VER         = "APP_VER";
    private static final String DEF_APP_VER     = "";

    private static final String OS_VER          = "OS_VER";
    private static final String DEF_OS_VER      = "";

    private static final String MODEL_TYPE      = "MODEL_TYPE";
    private static final String DEF_MODEL_TYPE  = "";

    private static final String PUSH_FLAG      = "PUSH_FLAG";
    /**
     * getPushFlag returns true until false has been stored explicitly.
     */
    private static final boolean DEF_PUSH_FLAG = true;

    private static final String CONTACTS_UPDATE      = "CONTACTS_UPDATE";
    private static final boolean DEF_CONTACTS_UPDATE = false;

    /**
     * These are static, so all instances share one preferences object and one editor. Each
     * constructor call overwrites them with new ones for the same file.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Holds the application context rather than the one passed in, so this static reference keeps
     * no Activity alive.
     */
    private static Context context;

    /**
     * Must run before any getter or setter, since the static prefs and editor stay null until a
     * constructor has been called. MODE_PRIVATE restricts the file to this app.
     */
    public PreferencesLib(Context aContext) {
        context = aContext.getApplicationContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Every setter has this shape: put one value on the shared editor, then commit. The commit
     * writes to disk synchronously on the calling thread, and its boolean result is dropped, so a
     * failed write goes unreported. Because each setter commits immediately, no edit is left
     * pending on the shared editor between calls.
     */
    public void setChkPermit(boolean permit) {
        editor.putBoolean(CHK_PERMIT, permit);
        editor.commit();
    }

    public void setEventPuChk(boolean event) {
        editor.putBoolean(EVENT_POPUP, event);
        editor.commit();
    }

    /**
     * The string is stored verbatim; its format is not checked here.
     */
    public void setEventPuDay(String event_day) {
        editor.putString(EVENT_POPUP_DAY, event_day);
        editor.commit();
    }

    public void setFirstSetup(boolean first_setup) {
        editor.putBoolean(FIRST_SETUP, first_setup);
        editor.commit();
    }

    public void setFirstStart(boolean first_start) {
        editor.putBoolean(FIRST_START, first_start);
        editor.commit();
    }

    /**
     * Stored with putInt. Reading this key with a getter of another type, such as getString, would
     * throw ClassCastException, and the same holds for any key written under one type and read as
     * another.
     */
    public void setLangPre(int aLang) {
        editor.putInt(LANG, aLang);
        editor.commit();
    }

    /**
     * Passing null to a string setter removes the key, after which the getter returns its default
     * again; for this key that is "0000".
     */
    public void setRcmdCode(String rcmd) {
        editor.putString(RCMD_CODE, rcmd);
        editor.commit();
    }

    public void setRegAccount(String account) {
        editor.putString(REG_ACCOUNT, account);
        editor.commit();
    }

    public void setTelnum(String value) {
        editor.putString(TELNUM, value);
        editor.commit();
    }

    public void setDevid(String value) {
        editor.putString(DEV_ID, value);
        editor.commit();
    }

    public void setLibVer(String value) {
        editor.putString(LIB_VER, value);
        editor.commit();
    }

    public void setFileDir(String value) {
        editor.putString(FILE_DIR, value);
        editor.commit();
    }

    public void setControlNo(String value) {
        editor.putString(CONTROL_NO, value);
        editor.commit();
    }

    public void setOpenDate(String open_date) {
        editor.putString(OPEN_DATE, open_date);
        editor.commit();
    }

    /**
     * Nothing checks that the value is numeric, so getBxRate returns whatever string was last set,
     * and "0" only while the key is absent.
     */
    public void setBxRate(String value) {
        editor.putString(BX_RATE, value);
        editor.commit();
    }

    public void setPointRate(String value) {
        editor.putString(POINT_RATE, value);
        editor.commit();
    }

    public void setBankCur(String value) {
        editor.putString(BANK_CUR, value);
        editor.commit();
    }

    /**
     * Each bank has its own key, so setting one bank value leaves the others untouched.
     */
    public void setBankKEB(String value) {
        editor.putString(BANK_KEB, value);
        editor.commit();
    }

    public void setBankNH(String value) {
        editor.putString(BANK_NH, value);
        editor.commit();
    }

    public void setBankWR(String value) {
        editor.putString(BANK_WR, value);
        editor.commit();
    }
    public void setBankIBK(String value) {
        editor.putString(BANK_IBK, value);
        editor.commit();
    }
    public void setBankKB(String value) {
        editor.putString(BANK_KB, value);
        editor.commit();
    }
    public void setBankER(String value) {
        editor.putString(BANK_ER, value);
        editor.commit();
    }
    public void setBankSH(String value) {
        editor.putString(BANK_SH, value);
        editor.commit();
    }
    public void setOneboxId(String value) {
        editor.putString(ONEBOX_ID, value);
        editor.commit();
    }
    public void setBarCode1(String value) {
        editor.putString(BAR_CODE1, value);
        editor.commit();
    }
    public void setBarCode2(String value) {
        editor.putString(BAR_CODE2, value);
        editor.commit();
    }

    /**
     * The set is stored as given. Passing null removes the key, after which getNationOs returns
     * null again.
     */
    public void setNationOs(Set<String> value) {
        editor.putStringSet(NATION_OVERSEAS, value);
        editor.commit();
    }

    public void setCardNo(String number) {
        editor.putString(CARD_NO, number);
        editor.commit();
    }

    public void setAccessNoIn(String number) {
        editor.putString(ACCESS_NO_IN, number);
        editor.commit();
    }

    public void setAccessNoDo(String number) {
        editor.putString(ACCESS_NO_DO, number);
        editor.commit();
    }
    public void setOpenUrl(String url) {
        editor.putString(OPEN_URL, url);
        editor.commit();
    }

    /**
     * Written under TEST_URL, which getTestnUrl reads back.
     */
    public void setTestUrl(String url) {
        editor.putString(TEST_URL, url);
        editor.commit();
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }
    public void setAppVer(String app_ver) {
        editor.putString(APP_VER, app_ver);
        editor.commit();
    }
    public void setOsVer(String os_ver) {
        editor.putString(OS_VER, os_ver);
        editor.commit();
    }
    public void setModelType(String model_type) {
        editor.putString(MODEL_TYPE, model_type);
        editor.commit();
    }
    /**
     * Any int is accepted; it is not checked against the number of stored banner URLs.
     */
    public void setBannerIdx(int value) {
        editor.putInt(BANNER_IDX, value);
        editor.commit();
    }

    /**
     * A Set keeps no order and drops duplicates, so callers cannot rely on URLs coming back in the
     * order they were added. A URL given twice is kept only once.
     */
    public void setBannerUrl(Set<String> value) {
        editor.putStringSet(BANNER_URL, value);
        editor.commit();
    }
    public void setPushFlag(boolean value) {
        editor.putBoolean(PUSH_FLAG, value);
        editor.commit();
    }
    public void setContactsUpdate(boolean value) {
        editor.putBoolean(CONTACTS_UPDATE, value);
        editor.commit();
    }

    // getter
    public boolean getChkPermit() { return prefs.getBoolean(CHK_PERMIT, DEF_CHK_PERMIT); }
    /**
     * Each getter reads its key from the shared prefs and falls back to the paired default when
     * the key is absent. For example, getBxRate returns "0" before setBxRate is ever called, and
     * the new value after it is.
     */
    public boolean getEventPuChk() { return prefs.getBoolean(EVENT_POPUP, DEF_EVENT); }
    public String getEventPuDay()  { return prefs.getString(EVENT_POPUP_DAY, DEF_EVENT_DAY); }
    public boolean getFirstSetup() { return prefs.getBoolean(FIRST_SETUP, DEF_VALUE_SETUP);  }
    public boolean getFirstStart() { return prefs.getBoolean(FIRST_START, DEF_VALUE_START);  }
    /**
     * With nothing stored, this returns MESSAGE.LANG_KR.
     */
    public int getLangPre() { return prefs.getInt(LANG, DEF_VALUE_LANG);  }
    public String getRcmdCode() { return prefs.getString(RCMD_CODE, DEF_VALUE_RCMD);  }
    public String getRegAccount() { return prefs.getString(REG_ACCOUNT, DEF_VALUE_ACNT);  }
    public String getTelnum() { return prefs.getString(TELNUM, DEF_VALUE_TEL);  }
    public String getDevid() { return prefs.getString(DEV_ID, DEF_VALUE_DEVID);  }
    public String getLibVer() { return prefs.getString(LIB_VER, DEF_VALUE_LIBVER);  }
    public String getFileDir() { return prefs.getString(FILE_DIR, DEF_VALUE_FDIR);  }
    public String getControlNo() { return prefs.getString(CONTROL_NO, DEF_VALUE_CNO); }
    public String getOpenDate() { return prefs.getString(OPEN_DATE, DEF_OPEN_DATE); }
    public String getBxRate() { return prefs.getString(BX_RATE, DEF_BX_RATE); }
    public String getPointRate() { return prefs.getString(POINT_RATE, DEF_POINT_RATE); }
    public String getBankCur() { return prefs.getString(BANK_CUR, DEF_BANK_CUR); }
    public String getBankKEB() { return prefs.getString(BANK_KEB, DEF_BANK_KEB); }
    public String getBankNH() { return prefs.getString(BANK_NH, DEF_BANK_NH); }
    public String getBankWR() { return prefs.getString(BANK_WR, DEF_BANK_WR); }
    public String getBankIBK() { return prefs.getString(BANK_IBK, DEF_BANK_IBK); }
    public String getBankKB() { return prefs.getString(BANK_KB, DEF_BANK_KB); }
    public String getBankER() { return prefs.getString(BANK_ER, DEF_BANK_ER); }
    public String getBankSH() { return prefs.getString(BANK_SH, DEF_BANK_SH); }
    public String getOneboxId() { return prefs.getString(ONEBOX_ID, DEF_ONEBOX_ID); }
    public String getBarCode1() { return prefs.getString(BAR_CODE1, DEF_BAR1_ID); }
    public String getBarCode2() { return prefs.getString(BAR_CODE2, DEF_BAR2_ID); }

    /**
     * Returns null when nothing has been saved, so callers must check for null before iterating.
     */
    public Set<String> getNationOs() {
        return prefs.getStringSet(NATION_OVERSEAS, DEF_NATION_OVERSEAS);
    }

    public String getCardNo() { return prefs.getString(CARD_NO, DEF_VALUE_CARDNO); }
    public String getAccessNoIn() { return prefs.getString(ACCESS_NO_IN, DEF_VALUE_AC_IN); }
    public String getAccessNoDo() { return prefs.getString(ACCESS_NO_DO, DEF_VALUE_AC_DO); }

    public String getOpenUrl()   { return prefs.getString(OPEN_URL, DEF_OPEN_URL); }
    /**
     * Reads the TEST_URL key that setTestUrl writes, and returns empty when it is absent.
     */
    public String getTestnUrl()  { return prefs.getString(TEST_URL, DEF_TEST_URL); }

    /**
     * Returns 0 until setBannerIdx stores another value.
     */
    public int getBannerIdx() { return prefs.getInt(BANNER_IDX, DEF_BANNER_IDX); }

    /**
     * As with getNationOs, the default here is null, so a missing banner list must be null-checked
     * rather than treated as empty.
     */
    public Set<String> getBannerUrl() {
        return prefs.getStringSet(BANNER_URL, DEF_VALUE_BANNERS);
    }

    public String getToken() { return prefs.getString(TOKEN, DEF_TOKEN); }
    public String getAppVer() { return prefs.getString(APP_VER, DEF_APP_VER); }
    public String getOsVer() { return prefs.getString(OS_VER, DEF_OS_VER); }
    public String getModelType() { return prefs.getString(MODEL_TYPE, DEF_MODEL_TYPE); }
    public boolean getPushFlag() { return prefs.getBoolean(PUSH_FLAG, DEF_PUSH_FLAG);  }
    public boolean getContactsUpdate() { return prefs.getBoolean(CONTACTS_UPDATE, DEF_CONTACTS_UPDATE);  }
}
