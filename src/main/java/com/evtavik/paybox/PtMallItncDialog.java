/*
 * Shows a popup with a phone number, an amount and a point balance, plus two buttons whose click
 * handlers the caller supplies. In onCreate the window dims what lies behind it by 0.8, and the
 * three values are written into the layout's text views. Through the single-listener constructor,
 * only the left button gets a handler and the three texts stay null.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PtMallItncDialog extends Dialog {
    private TextView txtPuAmt, txtPuPointBal, txtPuTelnum;
    private Button btnLeft, btnRight;
    private String mTitle, amt, point, telnum;
    private View.OnClickListener mLeftClickListener = null;
    private View.OnClickListener mRightClickListener = null;

    /**
     * Only the left listener is stored. telnum, amt and point remain null, so the text views are
     * set to null.
     */
    public PtMallItncDialog(Context context, String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    public PtMallItncDialog(Context context, String title, View.OnClickListener left, View.OnClickListener right,
                            String telnum, String amt, String point) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = left;
        this.mRightClickListener = right;

        this.telnum = telnum;
        this.amt = amt;
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The params are built fresh rather than copied from the window, so setAttributes applies
        // default values plus the dim flag and amount.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.pu_pt_mall_itnc);

        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPointBal = (TextView) findViewById(R.id.txtPuPointBal);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);

        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPointBal.setText(point);

        // If only the right listener is given, neither button gets a handler. If neither is given,
        // clicks do nothing.
        if(this.mLeftClickListener != null && this.mRightClickListener != null) {
            btnLeft.setOnClickListener(this.mLeftClickListener);
            btnRight.setOnClickListener(this.mRightClickListener);
        } else if(this.mLeftClickListener != null && this.mRightClickListener == null) {
            btnLeft.setOnClickListener(this.mLeftClickListener);
        }
    }
}
