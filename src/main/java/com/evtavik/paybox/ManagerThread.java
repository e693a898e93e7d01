/*
 * Runs one server request off the calling thread and posts the result back through a Handler. A
 * caller builds the thread with a request id from MESSAGE and a parameter object, then starts it.
 * run() creates a ContentsManager, passes it the id and parameter through sendRequest, and stores
 * the returned object in a Message whose what is the matching response id. Each response id equals
 * its request id plus 1000; for example, REQ_BALANCE 1003 is answered as RES_BALANCE 2003. The
 * handler then receives that message on its own looper thread, so the result is handled there
 * rather than on this worker.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ManagerThread extends Thread {
	private static final String TAG = "ManagerThread";

	private Context mContext = null;
	private Handler mClientHandler = null;
	private ContentsManager mContentsManager = null;
	/**
	 * Request parameter, handed to sendRequest unchanged; what it must contain depends on pkt_id.
	 */
	private Object object;
	/**
	 * One of the MESSAGE.REQ_ codes; it selects the switch branch and so decides both the request
	 * sent and the response code posted.
	 */
	private int pkt_id;
	
	/**
	 * Only stores the arguments; no work happens until start() runs run() on the new thread, and a
	 * Thread can be started only once, so each request needs a new ManagerThread.
	 */
	public ManagerThread(Context context, Handler clientHandler, int pktId, Object param) {
		mContext = context;
		mClientHandler = clientHandler;
		pkt_id = pktId;
		object = param;
	}
	
	@Override
    public void run() {
    	Message msg;
    	
    	// Built with the same handler that receives the reply; it is created before the null check
    	// below, so it exists even when no request is sent.
    	mContentsManager = new ContentsManager(mContext, mClientHandler);
    	
    	// 응답을 받을 핸들러가 없으면 요청하지 않음
    	if (mClientHandler == null) {
    		return;
    	}
    	    	
   		// obtainMessage takes a Message from the global pool already targeted at mClientHandler,
   		// so sendMessage below delivers to that handler without further setup.
   		msg = mClientHandler.obtainMessage();
   		// Every case overwrites this with the response code; the request id only remains in the
   		// default branch, where the message is never sent.
   		msg.what = pkt_id;

    	switch (pkt_id) {
			case MESSAGE.REQ_JOIN:
				Log.e(TAG, "REQ_JOIN");
				msg.what = MESSAGE.RES_JOIN;
				// sendRequest runs synchronously on this worker thread, so the reply is posted
				// only after it returns; whatever it returns, null included, becomes msg.obj, and
				// the receiver must check for it.
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_JOIN, object);
				// Delivery is queued, so the handler processes the message later on its own
				// thread, not inside this call; msg must not be touched after this point.
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_JOIN");
				break;
			case MESSAGE.REQ_RATE:
				Log.e(TAG, "REQ_RATE");
				msg.what = MESSAGE.RES_RATE;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RATE, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RATE");
				break;
			case MESSAGE.REQ_RENEW:
				Log.e(TAG, "REQ_RENEW");
				msg.what = MESSAGE.RES_RENEW;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RENEW, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RENEW");
				break;
			case MESSAGE.REQ_BALANCE:
				Log.e(TAG, "REQ_BALANCE");
				msg.what = MESSAGE.RES_BALANCE;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_BALANCE, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_BALANCE");
				break;
			case MESSAGE.REQ_BAL_CTL:
				Log.e(TAG, "REQ_BAL_CTL");
				msg.what = MESSAGE.RES_BAL_CTL;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_BAL_CTL, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_BAL_CTL");
				break;
			case MESSAGE.REQ_LANG_CHANGE:
				Log.e(TAG, "REQ_LANG_CHANGE");
				msg.what = MESSAGE.RES_LANG_CHANGE;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_LANG_CHANGE, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_LANG_CHANGE");
				break;
			case MESSAGE.REQ_BARCODE:
				Log.e(TAG, "REQ_BARCODE");
				msg.what = MESSAGE.RES_BARCODE;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_BARCODE, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_BARCODE");
				break;
			case MESSAGE.REQ_RECHAR_ITNC:
				Log.e(TAG, "REQ_RECHAR_ITNC");
				msg.what = MESSAGE.RES_RECHAR_ITNC;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RECHAR_ITNC, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RECHAR_ITNC");
				break;
			case MESSAGE.REQ_RATE_OVERSEAS:
				Log.e(TAG, "REQ_RATE_OVERSEAS");
				msg.what = MESSAGE.RES_RATE_OVERSEAS;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RATE_OVERSEAS, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RATE_OVERSEAS");
				break;
			case MESSAGE.REQ_RECHAR_OS:
				Log.e(TAG, "REQ_RECHAR_OS");
				msg.what = MESSAGE.RES_RECHAR_OS;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RECHAR_OS, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RECHAR_OS");
				break;
			case MESSAGE.REQ_RECHAR_BOX:
				Log.e(TAG, "REQ_RECHAR_BOX");
				msg.what = MESSAGE.RES_RECHAR_BOX;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RECHAR_BOX, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RECHAR_BOX");
				break;
			case MESSAGE.REQ_COUPON:
				Log.e(TAG, "REQ_COUPON");
				msg.what = MESSAGE.RES_COUPON;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_COUPON, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_COUPON");
				break;
			case MESSAGE.REQ_NATION_OVERSEAS:
				Log.e(TAG, "REQ_NATION_OVERSEAS");
				msg.what = MESSAGE.RES_NATION_OVERSEAS;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_NATION_OVERSEAS, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_NATION_OVERSEAS");
				break;
			case MESSAGE.REQ_RECHAR_PPS:
				Log.e(TAG, "REQ_RECHAR_PPS");
				msg.what = MESSAGE.RES_RECHAR_PPS;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RECHAR_PPS, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RECHAR_PPS");
				break;

			case MESSAGE.REQ_CC_TEL:
				Log.e(TAG, "REQ_CC_TEL");
				msg.what = MESSAGE.RES_CC_TEL;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_CC_TEL, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_CC_TEL");
				break;
			case MESSAGE.REQ_CELL_CENTER:
				Log.e(TAG, "REQ_CELL_CENTER");
				msg.what = MESSAGE.RES_CELL_CENTER;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_CELL_CENTER, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_CELL_CENTER");
				break;
			case MESSAGE.REQ_GET_POINT:
				Log.e(TAG, "REQ_GET_POINT");
				msg.what = MESSAGE.RES_GET_POINT;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_GET_POINT, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_GET_POINT");
				break;
			case MESSAGE.REQ_VACCOUNT:
				Log.e(TAG, "REQ_VACCOUNT");
				msg.what = MESSAGE.RES_VACCOUNT;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_VACCOUNT, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_VACCOUNT");
				break;
			case MESSAGE.REQ_PUSH_FLAG:
				Log.e(TAG, "REQ_PUSH_FLAG");
				msg.what = MESSAGE.RES_PUSH_FLAG;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_PUSH_FLAG, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_PUSH_FLAG");
				break;
			case MESSAGE.REQ_PUSH_CHK:
				Log.e(TAG, "REQ_PUSH_CHK");
				msg.what = MESSAGE.RES_PUSH_CHK;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_PUSH_CHK, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_PUSH_CHK");
				break;
			case MESSAGE.REQ_ACCESSNO:
				Log.e(TAG, "REQ_ACCESSNO");
				msg.what = MESSAGE.RES_ACCESSNO;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_ACCESSNO, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_ACCESSNO");
				break;
			case MESSAGE.REQ_TELECOM:
				Log.e(TAG, "REQ_TELECOM");
				msg.what = MESSAGE.RES_TELECOM;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_TELECOM, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_TELECOM");
				break;
			case MESSAGE.REQ_PHONEPLAN:
				Log.e(TAG, "REQ_PHONEPLAN");
				msg.what = MESSAGE.RES_PHONEPLAN;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_PHONEPLAN, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_PHONEPLAN");
				break;
			// Each branch follows the same steps: set the response code, send the request, post
			// the reply. A new request type needs a REQ_ and RES_ pair in MESSAGE and a case here,
			// or it falls to default.
			case MESSAGE.REQ_RECHAR_FLATRATE:
				Log.e(TAG, "REQ_RECHAR_FLATRATE");
				msg.what = MESSAGE.RES_RECHAR_FLATRATE;
				msg.obj = mContentsManager.sendRequest(MESSAGE.REQ_RECHAR_FLATRATE, object);
				mClientHandler.sendMessage(msg);
				Log.e(TAG, "RES_RECHAR_FLATRATE");
				break;
			// Ids with no case, such as REQ_AUTHCHK_AND, end here: no request is sent and the
			// handler gets no message, so a caller waiting for a reply to such an id receives
			// nothing.
			default:
				break;
    	}
    }
}
