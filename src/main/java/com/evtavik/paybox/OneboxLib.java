/*
 * Helper routines shared by the app's screens. They map bank codes, language codes and spinner
 * positions to stored account numbers, names, drawables and strings, format and check amounts,
 * phone numbers and emails, draw an ITF barcode bitmap, apply the chosen locale, rotate banner
 * URLs into a WebView, compare version strings, and wrap AES, alert dialogs and ActivityManager
 * queries. Each instance keeps the constructor's Context and a PreferencesLib built from it.
 * getCurVac, setLangLocale, getBannerUrl, setBannerWeb and AppVerChk read or write through that
 * object. The back-press check keeps its last press time in a field, so the same instance must be
 * reused between presses.
 */
package com.evtavik.paybox;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/*
 * 원박스 App 관련 공통 함수 모음
 */
public class OneboxLib {

    /**
     * Log tag, also used by the static AES wrappers, which have no instance to work with.
     */
    private final static String TAG = "OneboxLib";
    /**
     * Preference store created once in the constructor; stored account numbers, language, banner
     * list and index, and library version are all read or written through it.
     */
    private PreferencesLib pfl;

    /**
     * Epoch milliseconds of the last back press recorded by setCurTime; it starts at 0, so the
     * first setBackPressed call sees a gap far above 2000 ms and returns false.
     */
    long time = 0;
    /**
     * Context from the constructor, used for string resources, creating popup WebViews and
     * starting activities.
     */
    Context context;

    /**
     * Keeps the context and builds the PreferencesLib from it, so every preference read in this
     * class goes through that context.
     */
    public OneboxLib(Context con) {

        context = con;
        pfl = new PreferencesLib(con);
    }

    /*
     *  back button press event 관련 처리, 2초 안에 back button 재입력 여부 체크
     */
    public void setCurTime() { time = new GregorianCalendar().getTimeInMillis(); }

    /**
     * Reads the wall clock afresh on each call, in epoch milliseconds.
     */
    public long getCurTime() {

        return new GregorianCalendar().getTimeInMillis();
    }

    public long getTime() { return time; }

    /**
     * Double-press check: returns true when this press comes less than 2000 ms after the
     * previously recorded one, then records now. Example: presses at 10000 and 11500 give false
     * then true; a third press at 14000 gives false, since 14000 - 11500 = 2500.
     */
    public boolean setBackPressed() {

        boolean ret = (getCurTime()-getTime())<2000;

        // Recorded after the comparison so that the check measures against the prior press, not
        // this one.
        setCurTime();

        return ret;
    }

    /*
     *  가상계좌 번호 중 은행 코드에 맞는 가상계좌 번호 리턴
     */
    public String getCurVac(String dmBankCd) {

        // Compares dmBankCd with each MESSAGE bank constant in turn and returns that bank's stored
        // virtual account number; an unmatched code leaves this empty string. dmBankCd must be
        // non-null, since equals is called on it.
        String vacNo = "";

        if (dmBankCd.equals(MESSAGE.BANK_KEB)) {

            vacNo = pfl.getBankKEB();

        } else if (dmBankCd.equals(MESSAGE.BANK_NH)) {

            vacNo = pfl.getBankNH();

        } else if (dmBankCd.equals(MESSAGE.BANK_WR)) {

            vacNo = pfl.getBankWR();

        } else if (dmBankCd.equals(MESSAGE.BANK_IBK)) {

            vacNo = pfl.getBankIBK();

        } else if (dmBankCd.equals(MESSAGE.BANK_KB)) {

            vacNo = pfl.getBankKB();

        } else if (dmBankCd.equals(MESSAGE.BANK_ER)) {

            vacNo = pfl.getBankER();

        } else if (dmBankCd.equals(MESSAGE.BANK_SH)) {

            vacNo = pfl.getBankSH();
        }

        return vacNo;
    }

