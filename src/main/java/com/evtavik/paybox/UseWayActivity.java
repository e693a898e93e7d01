/*
 * Shows a usage page in a WebView whose address comes from the server. onCreate sends a reqCCTel
 * request through OneboxClient. The RES_CC_TEL reply in mListener either sets up the WebView and
 * loads the URL from the reply, or shows an error dialog that closes the screen. A static
 * reference to the running instance is set in onCreate and cleared in onDestroy; the listener
 * checks it to skip replies after the screen is gone. Pause, resume and stop are passed on to the
 * WebView by reflection, and both buttons simply finish.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UseWayActivity extends Activity {
	/**
	 * Non-null only between onCreate and onDestroy; used as the liveness check and as the context
	 * for dialogs and toasts.
	 */
	private static UseWayActivity theUseWay = null;
	private ChromeClient cc;
	private String TAG = "UseWayActivity";

	private PreferencesLib pfl;
	
	private WebView w_use_way = null;
	private Button btnHome = null;
	private Button btnBack = null;

	/**
	 * Holds the last RES_CC_TEL reply, which supplies the page URL.
	 */
	private BeanCCTel bcct;
	
	private OneboxClient obc = null;
	private OneboxLib obl = null;
	
	private OneboxClientListener mListener = new OneboxClientListener() {
		@Override
		public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
			Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");
			
			if(responseId==MESSAGE.RES_CC_TEL) {
				bcct = ((ResCCTel) data).getIsUploaded();
				
				// A reply that arrives after onDestroy is dropped here, before any view is
				// touched.
				if(theUseWay==null) return;
				
				if(bcct.getResult().equals(MESSAGE.RET_SUCCESS)) {
					// JavaScript, plugins, multiple windows and the chrome client are set up
					// before loadUrl, so the first page loads with them in place.
					w_use_way.setWebViewClient(new WebViewClient());
					w_use_way.getSettings().setJavaScriptEnabled(true);
					w_use_way.getSettings().setPluginState(WebSettings.PluginState.ON);
					w_use_way.getSettings().setSupportMultipleWindows(true);
					w_use_way.setWebChromeClient(cc);
					w_use_way.setWebViewClient(new WebViewClient());
					
					w_use_way.loadUrl(bcct.getYt_Url());
				} else {
					// The dialog cannot be cancelled; OK finishes the screen, since there is no
					// page to show.
					AlertDialog.Builder dlgBox = new AlertDialog.Builder(theUseWay);
					dlgBox.setCancelable(false);
					dlgBox.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					dlgBox.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
					dlgBox.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dlgBox.show();
				}
			}
			
		}
	
		@Override
		public void OneboxNetworkError(int serviceId, int errorCode) {
			Log.e(TAG, "??? ERR_CODE[" + errorCode + "]");
			// Errors after onDestroy are dropped. Otherwise the code picks a toast: three known
			// codes get their own text, and any other code shows the generic text with the number
			// appended.
			if(theUseWay==null) return;
	    	
	    	if(errorCode==MESSAGE.ERR_EXCPT_CODE) {
	    		Toast.makeText(theUseWay, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
	    	} else if(errorCode==MESSAGE.ERROR_NO_USIM) {
	    		Toast.makeText(theUseWay, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
	    	} else if(errorCode==MESSAGE.ERR_DUP_CODE) {
	    		Toast.makeText(theUseWay, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
	    	} else {
	    		Toast.makeText(theUseWay, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
	    	}
		
		}
	
	};
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it on the page view. It does
	 * nothing before the view is found. If the method does not exist or the call fails, the stack
	 * trace is printed and the lifecycle step carries on.
	 */
	private void callHiddenWebViewMethod(String name) {
		if(w_use_way!=null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(w_use_way);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		callHiddenWebViewMethod("onPause");
		Log.e(TAG, "onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		callHiddenWebViewMethod("onStop");
		Log.e(TAG, "onStop");
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		theUseWay = this;
		
		pfl = new PreferencesLib(theUseWay);
		
		cc = new ChromeClient(this);
		
		if(obl==null) {
			obl = new OneboxLib(this);
		}
		
		obl.setLangLocale();

		setContentView(R.layout.use_way);
		
		// Window-level hardware acceleration is requested only on API 11 and above.
		if(Build.VERSION.SDK_INT >= 11) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		w_use_way = (WebView) findViewById(R.id.w_use_way);
		btnHome = (Button) findViewById(R.id.btnHome);
		btnBack = (Button) findViewById(R.id.btnBack);

		// The client is created once per instance and sends the page-URL request right away. The
		// views are looked up first, so the reply handler can use w_use_way.
		if(obc==null) {
			obc = new OneboxClient(theUseWay, mListener);
		}
		
		obc.reqCCTel();
		
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference makes later replies and errors return early instead of
		// using a destroyed screen.
		if(theUseWay!=null) {
			theUseWay = null;
		}
		
		super.onDestroy();
	}
	
}
