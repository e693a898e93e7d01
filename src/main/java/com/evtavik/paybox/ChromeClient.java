package com.evtavik.paybox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient for the how-to-use video page: shows the page's full-screen video view over
 * the activity and removes it again when the page leaves full screen.
 */
public class ChromeClient extends WebChromeClient {
	private Activity activity;
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;

	public ChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) return;
		((ViewGroup) activity.getWindow().getDecorView()).removeView(mCustomView);
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
	}
}
