/*
 * Displays a remote notice page in a WebView, applying the OneboxLib language setting before
 * inflating the layout; both buttons only finish the activity.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class NotiActivity extends Activity {
	private WebView w_noti;
	private Button btnBack, btnHome;
	private OneboxLib obl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (obl == null) {
			obl = new OneboxLib(this);
		}
		
		obl.setLangLocale(); //set a language
		setContentView(R.layout.noti);
		
		w_noti  = (WebView) findViewById(R.id.w_noti);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnBack = (Button)findViewById(R.id.btnBack);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		w_noti.setWebViewClient(new WebViewClient());
		w_noti.loadUrl("https://app.notice-host.example:30609/service/doc/page_notice.html");

		btnHome.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view)	{
				finish();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view)	{
				finish();
			}
		});
	}
}
