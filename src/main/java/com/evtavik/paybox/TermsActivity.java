/*
 * Shows the terms page in a WebView inside this activity and closes when either button is pressed.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class TermsActivity extends Activity
{

    private OneboxLib obl = null;
    
    private WebView w_terms = null;

    private Button btnHome = null;
    private Button btnBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if(obl == null)
            obl = new OneboxLib(this);
        
        // Called before setContentView, so any locale it sets is in place when the layout and its
        // strings are inflated.
        obl.setLangLocale();
        
        setContentView(R.layout.terms);

        w_terms = (WebView) findViewById(R.id.w_terms);

        btnHome = (Button) findViewById(R.id.btnHome);
        btnBack = (Button) findViewById(R.id.btnBack);
        // 링크를 외부 브라우저가 아닌 웹뷰 안에서 열기
        w_terms.setWebViewClient(new WebViewClient());

        // 이용약관 페이지 로드
        w_terms.loadUrl("https://app.paybox.example:30609/doc/page_access_terms.html");

        // Home and Back behave the same: finish() closes this activity and returns to the one
        // beneath it on the back stack.
        btnHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