    /**
     * 은행 코드에 따른 spinner position 리턴 (그 외 코드는 농협 위치)
     */
    public int getCurBankSpn(String dmBankCd) {

        // Starting value for any code outside the listed ones, which therefore maps to the same
        // position as MESSAGE.BANK_NH.
        int ret = MESSAGE.SPN_BANK_NH;

        if (dmBankCd.equals(MESSAGE.BANK_KEB)) ret = MESSAGE.SPN_BANK_KEB; //하나
        else if (dmBankCd.equals(MESSAGE.BANK_NH)) ret = MESSAGE.SPN_BANK_NH; //농협
        else if (dmBankCd.equals(MESSAGE.BANK_WR)) ret = MESSAGE.SPN_BANK_WR; //우리
        else if (dmBankCd.equals(MESSAGE.BANK_IBK)) ret = MESSAGE.SPN_BANK_IBK; //기업
        else if (dmBankCd.equals(MESSAGE.BANK_KB)) ret = MESSAGE.SPN_BANK_KB; //국민
        else if (dmBankCd.equals(MESSAGE.BANK_ER)) ret = MESSAGE.SPN_BANK_ER; //우체국
        else if (dmBankCd.equals(MESSAGE.BANK_SH)) ret = MESSAGE.SPN_BANK_SH; //신한

        return ret;
    }

    /**
     * 은행 코드에 따른 로고 설정
     */
    public void setCurBankImg(String dmBankCd, ImageView imgv) {

        // Picks the logo by bank code; an unknown code sets resource id 0, which leaves the view
        // without a drawable. dmBankCd must be non-null.
        if (dmBankCd.equals(MESSAGE.BANK_KEB)) imgv.setImageResource(R.drawable.logo_bank_hana);

        else if (dmBankCd.equals(MESSAGE.BANK_NH)) imgv.setImageResource(R.drawable.logo_bank_nonghyup);

        else if (dmBankCd.equals(MESSAGE.BANK_WR)) imgv.setImageResource(R.drawable.logo_bank_woori);

        else if (dmBankCd.equals(MESSAGE.BANK_IBK)) imgv.setImageResource(R.drawable.logo_bank_ibk);

        else if (dmBankCd.equals(MESSAGE.BANK_KB)) imgv.setImageResource(R.drawable.logo_bank_kb);

        else if (dmBankCd.equals(MESSAGE.BANK_ER)) imgv.setImageResource(R.drawable.logo_bank_epost);

        else if (dmBankCd.equals(MESSAGE.BANK_SH)) imgv.setImageResource(R.drawable.logo_bank_shinhan);

        else imgv.setImageResource(0);
    }

    /**
     * 은행 코드에 따른 한글명 리턴 (그 외 코드는 농협)
     */
    public String getBankName(String dmBankCd) {

        // Every path below assigns bankName, and a code that matches no constant reaches the final
        // else, so unknown codes return an empty string.
        String bankName = "농협";

        if (dmBankCd.equals(MESSAGE.BANK_KEB)) bankName = "하나";

        else if (dmBankCd.equals(MESSAGE.BANK_NH))  bankName = "농협";

        else if (dmBankCd.equals(MESSAGE.BANK_KEB)) bankName = "하나";

        else if (dmBankCd.equals(MESSAGE.BANK_WR)) bankName = "우리";

        else if (dmBankCd.equals(MESSAGE.BANK_IBK)) bankName = "기업";

        else if (dmBankCd.equals(MESSAGE.BANK_KB)) bankName = "국민";

        else if (dmBankCd.equals(MESSAGE.BANK_ER)) bankName = "우체국";

        else if (dmBankCd.equals(MESSAGE.BANK_SH)) bankName = "신한";

        else bankName = "";

        return bankName;
    }

    /**
     * spinner 문자열에서 금액만 추출
     */
    public String getSpnOsAmt(String str) {

        // Copies characters up to and including the first '(' (or the whole string if there is
        // none), strips currency text, commas and spaces through trimWonHwa, then removes the
        // trailing '('. Example: "12,000 (x)" becomes "12,000 (", then "12000(", then "12000".
        String curStr = "";

        for (int i=0;i<str.length(); i++) {

            curStr += str.charAt(i);
            if (str.charAt(i)=='(') break;
        }

        curStr = trimWonHwa(curStr);

        // replaceAll takes a regular expression, so the parenthesis must be escaped.
        curStr = curStr.replaceAll("\\(", "").trim();

        return curStr;
    }

