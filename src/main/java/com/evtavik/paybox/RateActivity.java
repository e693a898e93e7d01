package com.evtavik.paybox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class RateActivity extends Activity {
    private OneboxLib       obl ;
    private PreferencesLib  pfl ;

    private WebView w_rate ;
    private Button btnHome ;
    private Button btnBack ;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState) ;

        setContentView( R.layout.rate) ;

        // pfl must exist before loadUrl runs, because makeRequest reads from it.
        pfl = new PreferencesLib( RateActivity.this) ;
        if( obl  == null ) obl  = new OneboxLib( RateActivity.this) ;
        obl.setLangLocale() ;

        w_rate = (WebView)findViewById(R.id.w_rate) ;

        btnHome = (Button)findViewById(R.id.btnHome) ;
        btnBack = (Button)findViewById(R.id.btnBack) ;

        // A plain WebViewClient keeps link navigation inside this WebView rather than opening a
        // browser.
        w_rate.setWebViewClient(new WebViewClient()) ;
        w_rate.getSettings().setJavaScriptEnabled(true) ;
        w_rate.getSettings().setSupportZoom(true) ;			// 이 옵션은 줌 인 줌 아웃을 할 수 있는 옵션
        w_rate.getSettings().setBuiltInZoomControls(true) ;	// 화면을 확대 축소 할 수 있게 해주는 기능.
        w_rate.getSettings().setDisplayZoomControls(true) ;
        // Wide viewport together with overview mode zooms the page out to the screen width on
        // first load.
        w_rate.getSettings().setUseWideViewPort(true) ;	    // 큰 이미지를 주변에 맞추어서 스케일 조정.
        w_rate.getSettings().setLoadWithOverviewMode(true) ;	// 큰 이미지를 주변에 맞추어서 스케일 조정.

        // makeRequest output starts with "&", so it is appended straight after the existing query
        // parameter.
        w_rate.loadUrl("https://rate.service.example:30609/skb_1box/Rate.nos?cmd=page" + makeRequest()) ;

        // Home returns 203, which closes the dialer back to the home screen; Back just finishes.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setResult( MESSAGE.ACT_RET_HOME_MOVE, getIntent()) ;
                RateActivity.this.finish() ;
            }
        }) ;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RateActivity.this.finish() ;
            }
        }) ;
    }
    //--------------------------------------------------------------------------------
    public String makeRequest() {
        // Values are appended as returned, with no encoding. For example, telnum T, device id D
        // and control number C give "&telnum=T&device_id=D&control_no=C".
        String sBuffer = "&telnum="  + pfl.getTelnum() ;

        sBuffer = sBuffer + "&device_id=" + pfl.getDevid() ;
        sBuffer = sBuffer + "&control_no=" + pfl.getControlNo() ;

        return  sBuffer ;
    }
}
