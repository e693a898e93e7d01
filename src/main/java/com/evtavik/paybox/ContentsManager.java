package com.evtavik.paybox;

import android.content.Context;
import android.os.Handler;

/**
 * 네트웍 연결하여 데이터 처리하는 클래스
 */
public class ContentsManager {
	
	private final static String TAG = "ContentsManager";
	
	private Context mContext = null;
	private Handler mThreadHandler = null;
	private Handler mClientHandler = null;
	
	private HttpClientManager mNetworkManager = null;
	
	/**
	 * 생성자
	 */
	public ContentsManager(Context context, Handler handler) {
		mClientHandler = handler;
		mNetworkManager = new HttpClientManager(context);
		mContext = context;
	}
	
	/**
	 * 
	 * 서버에 요청한다.
	 * @param what 명령어
	 * @param data 내용
	 * @return 통신 결과객체
	 */
	public Object sendRequest(int what, Object data) {

		return mNetworkManager.sendRequest(what, data);
	}

	public Object sendDownload(int what, Object data) {
		
		return null;
	}
}