    /**
     * 언어 spinner position에 따른 ARS 음성 서비스 언어 설정
     */
    public String getSpnArsLang(int spn) {

        // Positions 0 to 8 map to language codes turned into strings; any other position returns
        // an empty string. For those nine languages this is the inverse of getArsLangSpn.
        String arsLang = "";

        switch(spn) {

            case 0 : arsLang = String.valueOf(MESSAGE.LANG_US); break; //영어

            case 1 : arsLang = String.valueOf(MESSAGE.LANG_CN); break; //중국어

            case 2 : arsLang = String.valueOf(MESSAGE.LANG_VN); break;//베트남어

            case 3 : arsLang = String.valueOf(MESSAGE.LANG_TH); break; //타이어

            case 4 : arsLang = String.valueOf(MESSAGE.LANG_KH); break; //캄보디아어

            case 5 : arsLang = String.valueOf(MESSAGE.LANG_RU); break; //러시아어

            case 6 : arsLang = String.valueOf(MESSAGE.LANG_ID); break; //인도네시아어

            case 7 : arsLang = String.valueOf(MESSAGE.LANG_PK); break; //파키스탄어

            case 8 : arsLang = String.valueOf(MESSAGE.LANG_KR); break; //한국어

            default : break;
        }

        return arsLang;
    }

    /**
     * 원화 문구 추출
     */
    public String getWonHwa() { return context.getResources().getString(R.string.txtWonHwa) + " "; }

    public String trimWonHwa(String str) {

        // getSymbol depends on the default locale, which setLangLocale changes, so the text
        // removed here can differ between languages.
        String won = Currency.getInstance(Locale.KOREA).getSymbol();
        String wonKr = context.getResources().getString(R.string.txtWonHwa);

        // The symbol and the resource text are passed to replaceAll as regular expressions, not as
        // literal text; the result keeps only the characters left after removing them, commas and
        // spaces.
        return str.replaceAll(won, "").replaceAll(wonKr, "").replaceAll(",", "").replaceAll(" ", "");
    }

