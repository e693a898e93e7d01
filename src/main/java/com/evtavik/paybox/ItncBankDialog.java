/*
 * Shows a full-screen translucent dialog with bank, account, account holder, phone number, amount,
 * point and b_amt strings, plus a left and a right button. The constructor only stores the values
 * and listeners. onCreate, which the framework runs when the dialog is first shown, dims the
 * screen behind, inflates the layout, copies each stored string into its TextView and binds the
 * listeners to the buttons. No code here dismisses the dialog.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ItncBankDialog extends Dialog{
	
	private String mTitle;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	
	private TextView txtPuBank;
	private TextView txtPuAcct;
	private TextView txtPuAcctHd;
	private TextView txtPuTelnum;
	private TextView txtPuAmt;
	private TextView txtPuPoint;
	private TextView txtPuBAmt;

	private String bank = null;
	private String acct = null;
	private String acctHd = null;
	private String telnum = null;
	private String amt = null;
	private String point = null;
	private String b_amt = null;
	
	private Button btnLeft;
	private Button btnRight;
	
	/**
	 * Single-button form: only the left listener is stored, so every text field stays null and
	 * onCreate binds just the left button.
	 */
	public ItncBankDialog(Context context, String title, View.OnClickListener singleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
        mLeftClickListener = singleListener;
	}
	
	/**
	 * The strings are only read in onCreate, so they are shown as passed here; acct_hd is stored
	 * as acctHd.
	 */
	public ItncBankDialog(Context context, String title, View.OnClickListener leftListener, 
			View.OnClickListener rightListener, String bank, String acct, 
			String acct_hd, String telnum, String amt, String point, String b_amt) {
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        this.bank = bank;
        this.acct = acct;
        this.acctHd = acct_hd;
        this.telnum = telnum;
        this.amt = amt;
        this.point = point;
        this.b_amt = b_amt;
    }
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        
        // 배경 투명 해제
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount 0.8 has effect only because FLAG_DIM_BEHIND is set above; it darkens what lies
        // behind the dialog.
        lpWindow.dimAmount = 0.8f;

        getWindow().setAttributes(lpWindow);
        
        setContentView(R.layout.pu_rechar_itnc_bank);
        
        // These lookups must follow setContentView, since before it findViewById finds none of the
        // layout's views.
        txtPuBank = (TextView) findViewById(R.id.txtPuBank);
        txtPuAcct = (TextView) findViewById(R.id.txtPuAcct);
        txtPuAcctHd = (TextView) findViewById(R.id.txtPuAcctHd);
        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPoint = (TextView) findViewById(R.id.txtPuPoint);
        txtPuBAmt = (TextView) findViewById(R.id.txtPuBAmt);
        
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
 
        txtPuBank.setText(bank);
        txtPuAcct.setText(acct);
        txtPuAcctHd.setText(acctHd);
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPoint.setText(point);
        txtPuBAmt.setText(b_amt);
        
        // With both listeners, both buttons are bound; with only a left one, just the left button
        // is bound; with no left listener, neither is bound, even if a right one was given.
        if ((mLeftClickListener != null) && (mRightClickListener != null)) {
        	btnLeft.setOnClickListener(mLeftClickListener);
        	btnRight.setOnClickListener(mRightClickListener);
        } else if ((mLeftClickListener != null) && (mRightClickListener == null)) {
        	btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
