/*
 * Shows the document named in the class comment inside a WebView, after calling
 * OneboxLib.setLangLocale. Both buttons only call finish, closing this activity and returning to
 * the screen that started it.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * 개인정보보호방침
 */
public class ProtectActivity extends Activity {
    private OneboxLib   obl;
    private WebView     w_protect;
    private Button      btnHome;
    private Button      btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLangLocale runs before setContentView, so whatever it changes is already in effect
        // when the layout is inflated.
        if ( obl == null )  obl = new OneboxLib(this);
        obl.setLangLocale();

        setContentView(R.layout.protect);

        w_protect       = (WebView) findViewById(R.id.w_protect);
        btnHome         = (Button) findViewById(R.id.btnHome);
        btnBack         = (Button) findViewById(R.id.btnBack);

        // Setting a WebViewClient keeps clicked links loading inside this WebView instead of
        // handing them to an external browser.
        w_protect.setWebViewClient(new WebViewClient());

        w_protect.loadUrl("https://app.paysite.example:30609/service/doc/page_personal_data.html");

        // Home and back behave the same way: each only finishes this activity.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();;
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();;
            }
        });
    }
}