    /**
     * 1D(ITF) bar code 생성 : 1260px x 240px
     */
    public Bitmap createBarcode(String str) {

        // Stays null if encoding throws; ITF takes only an even count of digits, so other input is
        // printed and a null bitmap is returned.
        Bitmap mBitmap = null;

        MultiFormatWriter writer = new MultiFormatWriter();

        try {
            // The matrix is requested at exactly the bitmap's size, so the loops below can read
            // every coordinate they write.
            BitMatrix matrix = writer.encode(str, BarcodeFormat.ITF, 1260, 240);

            mBitmap = Bitmap.createBitmap(1260, 240, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < 1260; x++) {
                for (int y = 0; y < 240; y++) {
                    // Set bits become black bars and unset bits a white background; this touches
                    // 1260 × 240 = 302,400 pixels one by one.
                    mBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }

        return mBitmap;
    }

    /**
     * 접속번호 체크
     */
    public int getAccessNoIn(String accessNo) {

        // Returns 1 only when accessNo equals MESSAGE.ONEBOX_CALL_PREFIX_ALTER, otherwise 0;
        // accessNo must be non-null.
        int ret = 0;

        if (accessNo.equals(MESSAGE.ONEBOX_CALL_PREFIX_ALTER)) ret = 1;

        return ret;
    }

    /*
     *  은행명 리스트용 은행 이미지 객체 설정
     */
    public ArrayList<BankImg> setBankImg() {

        // Fixed order: a placeholder at index 0 with no drawable, taken from spn_bank_init, then
        // seven banks in the same order as the code chain in getCurVac.
        ArrayList<BankImg> bankImgs = new ArrayList<BankImg>();

        bankImgs.add(new BankImg(context.getResources().getString(R.string.spn_bank_init), null));

        bankImgs.add(new BankImg("하나", R.drawable.logo_bank_hana));

        bankImgs.add(new BankImg("농협", R.drawable.logo_bank_nonghyup));

        bankImgs.add(new BankImg("우리", R.drawable.logo_bank_woori));

        bankImgs.add(new BankImg("기업", R.drawable.logo_bank_ibk));

        bankImgs.add(new BankImg("국민", R.drawable.logo_bank_kb));

        bankImgs.add(new BankImg("우체국", R.drawable.logo_bank_epost));

        bankImgs.add(new BankImg("신한", R.drawable.logo_bank_shinhan));

        return bankImgs;
    }

    /*
     *  편의점명 리스트용 편의점 이미지 객체 설정
     */
    public ArrayList<StoreImg> setStoreImg() {

        // Fixed order whose indexes 0 to 2 line up with cases 0 to 2 of getSpnStore; that method
        // also maps a position 3.
        ArrayList<StoreImg> storeImgs = new ArrayList<StoreImg>();

        storeImgs.add(new StoreImg("GS25", R.drawable.logo_gs25));

        storeImgs.add(new StoreImg("CU", R.drawable.logo_cu));

        storeImgs.add(new StoreImg("7ELEVEN", R.drawable.logo_7eleven));

        return storeImgs;
    }

    /*
     *  금액 3자리 단위로 콤마 추가
     */
    public String setMoneyComma(String str) {

        // Reverses the text, adds a comma after every third character unless it is the last one,
        // then reverses back. Example: "1234567" becomes "7654321", then "765,432,1", then
        // "1,234,567"; "123" gets no comma because j+1 equals the length. Every character is
        // counted as a digit, so the input should be bare digits.
        String cutStr = "";

        String curStr = new StringBuffer(str).reverse().toString();

        int strLength = str.length();

        for (int j=0;j<strLength; j++) {

            cutStr += Character.toString(curStr.charAt(j));

            if ((j+1) % 3 == 0 && strLength != j+1) cutStr += ",";
        }

        cutStr = new StringBuffer(cutStr).reverse().toString();

        return cutStr;
    }

    // 수신번호체크 - 휴대폰 번호
    public boolean chkMobile(String rcvNum) {

        // Anything shorter than three characters is rejected before substring is called; otherwise
        // the first three characters are checked against the fixed mobile prefix set.
        if (rcvNum.length() < 3) return false;

        String curStr = rcvNum.substring(0, 3);

        return (curStr.equals("010")||curStr.equals("011")||curStr.equals("016")||curStr.equals("017")||
                curStr.equals("018")||curStr.equals("019"));
    }

    // 수신번호체크 - 국내 유선 번호
    public boolean chkKorea(String rcvNum) {

        // A two-character prefix from 01 to 07 counts; this also accepts every number that
        // chkMobile accepts, since those all start with 01.
        if (rcvNum.length() < 2) return false;

        String curStr = rcvNum.substring(0, 2);

        return (curStr.equals("01")||curStr.equals("02")||curStr.equals("03")||curStr.equals("04")||
                curStr.equals("05")||curStr.equals("06")||curStr.equals("07"));
    }

    // 수신번호체크 - 국내 부가가치 서비스용 번호
    public boolean chkExpContacts(String rcvNum) {

        // Unlike the other checks, input shorter than two characters returns true here; longer
        // input returns true only for the prefixes 08 and 09.
        if (rcvNum.length() < 2) return true;

        String curStr = rcvNum.substring(0, 2);

        return (curStr.equals("08")||curStr.equals("09"));
    }

    // 수신번호체크 - 이메일
    public boolean chkEmail(String rcvEmail) {

        // Only checks for an '@' anywhere, so "@" alone or "a@" also pass.
        boolean ret = false;

        for (int i=0;i<rcvEmail.length(); i++) {

            if (rcvEmail.charAt(i)=='@') {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // 국제전화 번호에서 국가 코드를 제외한 전화번호 추출
    public String chkIddTelnum(String str) {

        // Returns "" for input shorter than three characters. Input starting with 00 loses five
        // leading characters when the third is '3' or '7', else three; any other input comes back
        // unchanged. Examples: "00700123456" gives "123456" and "00112345" gives "12345". When the
        // third character is '3' or '7', the input needs at least five characters for substring.
        String ret = "";

        if (str.length() < 2) return ret;

        String header = str.substring(0, 2);

        if (str.length() >= 3 ) {

            if (header.equals("00")) {  //해외단말 발송

                if (str.charAt(2) == '3' || str.charAt(2) == '7') {  //국번을 포함 앞 5자리 제외

                    str = str.substring(5, str.length());

                } else {  //국번 제외 3자리

                    str = str.substring(3, str.length());
                }
            }
            ret = str;

        }

        return ret;
    }

    /**
     * 현재 날짜
     */
    public static String getCurDay() {

        // Builds today's date as year, month and day digits from the default-timezone calendar.
        // Calendar months start at zero, hence the +1, so March gives "3" before padding. Each
        // part that CallLib.checkCipher rejects at its width (4 for the year, 2 for month and day)
        // gets a single '0' prepended.
        String ret = null;

        GregorianCalendar calendar = new GregorianCalendar();

        String y = Integer.toString(calendar.get(Calendar.YEAR));
        String m = Integer.toString(calendar.get(Calendar.MONTH)+1);
        String d = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));

        if (y!=null&&!y.equals("")&&m!=null&&!m.equals("")&&d!=null&&!d.equals("")) {

            if (!CallLib.checkCipher(y, 4)) y = "0" + y;

            if (CallLib.checkCipher(m, 2)) ret = y + m;
            else ret = y + "0" + m;

            if (CallLib.checkCipher(d, 2)) ret += d;
            else ret += "0" + d;
        }
        return ret;
    }

    /**
     * set language locale value
     */
    public void setLangLocale() {

        // Maps the stored language code through getLocale and installs that locale both as the JVM
        // default and in the resources' configuration, so later getString calls and
        // Currency.getSymbol in trimWonHwa follow it.
        String locStr = getLocale(pfl.getLangPre());

        Locale locale = new Locale(locStr);

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * set banner
     */
    public Set<String> setBannerUrl(ArrayList<InfoFile> info) {

        // Puts each InfoFile's file URL into a set, so duplicate URLs collapse and insertion order
        // is lost.
        Set<String> banners = new HashSet<String>();

        for (int i=0;i<info.size();i++) banners.add(info.get(i).getFile_url());

        return banners;
    }

    /**
     * Round-robin pick: walks a copy of the set, returns the URL at the stored banner index and
     * stores index+1. If the stored index is past the end, the loop ends on the last URL without
     * saving, and the check below resets the index to 0. Example with three URLs and index 2: the
     * third URL is returned, 3 is saved, then it is reset to 0. Order follows HashSet iteration,
     * not insertion; an empty set returns "" and resets the index to 0.
     */
    public String getBannerUrl(Set<String> banners) {

        Set<String> imgUrls;

        String retImgUrl = "";

        // A null set returns "" without touching the stored index.
        if (banners == null) return retImgUrl; //배너 url이 없는 경우

        imgUrls = new HashSet<String>();

        imgUrls.addAll(banners);

        Iterator it = imgUrls.iterator();

        int cur=0;

        while (it.hasNext()) {

            retImgUrl = (String)it.next();

            if (pfl.getBannerIdx()==cur) {

                pfl.setBannerIdx(++cur);

                break;
            }
            cur++;
        }
        //배너 숫자보다 pfl index 큰 경우 초기화 처리
        if (pfl.getBannerIdx()>=banners.size()) pfl.setBannerIdx(0);

        return retImgUrl;
    }

    /**
     * Loads the next banner with JavaScript and popup windows enabled. A popup is caught by
     * onCreateWindow and given a detached WebView, and any URL that popup tries to load is opened
     * by an external ACTION_VIEW activity instead.
     */
    public void setBannerWeb(WebView wv) {

        // Each getBannerUrl call advances the stored banner index, so it is called once and the
        // URL tested here is the one loaded below.
        String bannerUrl = getBannerUrl(pfl.getBannerUrl());
        // A URL equal to the literal "fileUrl" counts as having no banner and is only logged.
        if (!bannerUrl.equals("fileUrl")) {

            WebSettings webSettings = wv.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // Starts the page at 100 percent scale.
            wv.setInitialScale(100);

            wv.setWebChromeClient(new WebChromeClient(){

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog,
                                              boolean isUserGesture, Message resultMsg) {

                    // Never added to a layout; it only serves as the popup's target so that its
                    // first navigation can be intercepted.
                    WebView newWebView = new WebView(context);

                    // resultMsg.obj carries the WebViewTransport; setting the new WebView on it
                    // and sending the message completes the window creation.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;

                    transport.setWebView(newWebView);

                    resultMsg.sendToTarget();

                    // 새 창에서 여는 링크는 외부 브라우저로 전달
                    newWebView.setWebViewClient(new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webview, String url) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            intent.setData(Uri.parse(url));

                            context.startActivity(intent);

                            // Returning true stops the popup WebView from loading the URL itself.
                            return true;
                        }
                    });

                    // Reports that a window was created; returning false would make the platform
                    // drop the popup.
                    return true;
                }

            });

            wv.loadUrl(bannerUrl);

        } else Log.e(TAG, ">>> setBannerWeb No Banner Setting!!");
    }

