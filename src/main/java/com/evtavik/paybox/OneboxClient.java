package com.evtavik.paybox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs one request at a time on a ManagerThread. Results come back through a Handler on the thread
 * that built this client and are passed to the listener.
 */
public class OneboxClient implements Handler.Callback {
	
	private static final String TAG = "ONBOXCLIENT";
	private Handler mClientHandler = null;
	/**
	 * Non-null while a request is in flight. handleMessage clears it, and no new request starts
	 * until then.
	 */
	private ManagerThread mThread = null;
	
	private Context mContext = null;
	private PreferencesLib pfl = null;
	private OneboxChkLib obc = null;
	private OneboxClientListener mClientListener = null;
	
	public OneboxClient(Context context, OneboxClientListener listener) {
		mContext = context;
		mClientListener = listener;
		pfl = new PreferencesLib(context);
		obc = new OneboxChkLib();
		// new Handler(this) binds to the constructing thread's Looper, so that thread must have
		// one. Listener callbacks are delivered there.
		if (mClientHandler == null)
			mClientHandler = new Handler(this);
	}
	
	/**
	 * Treats CONNECTING as connected. No active network, or a non-Wi-Fi one, gives false.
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
		// chkUsim also writes the normalized number to preferences, so it must run before
		// pfl.getTelnum() below.
		if(!OneboxChkLib.chkUsim(mContext)){
			// -2 marks a failed USIM number check, reported under the request's own service id.
			mClientListener.OneboxNetworkError(1000, -2);
			return false;
		}
		// The id must match a makeService case that builds this exact type. Otherwise the cast
		// throws, or setData is called on null.
		SvJoin svc = (SvJoin)makeService(1000);
		svc.setData(pfl.getTelnum(), pfl.getDevid(), pfl.getRegAccount(), pfl.getRcmdCode(),
				String.valueOf(pfl.getLangPre()), pfl.getLibVer(), "A");
		// A busy client drops the request. The listener gets service id + 1000 (2000 here) with
		// -3. The USIM check and number store have already happened by then.
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1000, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2000, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1001(MD_RATE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRate() { //SERVICE_ID : 1001
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1001, -2);
			return false;
		}
		SvRate svc = (SvRate)makeService(1001);
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1001, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2001, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1002(MD_RENEW)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRenew() { //SERVICE_ID : 1002
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1002, -2);
			return false;
		}
		SvRenew svc = (SvRenew)makeService(1002);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), "A", pfl.getToken(), 
				pfl.getLibVer(), pfl.getOsVer(), pfl.getModelType());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1002, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2002, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1003(MD_BALANCE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqBalance() { //SERVICE_ID : 1003
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1003, -2);
			return false;
		}
		SvBalance svc = (SvBalance)makeService(1003);
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1003, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2003, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1004(MD_BALCTL)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqBalCtl(String reCnt, String rePrice, String balApp) { //SERVICE_ID : 1004
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1004, -2);
			return false;
		}
		SvBalCtl svc = (SvBalCtl)makeService(1004);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), reCnt, rePrice, balApp);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1004, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2004, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1005(MD_LANGCHANGE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqLangChange() { //SERVICE_ID : 1005
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1005, -2);
			return false;
		}
		SvLangChange svc = (SvLangChange)makeService(1005);
		// The language preference is sent as its string form.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), String.valueOf(pfl.getLangPre()));
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1005, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2005, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1006(MD_BARCODE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqBarcode() { //SERVICE_ID : 1006
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1006, -2);
			return false;
		}
		SvBarcode svc = (SvBarcode)makeService(1006);
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1006, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2006, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1007(MD_RECHARITNC)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharItnc(String amt, String msg, String token, String vaccountate, String svcId, String payBox, String appId, String cdr, String prefer, String destCc, String destVal) { //SERVICE_ID : 1007
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1007, -2);
			return false;
		}
		SvRecharItnc svc = (SvRecharItnc)makeService(1007);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), amt, msg, token, vaccountate, 
				svcId, payBox, appId, cdr, prefer, destCc, destVal);
		if (mThread == null) {
			// Busy and USIM errors use different ids: 2007 with -3 for busy, 1007 with -2 for the
			// USIM check.
			mThread = new ManagerThread(mContext, mClientHandler, 1007, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2007, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1008(MD_RATEOVERS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRateOverseas(String ncnt) { //SERVICE_ID : 1008
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1008, -2);
			return false;
		}
		SvRateOverseas svc = (SvRateOverseas)makeService(1008);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), ncnt);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1008, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2008, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1009(MD_RECHAROS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharOs(String amt, String msg, String token, String vaccountate, String svcId, 
			String plfm, String appId, String cdr, String ncnt, String rcnt, String region, String orderId, 
			String jsonOpt) { //SERVICE_ID : 1009
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1009, -2);
			return false;
		}
		SvRecharOs svc = (SvRecharOs)makeService(1009);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), amt, msg, token, vaccountate, 
				svcId, plfm, appId, cdr, ncnt, rcnt, region, orderId, jsonOpt);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1009, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2009, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1010(MD_RECHARBOX)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharBox(String amt, String msg, String token, String vaccountate, String rcnt, 
			String region, String json, String cdr, String svcId, String appId) { //SERVICE_ID : 1010
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1010, -2);
			return false;
		}
		SvRecharBox svc = (SvRecharBox)makeService(1010);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), amt, msg, token, vaccountate, rcnt, 
				region, json, cdr, svcId, appId);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1010, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2010, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1011(MD_COUPON)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqCoupon(String serialNo, String buyItem) { //SERVICE_ID : 1011
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1011, -2);
			return false;
		}
		SvCoupon svc = (SvCoupon)makeService(1011);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), serialNo, buyItem);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1011, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2011, -3);
		return false;
	} 
	/**
	 * SERVICE_ID : 1012(MD_NATIONOVERS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	
	public boolean reqNationOverseas() { //SERVICE_ID : 1012
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1012, -2);
			return false;
		}
		SvNationOverseas svc = (SvNationOverseas)makeService(1012);
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1012, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2012, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1013(MD_RECHARPS)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharPps(String amt, String msg, String token, String vaccountate, String svcId, 
			String plfm, String appId, String cdr, String ncnt, String rcnt) { //SERVICE_ID : 1013
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1013, -2);
			return false;
		}
		SvRecharPps svc = (SvRecharPps)makeService(1013);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), amt, msg, token, vaccountate, 
				svcId, plfm, appId, cdr, ncnt, rcnt);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1013, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2013, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1014(MD_CCTEL)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqCCTel() { //SERVICE_ID : 1014
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1014, -2);
			return false;
		}
		SvCCTel svc = (SvCCTel)makeService(1014);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), String.valueOf(pfl.getLangPre()));
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1014, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2014, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1016(MD_GETPT)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqGetPt(String msg, String cntry, String itncPrice) { //SERVICE_ID : 1016
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1016, -2);
			return false;
		}
		SvGetPt svc = (SvGetPt)makeService(1016);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), msg, cntry, String.valueOf(pfl.getLangPre()), itncPrice);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1016, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2016, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1018(MD_VACCOUNT)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqVaccount(String amt) { //SERVICE_ID : 1018
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1018, -2);
			return false;
		}
		SvVaccount svc = (SvVaccount)makeService(1018);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), amt);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1018, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2018, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1019(MD_PUSHFLAG)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqPushFlag(boolean isChk) { //SERVICE_ID : 1019
		// The flag is sent to the server as "Y" or "N".
		String chk = "N";
		if (isChk) chk = "Y";
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1019, -2);
			return false;
		}
		SvPushFlag svc = (SvPushFlag)makeService(1019);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), chk);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1019, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2019, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1020(MD_PUSHCHK)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqPushChk(String msgKey) { //SERVICE_ID : 1020
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1020, -2);
			return false;
		}
		SvPushChk svc = (SvPushChk)makeService(1020);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), msgKey);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1020, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2020, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1021(MD_ACCESSNO)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqAccessNo() { //SERVICE_ID : 1021
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1021, -2);
			return false;
		}
		SvAccessNo svc = (SvAccessNo)makeService(1021);
		// The access number comes from preferences, not from the caller.
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), pfl.getAccessNoIn());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1021, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2021, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1022(MD_TELECOM)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqTelecom() { //SERVICE_ID : 1022
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1022, -2);
			return false;
		}
		SvTelecom svc = (SvTelecom)makeService(1022);
		svc.setData(pfl.getTelnum(), pfl.getControlNo());
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1022, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2022, -3);
		return false;
	} 
	
	/**
	 * SERVICE_ID : 1023
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqPhonePlan(String cntNo, String cntName) { //SERVICE_ID : 1023
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1023, -2);
			return false;
		}
		SvPhonePlan svc = (SvPhonePlan)makeService(1023);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), cntNo, cntName);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1023, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2023, -3);
		return false;
	}
	
	/**
	 * SERVICE_ID : 1024(MD_RECHARFLATRATE)
	 * @return TRUE : 성공, FALSE : 실패
	 */
	public boolean reqRecharFlatrate(String amt, String msg, String token, String vaccountate, String svcId, 
			String plfm, String appId, String cdr, String ncnt, String rcnt, String region, String orderId, 
			String jsonOpt) { //SERVICE_ID : 1024
		if(!OneboxChkLib.chkUsim(mContext)){
			mClientListener.OneboxNetworkError(1024, -2);
			return false;
		}
		SvRecharFlatrate svc = (SvRecharFlatrate)makeService(1024);
		svc.setData(pfl.getTelnum(), pfl.getControlNo(), amt, msg, token, vaccountate, 
				svcId, plfm, appId, cdr, ncnt, rcnt, region, orderId, jsonOpt);
		if (mThread == null) {
			mThread = new ManagerThread(mContext, mClientHandler, 1024, svc);
			mThread.start();
			return true;
		}
		mClientListener.OneboxNetworkError(2024, -3);
		return false;
	} 
	
