/*
 * Shows a translucent dialog that dims the screen behind it and displays a phone number, an amount
 * and a point balance supplied by its caller. The seven-argument constructor stores these texts
 * and two click listeners, and onCreate binds the listeners to the left and right buttons. The
 * three-argument constructor sets only the left listener.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PtMallOsDialog extends Dialog {
    private String mTitle;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    private TextView txtPuTelnum;
    private TextView txtPuAmt;
    private TextView txtPuPointBal;
    private Button btnLeft;
    private Button btnRight;

    private String telnum;
    private String amt;
    private String point_bal;

    /**
     * Single-action form: only the left button receives a listener, and the three texts are not
     * supplied.
     */
    public PtMallOsDialog(Context context, String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    public PtMallOsDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String telnum, String amt, String point_bal) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.telnum = telnum;
        this.amt = amt;
        this.point_bal = point_bal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount ranges from 0 (no dimming) to 1 (fully dark), so 0.8 darkens the content
        // behind the dialog strongly.
        lpWindow.dimAmount = 0.8f;

        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.pu_pt_mall_os);

        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPointBal = (TextView) findViewById(R.id.txtPuPointBal);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);

        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPointBal.setText(point_bal);

        // With both listeners both buttons act; with only the left one, the right button is left
        // without a listener; with no left listener, neither button is bound.
        if (mLeftClickListener != null && mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