    /*
     *  app버전 commlib버전 비교
     */
    public boolean AppVerChk(String appVer) {

        // Compares the app version with the stored library version part by part as integers, and
        // returns false only when the app is strictly newer. Example: app 1.3.0 against library
        // 1.2.9 gives false, since minor 3 > 2; app 1.2.9 against 1.3.0 gives true. Both strings
        // need at least three dot-separated numeric parts, or the parsing and indexing throw.
        boolean ret = true;

        // split takes a regular expression, so the dot is escaped.
        String[] appVerStr = appVer.split("\\.");   //앱 버전 split

        int cur_major = Integer.parseInt(appVerStr[0]);        //앱 메이저 버전
        int cur_minor = Integer.parseInt(appVerStr[1]);        //앱 마이너 버전
        int cur_bugfix = Integer.parseInt(appVerStr[2]);       //앱 버그 수정 버전

        String[] libVerStr = pfl.getLibVer().split("\\.");  //CommLib 버전 split

        int call_major = Integer.parseInt(libVerStr[0]);             //BaseLib API Major Version
        int call_minor = Integer.parseInt(libVerStr[1]);             //BaseLib API Minor Version
        int call_bugfix = Integer.parseInt(libVerStr[2]);            //BaseLib API BUG Fix Patch

        // 앱 버전이 lib 버전보다 높으면 false
        if (cur_major>call_major) {

            ret = false;

        } else if (cur_major==call_major && cur_minor>call_minor) {

            ret = false;

        } else if (cur_major==call_major && cur_minor==call_minor && cur_bugfix>call_bugfix) {

            ret = false;
        }

        return ret;
    }

