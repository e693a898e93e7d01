/*
 * Confirmation dialog that shows a card number, a phone number and an amount from
 * pu_rechar_os_card, and forwards clicks on its two buttons to caller-supplied listeners. Values
 * given to the constructor are held in fields until onCreate, run on first show, dims the window,
 * inflates the layout, writes them into the text views and attaches the listeners.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class OsCardDialog extends Dialog {
	
	private TextView txtPuCardNo;
	private TextView txtPuTelnum;
	private TextView txtPuAmt;

	
    private Button btnLeft;
    private Button btnRight;

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
   
    private String mTitle;

    private String card_no;
    private String telnum;
    private String amt;
    
    
    /**
     * The card number, phone number and amount remain null with this constructor, and the right
     * button gets no listener.
     */
    public OsCardDialog(Context context, final String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = singleListener;
    }
          
    public OsCardDialog(Context context, final String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String m_card_no,String m_telnum,String m_amt) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        
        card_no = m_card_no;
        telnum = m_telnum;
        amt = m_amt;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The new LayoutParams overwrites the window's attributes, applying FLAG_DIM_BEHIND with a
        // dim amount of 0.8.
        final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.pu_rechar_os_card);

        // Must follow setContentView; the ids are resolved in the inflated pu_rechar_os_card
        // layout.
        txtPuCardNo = (TextView)findViewById(R.id.txtPuCardNo);
        txtPuTelnum = (TextView)findViewById(R.id.txtPuTelnum);        
        txtPuAmt = (TextView)findViewById(R.id.txtPuAmt);        
        
        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnRight = (Button)findViewById(R.id.btnRight);

        txtPuCardNo.setText(card_no);
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        
		// The right listener is used only together with a left one. If the left listener is null,
		// neither button is wired, and tapping does nothing.
		if (mLeftClickListener != null && mRightClickListener != null) {
			this.btnLeft.setOnClickListener(mLeftClickListener);
			this.btnRight.setOnClickListener(mRightClickListener);
		} else if (mLeftClickListener != null && mRightClickListener == null) {
			this.btnLeft.setOnClickListener(mLeftClickListener);
		}
    
    }

}
