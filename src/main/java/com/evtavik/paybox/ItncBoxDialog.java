/*
 * Shows a full-screen translucent dialog with phone number, amount, point, b_amt and box balance
 * strings, plus a left and a right button. The constructor stores the values and listeners. When
 * the dialog is first shown, onCreate dims the background, inflates the layout, fills each
 * TextView from the stored strings and attaches the listeners. Closing the dialog is not handled
 * here.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ItncBoxDialog extends Dialog{
	
	private String mTitle;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	
	private TextView txtPuTelnum;
	private TextView txtPuAmt;
	private TextView txtPuPoint;
	private TextView txtPuBAmt;
	private TextView txtPuBoxBal;

	private String telnum = null;
	private String amt = null;
	private String point = null;
	private String b_amt = null;
	private String box_balance = null;
	
	private Button btnLeft;
	private Button btnRight;
	
	/**
	 * Single-listener form: the display strings stay null, and only the left button receives a
	 * listener in onCreate.
	 */
	public ItncBoxDialog(Context context, String title, View.OnClickListener singleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
        mLeftClickListener = singleListener;
	}
	 
    /**
     * Values are held as given and read only in onCreate, so they must be final by the time the
     * dialog is first shown.
     */
    public ItncBoxDialog(Context context, String title, View.OnClickListener leftListener, 
    		View.OnClickListener rightListener, String telnum, String amt, 
    		String point, String b_amt, String box_balance) {
    	
    	super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        
        this.telnum = telnum;
        this.amt = amt;
        this.point = point;
        this.b_amt = b_amt;
        this.box_balance = box_balance;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        
        // 배경 투명 해제
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.8 is the dim level applied behind the dialog; it needs the FLAG_DIM_BEHIND flag set
        // just above.
        lpWindow.dimAmount = 0.8f;

        getWindow().setAttributes(lpWindow);
        
        setContentView(R.layout.pu_rechar_itnc_box);
        
        // Lookups come after setContentView because the views exist only once the layout is
        // inflated.
        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPoint = (TextView) findViewById(R.id.txtPuPoint);
        txtPuBAmt = (TextView) findViewById(R.id.txtPuBAmt);
        txtPuBoxBal = (TextView) findViewById(R.id.txtPuBoxBal);
        
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
 
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPoint.setText(point);
        txtPuBAmt.setText(b_amt);
        txtPuBoxBal.setText(box_balance);
        
        // The left listener is required for any binding: both present binds both buttons, left
        // alone binds the left, and a right listener without a left one is ignored.
        if ((mLeftClickListener != null) && (mRightClickListener != null)) {
        	btnLeft.setOnClickListener(mLeftClickListener);
        	btnRight.setOnClickListener(mRightClickListener);
        } else if ((mLeftClickListener != null) && (mRightClickListener == null)) {
        	btnLeft.setOnClickListener(mLeftClickListener);
        }
        
    }
}