    /**
     * Shows a dialog that cannot be cancelled, with title and message wrapped in a black font tag
     * and parsed as HTML, so any markup in them is rendered. The OK button's listener is empty;
     * pressing an AlertDialog button still dismisses it, and it is the only way to close this
     * dialog.
     */
    public void viewAlertDialog(Context ctx, String title, String msg) {

        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);

        ad.setCancelable(false);

        ad.setTitle(fromHtml("<font color='#000000'>" + title + "</font>"));

        ad.setMessage(fromHtml("<font color='#000000'>" + msg + "</font>"));

        ad.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {

            }
        });

        ad.show();
    }

    public static String aes256Encode(String enc_str) {

        // Returned unchanged when AES256Chiper throws, so failure yields an empty string after the
        // exception is logged; being static, this needs no instance.
        String aes_str = "";

        try {

            aes_str = new AES256Chiper().aesEncode(enc_str);

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        } catch (InvalidKeyException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, e.toString());
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, e.toString());
        } catch (BadPaddingException e) {
            Log.e(TAG, e.toString());
        }

        Log.e(TAG, ">>> aes256Encode done");

        return aes_str;
    }

    public static String aes256Decode(String dec_str) {

        // Same handling as aes256Encode: any listed exception is logged and an empty string is
        // returned.
        String aes_str = "";

        try {

            aes_str = new AES256Chiper().aesDecode(dec_str);

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        } catch (InvalidKeyException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, e.toString());
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, e.toString());
        } catch (BadPaddingException e) {
            Log.e(TAG, e.toString());
        }

        Log.e(TAG, ">>> aes256Decode done");

        return aes_str;
    }

    /*
     *  앱 프로세스가 이미 실행중인지 체크
     */
    public boolean isAppRunning(Context con){

        // Returns true at the first running process whose name equals this app's package name,
        // otherwise false.
        Log.e(TAG, ">>> [isAppRunning] PACKAGE_NAME : [" + con.getPackageName() +"]");

        ActivityManager actMng = (ActivityManager) con.getSystemService(con.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcInfos = actMng.getRunningAppProcesses();

        final int procInfoSize = appProcInfos.size();

        for(int count = 0; count < procInfoSize; ++count) {

            if (appProcInfos.get(count).processName.equals(con.getPackageName())) {

                Log.e(TAG, ">>> PROCESS [" + appProcInfos.get(count).processName + "]");

                return true;
            }
        }

        return false;
    }

    /*
     *  액티비티 레이어가 이미 실행중인지 체크
     */
    public String isActRunning(Context con){

        // Asks only for the single most recent task and returns the class name of its top activity
        // when that activity belongs to this package, otherwise "".
        Log.e(TAG, ">>> [isActRunning] PACKAGE_NAME : [" + con.getPackageName() +"]");

        ActivityManager actMng = (ActivityManager) con.getSystemService(con.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> actInfos = actMng.getRunningTasks(1);

        int topActSize = actInfos.size();

        for(int count = 0; count < topActSize; ++count){

            if (actInfos.get(count).topActivity.getPackageName().equals(con.getPackageName())) {

                Log.e(TAG, ">>> PAKCAGE  [" + actInfos.get(count).topActivity.getPackageName() + "]");
                Log.e(TAG, ">>> ACTIVITY [" + actInfos.get(count).topActivity.getClassName() + "]");

                return actInfos.get(count).topActivity.getClassName();
            }
        }
        return "";
    }

    /*
     *  API 24 class, method deprecated 부분 대응
     */
    @SuppressWarnings("deprecation")
    public Spanned fromHtml(final String source) {

        // API 24 added the overload that takes flags; FROM_HTML_MODE_LEGACY keeps the same parsing
        // as the single-argument call used on older versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                Html.fromHtml(source) :
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * 언어설정 관련 함수
     */
    public int getArsLangSpn(int al) {

        // Language code to ARS spinner position 0 to 8. UZ, LK, NP, MM and any unknown code fall
        // back to 0, the same position as US.
        int result = 0;

        if (al==MESSAGE.LANG_US) result = 0; //영어 = 영어
        else if	(al==MESSAGE.LANG_CN) result = 1; 		//중국어 = 중국어
        else if (al==MESSAGE.LANG_VN) result = 2; 	//베트남어 = 베트남어
        else if (al==MESSAGE.LANG_TH) result = 3; 	//타이어 = 타이어
        else if (al==MESSAGE.LANG_KH) result = 4; 	//캄보디아어 = 캄보디아어
        else if (al==MESSAGE.LANG_RU) result = 5; 	//러시아어 = 러시아어
        else if (al==MESSAGE.LANG_ID) result = 6; 	//인도네시아어 = 인도네시아어
        else if (al==MESSAGE.LANG_PK) result = 7; 	//파키스탄어 = 파키스탄어
        else if (al==MESSAGE.LANG_UZ) result = 0; 	//우즈벡어 = 영어
        else if (al==MESSAGE.LANG_LK) result = 0; 	//스리랑카어 = 영어
        else if (al==MESSAGE.LANG_NP) result = 0; 	//네팔어 = 영어
        else if (al==MESSAGE.LANG_MM) result = 0; 	//미얀마어 = 영어
        else if (al==MESSAGE.LANG_KR) result = 8; 	//한국어 = 한국어

        return result;
    }

    public int getLangChoose(int lc) {

        // Positions 0 to 14 for the language picker, where KR sits at 14, unlike position 8 in the
        // ARS list; an unknown code returns -1.
        int spn = -1;

        if (lc==MESSAGE.LANG_US) spn = 0; //영어 = 영어

        else if (lc==MESSAGE.LANG_CN) spn = 1; //중국

        else if (lc==MESSAGE.LANG_VN) spn = 2; //베트남어

        else if (lc==MESSAGE.LANG_TH) spn = 3; //태국어

        else if (lc==MESSAGE.LANG_KH) spn = 4; 	//캄보디아어

        else if (lc==MESSAGE.LANG_RU) spn = 5; 	//러시아어

        else if (lc==MESSAGE.LANG_ID) spn = 6; 	//인도네시아어

        else if (lc==MESSAGE.LANG_PK) spn = 7; 	//파키스탄어

        else if (lc==MESSAGE.LANG_KR) spn = 14; 	//한국어

        else if (lc==MESSAGE.LANG_UZ) spn = 8; 	//우즈벡어

        else if (lc==MESSAGE.LANG_LK) spn = 9; 	//스리랑카어

        else if (lc==MESSAGE.LANG_NP) spn = 10; 	//네팔어

        else if (lc==MESSAGE.LANG_MM) spn = 11; 	//미얀마어

        else if (lc==MESSAGE.LANG_MN) spn = 12; 	//몽골어

        else if (lc==MESSAGE.LANG_DZ) spn = 13; 	//부탄어

        return spn;
    }

    public int getLangImg(int lc) {

        // One flag drawable for each of the fifteen listed codes; an unknown code returns 0,
        // meaning no resource.
        int img = 0;

        if (lc==MESSAGE.LANG_US) img = R.drawable.flag_us; //영어 = 영어

        else if (lc==MESSAGE.LANG_CN) img = R.drawable.flag_cn; //중국

        else if (lc==MESSAGE.LANG_VN) img = R.drawable.flag_vn; //베트남어

        else if (lc==MESSAGE.LANG_TH) img = R.drawable.flag_th; //태국어

        else if (lc==MESSAGE.LANG_KH) img = R.drawable.flag_kh; 	//캄보디아어

        else if (lc==MESSAGE.LANG_RU) img = R.drawable.flag_ru; 	//러시아어

        else if (lc==MESSAGE.LANG_ID) img = R.drawable.flag_id; 	//인도네시아어

        else if (lc==MESSAGE.LANG_PK) img = R.drawable.flag_pk; 	//파키스탄어

        else if (lc==MESSAGE.LANG_KR) img = R.drawable.flag_kr; 	//한국어

        else if (lc==MESSAGE.LANG_UZ) img = R.drawable.flag_uz; 	//우즈벡어

        else if (lc==MESSAGE.LANG_LK) img = R.drawable.flag_lk; 	//스리랑카어

        else if (lc==MESSAGE.LANG_NP) img = R.drawable.flag_np; 	//네팔어

        else if (lc==MESSAGE.LANG_MM) img = R.drawable.flag_mm; 	//미얀마어

        else if (lc==MESSAGE.LANG_MN) img = R.drawable.flag_mn; 	//몽골어

        else if (lc==MESSAGE.LANG_DZ) img = R.drawable.flag_dz; 	//부탄어

        return img;
    }

    public int getLangNationCode(int amlang) {

        // KR, MN, DZ and any unknown code have no branch, so they all return this default of 82.
        int langCode = 82;

        if (amlang == MESSAGE.LANG_US) langCode = 1;
        else if (amlang == MESSAGE.LANG_CN) langCode = 86;
        else if (amlang == MESSAGE.LANG_VN) langCode = 84;
        else if (amlang == MESSAGE.LANG_TH) langCode = 66;
        else if (amlang == MESSAGE.LANG_KH) langCode = 855;
        else if (amlang == MESSAGE.LANG_RU) langCode = 7;
        else if (amlang == MESSAGE.LANG_ID) langCode = 62;
        else if (amlang == MESSAGE.LANG_PK) langCode = 92;
        else if (amlang == MESSAGE.LANG_UZ) langCode = 998;
        else if (amlang == MESSAGE.LANG_LK) langCode = 94;
        else if (amlang == MESSAGE.LANG_NP) langCode = 977;
        else if (amlang == MESSAGE.LANG_MM) langCode = 95;

        return langCode;
    }

    public String getLocale(int amlang) {

        // Default for KR and any unlisted code; setLangLocale passes each result to new Locale as
        // the language argument.
        String locale = "ko-rKR";

        if (amlang==MESSAGE.LANG_US) locale = "en"; 		//영어
        else if (amlang==MESSAGE.LANG_CN) locale = "zh";	//중국
        else if (amlang==MESSAGE.LANG_VN) locale = "vi";	//베트남어
        else if (amlang==MESSAGE.LANG_TH) locale = "th"; 	//태국어
        else if (amlang==MESSAGE.LANG_KH) locale = "km";	//캄보디아어
        else if (amlang==MESSAGE.LANG_RU) locale = "ru";		//러시아어
        else if (amlang==MESSAGE.LANG_ID) locale = "in";		//인도네시아어
        else if (amlang==MESSAGE.LANG_PK) locale = "pa";	//파키스탄어
        else if (amlang==MESSAGE.LANG_UZ) locale = "uz";	//우즈벡어
        else if (amlang==MESSAGE.LANG_LK) locale = "si";	//스리랑카어
        else if (amlang==MESSAGE.LANG_NP) locale = "ne";	//네팔어
        else if (amlang==MESSAGE.LANG_MM) locale = "my";	//미얀마어
        else if (amlang==MESSAGE.LANG_MN) locale = "mn";	//몽골어
        else if (amlang==MESSAGE.LANG_DZ) locale = "dz";	//부탄어

        return locale;
    }

    public String getSpnPtItncAmt(int spn) {

        // Positions 0 to 4 give five amounts; any other position gives "0".
        String amt = "0";

        switch (spn) {

            case 0 : amt = "5000"; break;
            case 1 : amt = "10000"; break;
            case 2 : amt = "20000"; break;
            case 3 : amt = "30000"; break;
            case 4 : amt = "50000"; break;
            default : break;
        }

        return amt;
    }

    public String getSpnAmt(int spn) {

        // Positions 0 to 3 give four amounts starting at 10000, one step above getSpnPtItncAmt's
        // first value; any other position gives "0".
        String amt = "0";

        switch (spn) {

            case 0 : amt="10000"; break;
            case 1 : amt="20000"; break;
            case 2 : amt="30000"; break;
            case 3 : amt="50000"; break;
            default : break;
        }
        return amt;
    }

    public String getSpnStore(int spn) {

        // Positions 0 to 3 give store codes, with 0 to 2 matching setStoreImg's order; any other
        // position gives an empty string.
        String store="";

        switch (spn) {

            case 0 : store=MESSAGE.STORE_GS; break;
            case 1 : store=MESSAGE.STORE_CU; break;
            case 2 : store=MESSAGE.STORE_7ELE; break;
            case 3 : store=MESSAGE.STORE_MINI; break;
            default : break;
        }
        return store;
    }
}
