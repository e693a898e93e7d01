/*
 * Shows a translucent, title-less dialog with the screen behind it dimmed, fills four text views
 * with the bank, acct, acctHd and amt strings, and attaches caller listeners to a left and a right
 * button. The constructors only store values. The views are looked up and filled in onCreate,
 * which the Dialog base class runs before the first show.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class BoxBankDialog extends Dialog{

	private String mTitle;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private String bank, acct, acctHd, amt;

	private Button btnLeft;
	private Button btnRight;

	private TextView txtPuBank;
	private TextView txtPuAcct;
	private TextView txtPuAcctHd;
	private TextView txtPuAmt;

	/**
	 * Leaves bank, acct, acctHd and amt null, so onCreate passes null to every text view, and only
	 * the left button can receive a listener.
	 */
	public BoxBankDialog(Context context, String title, View.OnClickListener singleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mLeftClickListener = singleListener;
	}

	public BoxBankDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String r_bank, String r_acct, String r_acctHd, String r_amt ) {
	    super(context, android.R.style.Theme_Translucent_NoTitleBar);

	    this.mTitle = title;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		this.bank = r_bank;
		this.acct = r_acct;
		this.acctHd = r_acctHd;
		this.amt = r_amt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    // Dims what lies behind the dialog at 0.80, on top of the translucent theme chosen in the
	    // constructor.
	    lpWindow.dimAmount = 0.80f;
	    getWindow().setAttributes(lpWindow);

	    setContentView(R.layout.pu_rechar_box_bank);

	    txtPuBank = (TextView)findViewById(R.id.txtPuBank);
	    txtPuAcct = (TextView)findViewById(R.id.txtPuAcct);
	    txtPuAcctHd = (TextView)findViewById(R.id.txtPuAcctHd);
	    txtPuAmt = (TextView)findViewById(R.id.txtPuAmt);

		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnRight = (Button)findViewById(R.id.btnRight);

		txtPuBank.setText(bank);
		txtPuAcct.setText(acct);
		txtPuAcctHd.setText(acctHd);
		txtPuAmt.setText(amt);

		// 클릭 이벤트 설정
		if (mLeftClickListener != null && mRightClickListener != null) {
			// When both listeners exist, each button gets its own. With only a left listener, the
			// right button gets none, and with no left listener neither button is wired.
			btnLeft.setOnClickListener(mLeftClickListener);
			btnRight.setOnClickListener(mRightClickListener);
		} else if (mLeftClickListener != null && mRightClickListener == null) {
			btnLeft.setOnClickListener(mLeftClickListener);
		}
	}

}
