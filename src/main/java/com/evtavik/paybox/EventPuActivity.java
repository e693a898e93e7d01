/*
 * Shows a promotional web page, whose URL comes from preferences, in a WebView with a "don't show"
 * checkbox. On exit the checkbox state goes back to preferences: checked saves the flag with
 * today's date from oneboxLib, unchecked clears the flag and sets the day to a fixed early date.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class EventPuActivity extends Activity {
    private Button btnExit;
    
    private WebView w_event;
    
    private PreferencesLib pfl;
    private CheckBox chkEventPu;
    
    private OneboxLib oneboxLib;
    
    @Override   
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       pfl = new PreferencesLib(this);
        
       //언어설정
   		oneboxLib = new OneboxLib(this);
   		if (oneboxLib == null) {
   			oneboxLib = new OneboxLib(this);
   		}
   		// The locale is applied before setContentView so the layout inflates with it.
   		oneboxLib.setLangLocale();
    
       setContentView(R.layout.event_pu);
       w_event     = (WebView)findViewById(R.id.w_event);
       chkEventPu = (CheckBox)findViewById(R.id.chkEventPu);
       btnExit   = (Button)findViewById(R.id.btnExit);
       
       //checkbox default 설정
       chkEventPu.setChecked(false);
       
       // Giving the WebView its own WebViewClient keeps link navigation inside this view rather
       // than handing it to a browser.
       w_event.setWebViewClient(new WebViewClient());
       WebSettings Settings = w_event.getSettings();
       Settings.setUseWideViewPort(true);
       Settings.setJavaScriptEnabled(true);
       Settings.setSupportZoom(true);
       // Wide viewport with initial scale 1 shows the page zoomed out to fit the screen width.
       w_event.setInitialScale(1);     
       w_event.loadUrl(pfl.getOpenUrl());
       
       chkEventPu.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				chkEventPu.isChecked();
			}
		});
       
       btnExit.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   // The state is read only at exit; the change listener above does nothing with it.
        	   if(chkEventPu.isChecked()) {
        		   	pfl.setEventPuChk(true);
           			pfl.setEventPuDay(oneboxLib.getCurDay());
           		} else {
           			pfl.setEventPuChk(false);
           			pfl.setEventPuDay("19000101");
           		}
        	   
        	   finish();
 	      	}
       });
    }
}