	@Override
	public boolean handleMessage(Message msg) {
		// Cleared before the callbacks run, so a listener may start its next request from inside
		// OneboxResponse or OneboxNetworkError.
		mThread = null;
		if (mClientListener != null) {
			// A null obj means the thread returned no service. msg.what is passed on as the
			// service id, with -1.
			if (msg.obj != null) {
				OneboxService svc = (OneboxService)msg.obj;
				// errCode is always null on this path. msg.what is passed as responseId.
				mClientListener.OneboxResponse(svc.getServiceId(), null, msg.what, svc.getRetObject());
			} else {
				mClientListener.OneboxNetworkError(msg.what, -1);
			}
		}
		// Returning false lets the Handler run its own handleMessage, which is empty for a plain
		// Handler.
		return false;
	}
	
	/**
	 * After close, results still arriving are ignored because the listener is null. The req
	 * methods must not be called afterwards, since they call the listener without a null check.
	 */
	public void close() {
		mClientHandler = null;
		mClientListener = null;
	}
	
	/**
	 * Returns null for ids with no case (for example 1015 and 1017). Every req method passes an id
	 * listed here.
	 */
	private OneboxService makeService(int svrType) {
		OneboxService svc = null;
		
		switch (svrType) {
		case 1000: // MD_JOIN
			svc = new SvJoin();
			break;
		case 1001: // MD_RATE
			svc = new SvRate();
			break;
		case 1002: // MD_RENEW
			svc = new SvRenew();
			break;
		case 1003: // MD_BALANCE
			svc = new SvBalance();
			break;
		case 1004: // MD_BALCTL
			svc = new SvBalCtl();
			break;
		case 1005: // MD_LANGCHANGE
			svc = new SvLangChange();
			break;
		case 1006: // MD_BARCODE
			svc = new SvBarcode();
			break;
		case 1007: // MD_RECHARITNC
			svc = new SvRecharItnc();
			break;
		case 1008: // MD_RATEOVERS
			svc = new SvRateOverseas();
			break;
		case 1009: // MD_RECHAROS
			svc = new SvRecharOs();
			break;
		case 1010: // MD_RECHARBOX
			svc = new SvRecharBox();
			break;
		case 1011: // MD_COUPON
			svc = new SvCoupon();
			break;
		case 1012: // MD_NATIONOVERS
			svc = new SvNationOverseas();
			break;
		case 1013: // MD_RECHARPS
			svc = new SvRecharPps();
			break;
		case 1014: // MD_CCTEL
			svc = new SvCCTel();
			break;
		case 1016: // MD_GETPT
			svc = new SvGetPt();
			break;
		case 1018: // MD_VACCOUNT
			svc = new SvVaccount();
			break;
		case 1019: // MD_PUSHFLAG
			svc = new SvPushFlag();
			break;
		case 1020: // MD_PUSHCHK
			svc = new SvPushChk();
			break;
		case 1021: // MD_ACCESSNO
			svc = new SvAccessNo();
			break;
		case 1022: // MD_TELECOM
			svc = new SvTelecom();
			break;
		case 1023:
			svc = new SvPhonePlan();
			break;
		case 1024: // MD_RECHARFLATRATE
			svc = new SvRecharFlatrate();
			break;
		
		default:
			Log.e(TAG, "??? NOT DEFINE SERVICE!! serviceId[" + svrType + "]");
			break;
		}

		return svc;
	}
}
