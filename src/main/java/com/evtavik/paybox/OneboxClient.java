/*
 * Runs one request at a time. Each public req method validates the SIM number with
 * OneboxChkLib.chkUsim, builds the matching OneboxService through makeService, fills it from
 * PreferencesLib values and its own arguments, and hands it to a ManagerThread. mThread marks the
 * request in flight: while it is set, further requests are refused with ERR_DUP_CODE, and only
 * handleMessage clears it when a message reaches mClientHandler. handleMessage reports the result
 * as OneboxResponse when the message carries a service object, and as OneboxNetworkError
 * otherwise.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class OneboxClient implements Handler.Callback {
	
	private static final String TAG = "ONBOXCLIENT";
	/**
	 * Created in the constructor with this as callback, so results run handleMessage on the thread
	 * whose Looper was current when the client was built.
	 */
	private Handler mClientHandler = null;
	/**
	 * Non-null from the moment a req method starts a thread until handleMessage runs; it is the
	 * single-request guard.
	 */
	private ManagerThread mThread = null;
	
	private Context mContext = null;
	private PreferencesLib pfl = null;
	private OneboxChkLib obc = null;
	/**
	 * Receives every outcome; after close it is null and handleMessage skips delivery.
	 */
	private OneboxClientListener mClientListener = null;
	
	public OneboxClient(Context context, OneboxClientListener listener) {
		mContext = context;
		mClientListener = listener;
		pfl = new PreferencesLib(context);
		obc = new OneboxChkLib();
		// The null test always passes on a new object. Handler(Callback) binds to the calling
		// thread's Looper, so construct this client on a thread that has one.
		if (mClientHandler == null)
			mClientHandler = new Handler(this);
	}
	
	/**
	 * True only when the active network is available, of type WIFI, and CONNECTED or CONNECTING; a
	 * missing ConnectivityManager or no active network gives false.
	 */
	private boolean getIsWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			 if (null != activeNetwork && activeNetwork.isAvailable()) {
				 if ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
						&& (activeNetwork.getState() == NetworkInfo.State.CONNECTED
							|| activeNetwork.getState() == NetworkInfo.State.CONNECTING)) {
					/*
					 * Wi-Fi Network is Connected
					 */ 
					return true;
				 } 
			 }
		}
		/*
		 * Wi-Fi Network is not Connected
		 */
		return false;
	}
	
	/**
	 * SERVICE_ID : 1000(MD_JOIN)
	 * 현재 USIM 전화번호로 가입 요청
	 * @return TRUE : 성공, FALSE : 실패
	 */ 
	public boolean reqJoin() { // SERVICE_ID : 1000
		// chkUsim runs before the payload is built because, on success, it has already handed the
		// normalised number to PreferencesLib.setTelnum ahead of the getTelnum read below. A
		// failure is reported under the REQ_ id.
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_JOIN, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		// The cast holds because makeService maps REQ_JOIN to SvJoin; the object is built even
		// when the busy check below then discards it.
		SvJoin svc = (SvJoin)makeService(MESSAGE.REQ_JOIN);
		// Join is the only request here that sends the device id, RegAccount, RcmdCode, language
		// preference and library version instead of the control number; "A" is a fixed literal.
		svc.setData(pfl.getTelnum(), pfl.getDevid(), pfl.getRegAccount(), pfl.getRcmdCode(),
				String.valueOf(pfl.getLangPre()), pfl.getLibVer(), "A");
		// Only one ManagerThread may be outstanding; it gets the handler and the request id so its
		// result returns to handleMessage.
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_JOIN, svc);
			mThread.start();
			return true;
		}
		// When busy, nothing is sent and the duplicate error is reported under RES_JOIN, not
		// REQ_JOIN as for a SIM failure; every req method below follows this split.
		mClientListener.OneboxNetworkError(MESSAGE.RES_JOIN, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1001(MD_RATE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRate() { //SERVICE_ID : 1001
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RATE, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRate svc = (SvRate)makeService(MESSAGE.REQ_RATE);
		// The payload is only the stored number and control number.
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RATE, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RATE, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1002(MD_RENEW)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRenew() { //SERVICE_ID : 1002
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RENEW, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRenew svc = (SvRenew)makeService(MESSAGE.REQ_RENEW);
		// Renew also sends the stored token, library version, OS version and model type, with "A"
		// fixed in the third slot.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), "A", pfl.getToken(), 
				pfl.getLibVer(), pfl.getOsVer(), pfl.getModelType());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RENEW, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RENEW, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1003(MD_BALANCE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqBalance() { //SERVICE_ID : 1003
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_BALANCE, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvBalance svc = (SvBalance)makeService(MESSAGE.REQ_BALANCE);
		// The same two stored fields as reqRate; only the service class and ids differ.
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_BALANCE, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_BALANCE, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1004(MD_BALCTL)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqBalCtl(String req_type, String email_id, String pass_word) { //SERVICE_ID : 1004
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_BAL_CTL, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvBalCtl svc = (SvBalCtl)makeService(MESSAGE.REQ_BAL_CTL);
		// req_type, email_id and pass_word go to the service as given; no check on them happens
		// here.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), req_type, email_id, pass_word);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_BAL_CTL, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_BAL_CTL, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1005(MD_LANGCHANGE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqLangChange() { //SERVICE_ID : 1005
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_LANG_CHANGE, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvLangChange svc = (SvLangChange)makeService(MESSAGE.REQ_LANG_CHANGE);
		// The language preference goes through String.valueOf before sending, as in reqJoin,
		// reqCCTel and reqGetPt.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), String.valueOf(pfl.getLangPre()));
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_LANG_CHANGE, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_LANG_CHANGE, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1006(MD_BARCODE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqBarcode() { //SERVICE_ID : 1006
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_BARCODE, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvBarcode svc = (SvBarcode)makeService(MESSAGE.REQ_BARCODE);
		// Sends only the stored number and control number.
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_BARCODE, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_BARCODE, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1007(MD_RECHARITNC)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharItnc(String payment_type, String recharge_dn, String recharge_amt, String ment_type, String lang_type, String credit_card, String valid_thru, String pass_word, String birth_date, String bank_code, String vaccount) { //SERVICE_ID : 1007
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RECHAR_ITNC, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRecharItnc svc = (SvRecharItnc)makeService(MESSAGE.REQ_RECHAR_ITNC);
		// The eleven caller values follow the number and control number in parameter order. Card,
		// expiry, password, birth-date, bank and vaccount fields are passed whatever payment_type
		// is.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), payment_type, recharge_dn, recharge_amt, ment_type, 
				lang_type, credit_card, valid_thru, pass_word, birth_date, bank_code, vaccount);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RECHAR_ITNC, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RECHAR_ITNC, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1008(MD_RATEOVERS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRateOverseas(String dest_no) { //SERVICE_ID : 1008
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RATE_OVERSEAS, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRateOverseas svc = (SvRateOverseas)makeService(MESSAGE.REQ_RATE_OVERSEAS);
		// dest_no is the only caller value sent.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), dest_no);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RATE_OVERSEAS, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RATE_OVERSEAS, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1009(MD_RECHAROS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharOs(String payment_type, String dest_no, String nation_code, String carrier, String req_amt, 
			String cut_amt, String lang_type, String credit_card, String valid_thru, String pass_word, String birth_date, String bank_code, 
			String vaccount) { //SERVICE_ID : 1009
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RECHAR_OS, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRecharOs svc = (SvRecharOs)makeService(MESSAGE.REQ_RECHAR_OS);
		// The thirteen caller values follow the number and control number in parameter order.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), payment_type, dest_no, nation_code, carrier, 
				req_amt, cut_amt, lang_type, credit_card, valid_thru, pass_word, birth_date, bank_code, vaccount);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RECHAR_OS, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RECHAR_OS, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1010(MD_RECHARBOX)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharBox(String payment_type, String recharge_dn, String recharge_amt, String lang_type, String credit_card, 
			String valid_thru, String pass_word, String birth_date, String bank_code, String vaccount) { //SERVICE_ID : 1010
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RECHAR_BOX, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRecharBox svc = (SvRecharBox)makeService(MESSAGE.REQ_RECHAR_BOX);
		// Same shape as reqRecharItnc without ment_type; the ten caller values keep parameter
		// order.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), payment_type, recharge_dn, recharge_amt, lang_type, credit_card, 
				valid_thru, pass_word, birth_date, bank_code, vaccount);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RECHAR_BOX, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RECHAR_BOX, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1011(MD_COUPON)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqCoupon(String cvs_type, String cut_point) { //SERVICE_ID : 1011
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_COUPON, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvCoupon svc = (SvCoupon)makeService(MESSAGE.REQ_COUPON);
		// cvs_type and cut_point follow the number and control number unchanged.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), cvs_type, cut_point);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_COUPON, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_COUPON, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	/**
	 * SERVICE_ID : 1012(MD_NATIONOVERS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	
	public boolean reqNationOverseas() { //SERVICE_ID : 1012
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_NATION_OVERSEAS, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvNationOverseas svc = (SvNationOverseas)makeService(MESSAGE.REQ_NATION_OVERSEAS);
		// Sends only the stored number and control number.
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_NATION_OVERSEAS, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_NATION_OVERSEAS, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1013(MD_RECHARPS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharPps(String payment_type, String recharge_dn, String recharge_amt, String lang_type, String credit_card, 
			String valid_thru, String pass_word, String birth_date, String bank_code, String vaccount) { //SERVICE_ID : 1013
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RECHAR_PPS, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRecharPps svc = (SvRecharPps)makeService(MESSAGE.REQ_RECHAR_PPS);
		// The parameter list and field order match reqRecharBox; only the service class and ids
		// differ.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), payment_type, recharge_dn, recharge_amt, lang_type, 
				credit_card, valid_thru, pass_word, birth_date, bank_code, vaccount);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RECHAR_PPS, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RECHAR_PPS, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1014(MD_CCTEL)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqCCTel() { //SERVICE_ID : 1014
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_CC_TEL, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvCCTel svc = (SvCCTel)makeService(MESSAGE.REQ_CC_TEL);
		// Adds the language preference after the control number, as reqLangChange does.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), String.valueOf(pfl.getLangPre()));
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_CC_TEL, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_CC_TEL, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1016(MD_GETPT)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqGetPt(String payment_type, String recharge_type, String recharge_amt) { //SERVICE_ID : 1016
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_GET_POINT, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvGetPt svc = (SvGetPt)makeService(MESSAGE.REQ_GET_POINT);
		// The language preference is placed between recharge_type and recharge_amt, so the
		// service's field order differs from this method's parameter order.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), payment_type, recharge_type, String.valueOf(pfl.getLangPre()), recharge_amt);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_GET_POINT, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_GET_POINT, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1018(MD_VACCOUNT)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqVaccount(String bank_code) { //SERVICE_ID : 1018
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_VACCOUNT, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvVaccount svc = (SvVaccount)makeService(MESSAGE.REQ_VACCOUNT);
		// bank_code is the only caller value sent.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), bank_code);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_VACCOUNT, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_VACCOUNT, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1019(MD_PUSHFLAG)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqPushFlag(boolean isChk) { //SERVICE_ID : 1019
		// The flag becomes "Y" or "N" before the SIM check; e.g. reqPushFlag(true) sends "Y".
		String chk = "N";
		if (isChk) chk = "Y";
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_PUSH_FLAG, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvPushFlag svc = (SvPushFlag)makeService(MESSAGE.REQ_PUSH_FLAG);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), chk);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_PUSH_FLAG, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_PUSH_FLAG, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1020(MD_PUSHCHK)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqPushChk(String fcm_seq) { //SERVICE_ID : 1020
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_PUSH_CHK, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvPushChk svc = (SvPushChk)makeService(MESSAGE.REQ_PUSH_CHK);
		// fcm_seq is passed through unchanged.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), fcm_seq);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_PUSH_CHK, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_PUSH_CHK, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1021(MD_ACCESSNO)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqAccessNo() { //SERVICE_ID : 1021
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_ACCESSNO, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvAccessNo svc = (SvAccessNo)makeService(MESSAGE.REQ_ACCESSNO);
		// The third field comes from stored preferences through getAccessNoIn, not from the
		// caller.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), pfl.getAccessNoIn());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_ACCESSNO, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_ACCESSNO, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1022(MD_TELECOM)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqTelecom() { //SERVICE_ID : 1022
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_TELECOM, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvTelecom svc = (SvTelecom)makeService(MESSAGE.REQ_TELECOM);
		// Sends only the stored number and control number.
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_TELECOM, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_TELECOM, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1023
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqPhonePlan(String mvno_id, String goods_cd) { //SERVICE_ID : 1023
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_PHONEPLAN, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvPhonePlan svc = (SvPhonePlan)makeService(MESSAGE.REQ_PHONEPLAN);
		// mvno_id and goods_cd follow the number and control number unchanged.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), mvno_id, goods_cd);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_PHONEPLAN, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_PHONEPLAN, MESSAGE.ERR_DUP_CODE);
		return false;
	}
	
	/**
	 * SERVICE_ID : 1024(MD_RECHARFLATRATE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharFlatrate(String payment_type, String recharge_dn, String mvno_id, String goods_cd, String goods_seq, 
			String recharge_amt, String lang_type, String credit_card, String valid_thru, String pass_word, String birth_date, String bank_code, 
			String vaccount) { //SERVICE_ID : 1024
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(MESSAGE.REQ_RECHAR_FLATRATE, MESSAGE.ERROR_NO_USIM);
			return false;
		}
		SvRecharFlatrate svc = (SvRecharFlatrate)makeService(MESSAGE.REQ_RECHAR_FLATRATE);
		// The thirteen caller values, from payment_type to vaccount, follow the number and control
		// number in parameter order.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), payment_type, recharge_dn, mvno_id, goods_cd, 
				goods_seq, recharge_amt, lang_type, credit_card, valid_thru, pass_word, birth_date, bank_code, vaccount);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, MESSAGE.REQ_RECHAR_FLATRATE, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(MESSAGE.RES_RECHAR_FLATRATE, MESSAGE.ERR_DUP_CODE);
		return false;
	} 
	
	/**
	 * Clearing mThread first frees the single request slot even when no listener is left. A
	 * non-null obj is taken as the finished OneboxService: the listener gets its own service id, a
	 * null errCode, msg.what as responseId and its getRetObject(). A null obj is reported as
	 * ERR_EXCPT_CODE under msg.what. Returning false lets the Handler also run its own
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		mThread = null;
		if (mClientListener != null) {
			if (msg.obj != null) {
				OneboxService svc = (OneboxService)msg.obj;
				mClientListener.OneboxResponse(svc.getServiceId(), null, msg.what, svc.getRetObject());
			} else {
				mClientListener.OneboxNetworkError(msg.what, MESSAGE.ERR_EXCPT_CODE);
			}
		}
		return false;
	}
	
	/**
	 * Nulls only the fields; handleMessage checks the listener, so results arriving afterwards are
	 * not delivered.
	 */
	public void close() {
		mClientHandler = null;
		mClientListener = null;
	}
	
	/**
	 * Maps a REQ_ id to a new object of the class that the calling req method casts to. An id not
	 * listed is logged and gives null, so callers must pass one of these constants.
	 */
	private OneboxService makeService(int svrType) {
		OneboxService svc = null;
		
		switch (svrType) {
		case MESSAGE.REQ_JOIN: // MD_JOIN
			svc = new SvJoin();
			break;
		case MESSAGE.REQ_RATE: // MD_RATE
			svc = new SvRate();
			break;
		case MESSAGE.REQ_RENEW: // MD_RENEW
			svc = new SvRenew();
			break;
		case MESSAGE.REQ_BALANCE: // MD_BALANCE
			svc = new SvBalance();
			break;
		case MESSAGE.REQ_BAL_CTL: // MD_BALCTL
			svc = new SvBalCtl();
			break;
		case MESSAGE.REQ_LANG_CHANGE: // MD_LANGCHANGE
			svc = new SvLangChange();
			break;
		case MESSAGE.REQ_BARCODE: // MD_BARCODE
			svc = new SvBarcode();
			break;
		case MESSAGE.REQ_RECHAR_ITNC: // MD_RECHARITNC
			svc = new SvRecharItnc();
			break;
		case MESSAGE.REQ_RATE_OVERSEAS: // MD_RATEOVERS
			svc = new SvRateOverseas();
			break;
		case MESSAGE.REQ_RECHAR_OS: // MD_RECHAROS
			svc = new SvRecharOs();
			break;
		case MESSAGE.REQ_RECHAR_BOX: // MD_RECHARBOX
			svc = new SvRecharBox();
			break;
		case MESSAGE.REQ_COUPON: // MD_COUPON
			svc = new SvCoupon();
			break;
		case MESSAGE.REQ_NATION_OVERSEAS: // MD_NATIONOVERS
			svc = new SvNationOverseas();
			break;
		case MESSAGE.REQ_RECHAR_PPS: // MD_RECHARPS
			svc = new SvRecharPps();
			break;
		case MESSAGE.REQ_CC_TEL: // MD_CCTEL
			svc = new SvCCTel();
			break;
		case MESSAGE.REQ_GET_POINT: // MD_GETPT
			svc = new SvGetPt();
			break;
		case MESSAGE.REQ_VACCOUNT: // MD_VACCOUNT
			svc = new SvVaccount();
			break;
		case MESSAGE.REQ_PUSH_FLAG: // MD_PUSHFLAG
			svc = new SvPushFlag();
			break;
		case MESSAGE.REQ_PUSH_CHK: // MD_PUSHCHK
			svc = new SvPushChk();
			break;
		case MESSAGE.REQ_ACCESSNO: // MD_ACCESSNO
			svc = new SvAccessNo();
			break;
		case MESSAGE.REQ_TELECOM: // MD_TELECOM
			svc = new SvTelecom();
			break;
		case MESSAGE.REQ_PHONEPLAN:
			svc = new SvPhonePlan();
			break;
		case MESSAGE.REQ_RECHAR_FLATRATE: // MD_RECHARFLATRATE
			svc = new SvRecharFlatrate();
			break;
		
		default:
			Log.e(TAG, "??? NOT DEFINE SERVICE!! serviceId[" + svrType + "]");
			break;
		}

		return svc;
	}
}
