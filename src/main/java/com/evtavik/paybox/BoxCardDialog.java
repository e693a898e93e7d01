/*
 * Shows the same dimmed, translucent dialog pattern with a card layout. The constructor stores the
 * card_no and amt strings and two listeners, and onCreate displays those strings and wires the
 * left and right buttons.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class BoxCardDialog extends Dialog{

	private String mTitle;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	/**
	 * Explicitly null; the three-argument constructor leaves them so, and onCreate then passes
	 * null to both text views.
	 */
	private String card_no=null, amt=null;

	private Button btnLeft;
	private Button btnRight;

	private TextView txtPuCardNo;
	private TextView txtPuAmt;

	public BoxCardDialog(Context context, String title, View.OnClickListener singleListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mLeftClickListener = singleListener;
	}

	public BoxCardDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String cardno, String amt) {
	    super(context, android.R.style.Theme_Translucent_NoTitleBar);

	    this.mTitle = title;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		this.card_no = cardno;
		this.amt = amt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    WindowManager.LayoutParams  lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.80f;
	    getWindow().setAttributes(lpWindow);

	    setContentView(R.layout.pu_rechar_box_card);

	    // The lookups come after setContentView because findViewById searches only the content set
	    // there; earlier lookups would return null.
	    txtPuCardNo = (TextView)findViewById(R.id.txtPuCardNo);
	    txtPuAmt = (TextView)findViewById(R.id.txtPuAmt);
	    btnLeft = (Button)findViewById(R.id.btnLeft);
	    btnRight = (Button)findViewById(R.id.btnRight);

	    txtPuCardNo.setText(card_no);
	    txtPuAmt.setText(amt);

		// 클릭 이벤트 설정
		if (mLeftClickListener != null && mRightClickListener != null) {
			// Both buttons are wired only when both listeners exist. A lone left listener wires
			// just the left button, and a null left listener leaves both unwired.
			btnLeft.setOnClickListener(mLeftClickListener);
			btnRight.setOnClickListener(mRightClickListener);
		} else if (mLeftClickListener != null && mRightClickListener == null) {
			btnLeft.setOnClickListener(mLeftClickListener);
		}
	}

}
