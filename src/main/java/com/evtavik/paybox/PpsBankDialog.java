/*
 * Confirmation dialog that shows six caller-supplied strings: bank, account, account holder, phone
 * number, amount and point. Clicks on its two buttons are forwarded to caller-supplied listeners.
 * The constructor only keeps the strings and listeners. onCreate, called by the platform when the
 * dialog is first shown, dims the window, inflates pu_rechar_pps_bank, writes the strings into
 * their text views and attaches the listeners. Because the views are filled only there, the values
 * must be known when the dialog is constructed.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PpsBankDialog extends Dialog {
	
	private TextView txtPuBank;
	private TextView txtPuAcct;
	private TextView txtPuAcctHd;
	private TextView txtPuTelnum;
	private TextView txtPuAmt;
	private TextView txtPuPoint;
	
	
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
    private String point;
    
    
    /**
     * With this constructor all six display strings stay null, and at most the left button is
     * wired in onCreate.
     */
    public PpsBankDialog(Context context, final String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = singleListener;
    }
          
    public PpsBankDialog(Context context, final String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String m_bank, String m_acct, String m_acct_hd,String m_telnum,String m_amt,String m_point) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        
        bank = m_bank;
        acct = m_acct;
        acctHd = m_acct_hd;
        telnum = m_telnum;
        amt = m_amt;
        point = m_point;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A new LayoutParams replaces the window's attributes, so only FLAG_DIM_BEHIND and the 0.8
        // dim amount set here apply to the window.
        final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.pu_rechar_pps_bank);

        // These lookups depend on setContentView having inflated the layout; before that,
        // findViewById returns null and the setText calls would throw.
        txtPuBank = (TextView)findViewById(R.id.txtPuBank);
        txtPuAcct = (TextView)findViewById(R.id.txtPuAcct);
        txtPuAcctHd = (TextView)findViewById(R.id.txtPuAcctHd);        
        txtPuTelnum = (TextView)findViewById(R.id.txtPuTelnum);        
        txtPuAmt = (TextView)findViewById(R.id.txtPuAmt);                
        txtPuPoint = (TextView)findViewById(R.id.txtPuPoint);                
        
        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnRight = (Button)findViewById(R.id.btnRight);

        txtPuBank.setText(bank);
        txtPuAcct.setText(acct);
        txtPuAcctHd.setText(acctHd);
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPoint.setText(point);
        
		// Wiring needs a left listener. With both, each button gets its own; with only the left,
		// the right button stays inert; with no left listener, neither button responds, even if a
		// right one was given. Nothing here dismisses the dialog, so the listeners must do it.
		if (mLeftClickListener != null && mRightClickListener != null) {
			this.btnLeft.setOnClickListener(mLeftClickListener);
			this.btnRight.setOnClickListener(mRightClickListener);
		} else if (mLeftClickListener != null && mRightClickListener == null) {
			this.btnLeft.setOnClickListener(mLeftClickListener);
		}
    
    }

}
