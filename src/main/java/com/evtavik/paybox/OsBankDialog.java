/*
 * Shows a full-screen translucent confirmation dialog with five caller-supplied strings: bank,
 * account, account holder, phone number and amount. Clicks on its two buttons go to listeners the
 * caller passes in. The constructor only stores the strings and listeners. onCreate, which the
 * platform runs when the dialog is first shown, inflates pu_rechar_os_bank, copies the stored
 * strings into its text views and wires the buttons. Values must be passed to the constructor,
 * because nothing updates the views after onCreate.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class OsBankDialog extends Dialog {
	
	private TextView txtPuBank;
	private TextView txtPuAcct;
	private TextView txtPuAcctHd;
	private TextView txtPuTelnum;
	private TextView txtPuAmt;
	
    private Button btnLeft;
    private Button btnRight;

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
   
    private String mTitle;

    private String bank;
    private String acct;
    private String acctHd;
    private String telnum;
    private String amt;
    
    /**
     * With this constructor the five display strings stay null, and only the left button can
     * receive a listener in onCreate.
     */
    public OsBankDialog(Context context, final String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = singleListener;
    }
          
    public OsBankDialog(Context context, final String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String m_bank, String m_acct, String m_acct_hd,String m_telnum,String m_amt) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        
        bank = m_bank;
        acct = m_acct;
        acctHd = m_acct_hd;
        telnum = m_telnum;
        amt = m_amt;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes with only FLAG_DIM_BEHIND and a
        // dim amount of 0.8, so the screen behind the dialog is darkened to 80 percent.
        final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.pu_rechar_os_bank);

        // These lookups must come after setContentView; before it, findViewById returns null and
        // the setText calls below would throw.
        txtPuBank = (TextView)findViewById(R.id.txtPuBank);
        txtPuAcct = (TextView)findViewById(R.id.txtPuAcct);
        txtPuAcctHd = (TextView)findViewById(R.id.txtPuAcctHd);        
        txtPuTelnum = (TextView)findViewById(R.id.txtPuTelnum);        
        txtPuAmt = (TextView)findViewById(R.id.txtPuAmt);        
        
        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnRight = (Button)findViewById(R.id.btnRight);

        txtPuBank.setText(bank);
        txtPuAcct.setText(acct);
        txtPuAcctHd.setText(acctHd);
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        
		// A right listener given without a left one is never attached, and a button with no
		// listener does nothing when tapped. Nothing in this class dismisses the dialog, so the
		// listeners have to do that.
		if (mLeftClickListener != null && mRightClickListener != null) {
			this.btnLeft.setOnClickListener(mLeftClickListener);
			this.btnRight.setOnClickListener(mRightClickListener);
		} else if (mLeftClickListener != null && mRightClickListener == null) {
			this.btnLeft.setOnClickListener(mLeftClickListener);
		}
    
    }

}
