/*
 * Shows the stored push messages newest first and lets the user switch push delivery on or off.
 * displayList reads every row through PushDBAdapter into BeanPush objects and binds them to the
 * list. Tapping a row opens a dialog that can also open the push's URL. The switch sends the new
 * state to the server through OneboxClient; the listener saves it to PreferencesLib only when the
 * server reports success, and resets the switch after a network error. A static self reference is
 * set in onCreate and cleared in onDestroy, so late callbacks can tell the screen is gone.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends Activity {
    public  static  final   String TAG      = "PushListActivity" ;

    /**
     * Holds the state sent with the latest request; when the reply arrives, the response listener
     * reads it to choose the stored value and the toast.
     */
    private boolean             push_flag = true ;

    /**
     * Set in onCreate and cleared in onDestroy. Callbacks check it for null, and dialogs and
     * helpers use it as their context.
     */
    private static  PushListActivity pushListActivity ;

    /**
     * The row tapped last; the dialog's Move button reads it when pressed.
     */
    private BeanPush push ;

    private ListView    listPush ;
    private Button      btnHome ;
    private Button      btnBack ;
    private Switch      swPushChk ;

    private PreferencesLib  pfl ;

    private OneboxLib       obl ;

    private OneboxClient obc ;

    /**
     * Returns the live instance, or null before onCreate or after onDestroy.
     */
    protected static PushListActivity instance() {
        return ( pushListActivity == null ) ? null : pushListActivity ;
    }
    //--------------------------------------------------------------------------------
    private void addPush( List<BeanPush> pushList, String sSeq, String sTitle, String sContent, String sClick, String sImgSrc, String sUrl, String sDelDate, String sRegDate) throws Exception {
        // A null list fails with a named exception instead of failing inside add.
        if( pushList == null ) throw  new NullPointerException( "pushList Error" ) ;
        pushList.add ( new BeanPush( sSeq, sTitle, sContent, sClick, sImgSrc, sUrl, sDelDate, sRegDate)) ;
    }
    //--------------------------------------------------------------------------------
    private List<BeanPush> getPushList() throws Exception {
        List<BeanPush> pushList = new ArrayList<BeanPush>() ;
        PushDBAdapter pushDB = new PushDBAdapter( getApplicationContext()) ;

        pushDB.open() ;
        Cursor mCursor = pushDB.getAllEntries() ;
        // On an empty result, isAfterLast is true at once, so the loop body never runs.
        mCursor.moveToFirst() ;

        while( ! mCursor.isAfterLast() ){
            // Indexes 0 to 7 follow the column order of getAllEntries, which matches the BeanPush
            // constructor's argument order.
            this.addPush( pushList,
                          mCursor.getString(0),
                          mCursor.getString(1),
                          mCursor.getString(2),
                          mCursor.getString(3),
                          mCursor.getString(4),
                          mCursor.getString(5),
                          mCursor.getString(6),
                          mCursor.getString(7)) ;
            mCursor.moveToNext() ;
        }
        mCursor.close() ;
        pushDB.close() ;

        return pushList ;
    }
    //--------------------------------------------------------------------------------
    private class pushListAdapter<T extends BeanPush> extends ArrayAdapter<T> {
        private List<T> pushList ;
        public pushListAdapter( Context context, int textViewResourceId, List<T> pushList) {
            super( context, textViewResourceId, pushList) ;
            this.pushList = pushList ;
        }
        @Override
        public  View getView( int position, View convertView, ViewGroup parent) {
            TextView txtTitle ;
            TextView txtRegDate ;
            TextView txtMsg ;
            // Inflates only when no recycled row is given; a recycled row keeps its views, and its
            // texts are overwritten below.
            if( convertView == null ){
                LayoutInflater layoutInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE) ;
                convertView = layoutInflater.inflate( R.layout.push_list_row, null) ;
            }
            BeanPush data = pushList.get(position) ;
            if( data != null ){
                txtTitle = (TextView)convertView.findViewById(R.id.txtTitle) ;
                if( txtTitle != null ) txtTitle.setText(data.getData_title()) ;
                txtRegDate = (TextView)convertView.findViewById(R.id.txtRegDate) ;
                // reg_date must be non-null and at least five characters long. For the yyyy-MM-dd
                // HH:mm:ss form that SQLite's datetime produces, substring(5) drops the year and
                // its dash, leaving month, day and time.
                if( txtRegDate != null ) txtRegDate.setText(data.getReg_date().substring(5)) ;
                txtMsg = (TextView)convertView.findViewById(R.id.txtMsg) ;
                if( txtMsg != null ) txtMsg.setText(data.getData_msg()) ;
            }

            return convertView ;
        }
    }
    //--------------------------------------------------------------------------------
    public void displayList() throws Exception {
        List<BeanPush> pushList = this.getPushList() ;

        pushListAdapter adapter = new pushListAdapter<BeanPush>(this, R.layout.push_list_row, pushList) ;
        listPush.setAdapter(adapter) ;

        listPush.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in a field so the Move button's listener can still reach the item when it
                // is pressed later.
                push = (BeanPush) parent.getItemAtPosition(position) ;
                AlertDialog.Builder aBld = new AlertDialog.Builder(pushListActivity) ;
                aBld.setCancelable(true) ;
                aBld.setTitle(obl.fromHtml("<font color='#000000'>" + push.getData_title() + "</font>")) ;
                // Newlines are turned into <br/> so that line breaks survive inside the HTML font
                // wrapper. The message must be non-null.
                aBld.setMessage(obl.fromHtml("<font color='#000000'>" + push.getData_msg().replace("\n", "<br/>") + "</font>")) ;
                // The Move button is added only when the URL is neither null nor empty; otherwise
                // the dialog has only OK.
                if( push.getData_url_src() != null && ! push.getData_url_src().equals("") ){
                    aBld.setNegativeButton(R.string.btnMove, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            Intent getURL = new Intent( Intent.ACTION_VIEW, Uri.parse(push.getData_url_src())) ;
                            try {
                                startActivity(getURL) ;
                            }catch( ActivityNotFoundException e ){
                                // No installed app handles the URL
                            }
                        }
                    }) ;
                }
                // The OK listener does nothing; pressing an AlertDialog button closes the dialog
                // on its own.
                aBld.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    }
                }) ;
                aBld.show() ;
            }
        }) ;
    }
    //--------------------------------------------------------------------------------
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState) ;

        // Set before the helpers below, which receive this reference as their context.
        PushListActivity.pushListActivity = this ;

        obl = new OneboxLib( PushListActivity.pushListActivity) ;
        if( obl  == null ) obl  = new OneboxLib( PushListActivity.pushListActivity) ;
        // The locale call runs before setContentView, so the layout is inflated afterwards.
        obl.setLangLocale() ;

        pfl  = new PreferencesLib( PushListActivity.pushListActivity) ;
        setContentView( R.layout.push_list) ;
        btnHome   = (Button)findViewById(R.id.btnHome) ;
        btnBack   = (Button)findViewById(R.id.btnBack) ;
        swPushChk = (Switch)findViewById(R.id.swPushChk) ;
        listPush  = (ListView)findViewById(R.id.listPush) ;
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = PushListActivity.this.getIntent() ;
                // Hands the launching intent back with the home-move result code, so the caller
                // can react before this screen finishes.
                PushListActivity.this.setResult(MESSAGE.ACT_RET_HOME_MOVE, i) ;
                PushListActivity.this.finish() ;
            }
        }) ;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PushListActivity.this.finish() ;
            }
        }) ;
        //------------------------------------------------------------------------------------------
        swPushChk.setChecked(pfl.getPushFlag()) ;
        swPushChk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When the click fires, isChecked already reports the new position.
                push_flag = swPushChk.isChecked() ;
                // Turning push off asks for confirmation before notifying the server
                if( ! push_flag ){
                    AlertDialog.Builder aBld = new AlertDialog.Builder(pushListActivity) ;
                    // Not cancelable, so the user must choose OK, which sends the request, or
                    // Cancel, which turns the switch back on.
                    aBld.setCancelable(false) ;
                    aBld.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>")) ;
                    aBld.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.push_block_info).replace("\n", "<br/>") + "</font>")) ;

                    aBld.setPositiveButton( R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // The client is created once on first use and reused for later
                            // requests.
                            if( obc == null ) obc = new OneboxClient( PushListActivity.pushListActivity, mListener) ;
                            obc.reqPushFlag( push_flag) ;
                        }
                    }) ;
                    aBld.setNegativeButton( R.string.btnCancel, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Cancel sends no request and restores both the field and the switch
                            // to on.
                            push_flag = true ;
                            swPushChk.setChecked(push_flag) ;
                        }
                    }) ;
                    aBld.show() ;
                }
                else {
                    // Turning push on sends the request at once, without confirmation.
                    if( obc == null ) obc = new OneboxClient( PushListActivity.pushListActivity, mListener) ;
                    obc.reqPushFlag( push_flag) ;
                }
            }
        }) ;
        //------------------------------------------------------------------------------------------
        try {
            // A load failure is only logged, and the screen stays up with an empty list.
            displayList() ;
        }catch( Exception e ){
            Log.e( TAG, "??? Exception [" + e.toString() + "]" ) ;
        }
    }
    //--------------------------------------------------------------------------------
    @Override
    protected  void  onDestroy(){
        super.onDestroy() ;
        this.listPush = null ;
        // Cleared so that server callbacks arriving after destroy return early.
        PushListActivity.pushListActivity = null  ;
        if( OneboxActivity.instance() != null ) OneboxActivity.instance().setNullLastActivity() ;
    }
    //--------------------------------------------------------------------------------
    @Override
    protected  void  onResume(){
        super.onResume() ;
        // The screen is in front, so OneboxActivity's last-activity marker is cleared; onStop sets
        // it again when the screen leaves the front.
        if( OneboxActivity.instance() != null ) OneboxActivity.instance().setNullLastActivity() ;
    }
    //--------------------------------------------------------------------------------
    @Override
    protected  void  onStop(){
        super.onStop() ;
        if( OneboxActivity.instance() != null ) OneboxActivity.instance().setLastActivity("pushListActivity") ;
    }
    //---------------------------------------------------------------------------------
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override public void OneboxResponse( int serviceId, String errCode, int responseId, Object data) {
            Log.e( TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]" ) ;
            // Only responses with response id 2019 are handled here, and their data is cast to
            // ResPushFlag.
            if( responseId == MESSAGE.RES_PUSH_FLAG ) {
                // The data of a push-flag response is expected to be a ResPushFlag; its uploaded
                // result is read from it.
                BeanPushFlag bean = ((ResPushFlag) data).getIsUploaded() ;
                if( PushListActivity.pushListActivity != null ) {
                    // Only on success does the stored flag change, to the value that was sent. Any
                    // other result shows a dialog whose OK button closes the screen.
                    if( bean.getResult().equals(MESSAGE.RET_SUCCESS) ) {
                        if( push_flag ) {
                            pfl.setPushFlag( true) ;
                            Toast.makeText( PushListActivity.this, getResources().getString(R.string.tst_push_allow), Toast.LENGTH_SHORT).show() ;
                        }
                        else {
                            pfl.setPushFlag( false) ;
                            Toast.makeText( PushListActivity.this, getResources().getString(R.string.tst_push_block), Toast.LENGTH_SHORT).show() ;
                        }
                    }
                    else {
                        AlertDialog.Builder abd = new AlertDialog.Builder( PushListActivity.pushListActivity) ;
                        abd.setCancelable( false) ;
                        abd.setTitle(obl.fromHtml( "<font color='#000000'>" + getString(R.string.pu_title_info)   + "</font>"    )) ;
                        abd.setMessage(obl.fromHtml( "<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>" )) ;
                        abd.setNeutralButton( R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override public void onClick( DialogInterface dialog, int which) {
                                PushListActivity.this.finish() ;
                            }
                        }) ;
                        abd.show() ;
                    }
                }
            }
        }
        @Override public  void  OneboxNetworkError( int serviceId, int errorCode){
            Log.e( TAG, "??? ERR_CODE[" + errorCode + "]" ) ;
            // Skipped once the activity is destroyed
            if( PushListActivity.pushListActivity == null ) return ;
            // The request was not applied, so the switch goes back to the stored flag
            swPushChk.setChecked( pfl.getPushFlag()) ;
            // Known error codes map to their own toast; any other code shows the generic text with
            // the code appended.
            if( errorCode == MESSAGE.ERR_EXCPT_CODE ) Toast.makeText( pushListActivity, getString(R.string.tstErrExcptCode ), Toast.LENGTH_SHORT).show() ;
            else
            if( errorCode == MESSAGE.ERROR_NO_USIM ) Toast.makeText( pushListActivity, getString(R.string.tstNoUsimCode   ), Toast.LENGTH_SHORT).show() ;
            else
            if( errorCode == MESSAGE.ERR_DUP_CODE ) Toast.makeText( pushListActivity, getString(R.string.tstErrDupCode   ), Toast.LENGTH_SHORT).show() ;
            else              Toast.makeText( pushListActivity, getString(R.string.tstErrExcptCode ) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show() ;
        }
    } ;
}
