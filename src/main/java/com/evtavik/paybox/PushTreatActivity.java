/*
 * Handles a tap on a push notification. The extras of the launching intent are copied into a
 * BeanPush, and OneboxActivity is started with the same fields. The server is then told through
 * OneboxClient that this push sequence was checked. The activity finishes when the server replies
 * to that check, when a network error occurs, or when a new intent arrives while it is still
 * alive.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushTreatActivity extends Activity {
    public static final String TAG  = "PushTreatActivity" ;

    /**
     * Holds this activity as the context for the forwarding intent; cleared in onDestroy.
     */
    private Context    thePushTreatActivity ;
    private BeanPush   bean = null ;

    private OneboxClient obc ;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState) ;
        Intent      intent = getIntent() ;
        // getStringExtra returns null for a missing key, so absent extras leave the matching
        // fields null.
        bean = new BeanPush() ;
        thePushTreatActivity = PushTreatActivity.this ;
        Log.e( TAG, ">>> [" + TAG + "] onCreate" ) ;
        bean.setFcm_seq(         intent.getStringExtra("FCM_SEQ"   )) ;
        bean.setData_title(      intent.getStringExtra("TITLE"     )) ;
        bean.setData_msg(        intent.getStringExtra("MSG"       )) ;
        bean.setData_url_src(    intent.getStringExtra("URL_SRC"   )) ;
        bean.setData_click_action(intent.getStringExtra("CLICK_ACTION")) ;
        Log.e( TAG, ">>> FCM_SEQ      [" + bean.getFcm_seq()             + "]" ) ;
        Log.e( TAG, ">>> TITLE        [" + bean.getData_title()          + "]" ) ;
        Log.e( TAG, ">>> MSG          [" + bean.getData_msg()            + "]" ) ;
        Log.e( TAG, ">>> URL_SRC      [" + bean.getData_url_src()        + "]" ) ;
        Log.e( TAG, ">>> CLICK_ACTION [" + bean.getData_click_action()   + "]" ) ;
        //------------------------------------------------------------------------------------------
        Intent callServer = new Intent( thePushTreatActivity, OneboxActivity.class) ;
        // FCM_SEQ, TITLE and MSG are always forwarded, even when null.
        callServer.putExtra( "FCM_SEQ"   , bean.getFcm_seq()             ) ;
        callServer.putExtra( "TITLE"     , bean.getData_title()          ) ;
        callServer.putExtra( "MSG"       , bean.getData_msg()            ) ;
        // URL_SRC and CLICK_ACTION are forwarded only when non-empty, so a receiver can treat a
        // missing extra as "none" for both null and empty values.
        if( bean.getData_url_src() != null && ! bean.getData_url_src().equals("") )
            callServer.putExtra( "URL_SRC" , bean.getData_url_src()) ;
        if( bean.getData_click_action() != null && ! bean.getData_click_action().equals("") )
            callServer.putExtra( "CLICK_ACTION", bean.getData_click_action()) ;
        startActivity( callServer) ;
        // Report the push as checked; the activity finishes once the server answers
        if( obc == null ) obc = new OneboxClient( PushTreatActivity.this, mListener) ;
        obc.reqPushChk( bean.getFcm_seq()) ;
    }
    //--------------------------------------------------------------------------------
    @Override
    protected  void  onNewIntent( Intent i ){
        Log.e( TAG, ">>> [" + TAG + "] onNewIntent" ) ;
        finish() ;
    }
    //--------------------------------------------------------------------------------
    @Override
    protected  void  onDestroy(){
        super.onDestroy() ;
        thePushTreatActivity = null  ;
        // Clears OneboxActivity's last-activity marker.
        if( OneboxActivity.instance() != null ) OneboxActivity.instance().setNullLastActivity() ;
    }
    //---------------------------------------------------------------------------------
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override public void OneboxResponse( int serviceId, String errCode, int responseId, Object data) {
            Log.e( TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]" ) ;
            // Only the answer with response id 2020 closes the screen.
            if( responseId == MESSAGE.RES_PUSH_CHK ) {
                PushTreatActivity.this.finish() ;
            }
        }
        @Override public  void  OneboxNetworkError( int serviceId, int errorCode){
            Log.e( TAG, "??? PKT_ID[" + serviceId + "] ERR_CODE[" + errorCode + "]" ) ;
            // Network errors also close the screen, so it never waits for a reply that failed.
            PushTreatActivity.this.finish() ;
        }
    } ;
}
