/*
 * Shows a full-screen translucent dialog with card number, phone number, amount, point and b_amt
 * strings, plus a left and a right button. The constructor keeps the values and listeners.
 * onCreate, run when the dialog is first shown, dims what is behind it, inflates the layout,
 * writes the strings into their TextViews and hooks the listeners to the buttons. Nothing here
 * dismisses the dialog.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ItncCardDialog extends Dialog{
	
	private String mTitle;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	
	private TextView txtPuCardNo;
	private TextView txtPuTelnum;
	private TextView txtPuAmt;
	private TextView txtPuPoint;
	private TextView txtPuBAmt;

	private String card_no = null;
	private String telnum = null;
	private String amt = null;
	private String point = null;
	private String b_amt = null;
	
	private Button btnLeft;
	private Button btnRight;
	
	/**
	 * With one listener, the card and amount strings stay null, and onCreate binds that listener
	 * to the left button only.
	 */
	public ItncCardDialog(Context context, String title, View.OnClickListener singleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
        mLeftClickListener = singleListener;
	}
	 
    /**
     * The card_tel argument is stored as telnum and shown in the phone-number TextView.
     */
    public ItncCardDialog(Context context, String title, View.OnClickListener leftListener, 
    		View.OnClickListener rightListener, String card_no, String card_tel, 
    		String amt, String point, String b_amt) {
    	
    	super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        this.card_no = card_no;
        this.telnum = card_tel;
        this.amt = amt;
        this.point = point;
        this.b_amt = b_amt;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        
        // 배경 투명 해제
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The 0.8 dim level applies only because FLAG_DIM_BEHIND is set on the line above.
        lpWindow.dimAmount = 0.8f;

        getWindow().setAttributes(lpWindow);
        
        setContentView(R.layout.pu_rechar_itnc_card);
        
        // Must run after setContentView, as the views are inflated by that call.
        txtPuCardNo = (TextView) findViewById(R.id.txtPuCardNo);
        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPoint = (TextView) findViewById(R.id.txtPuPoint);
        txtPuBAmt = (TextView) findViewById(R.id.txtPuBAmt);
        
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
 
        txtPuCardNo.setText(card_no);
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPoint.setText(point);
        txtPuBAmt.setText(b_amt);
        
        // Binding depends on the left listener: with both, both buttons act; with only left, only
        // the left acts; without a left one, no button gets a listener.
        if ((mLeftClickListener != null) && (mRightClickListener != null)) {
        	btnLeft.setOnClickListener(mLeftClickListener);
        	btnRight.setOnClickListener(mRightClickListener);
        } else if ((mLeftClickListener != null) && (mRightClickListener == null)) {
        	btnLeft.setOnClickListener(mLeftClickListener);
        }
        
    }
}
