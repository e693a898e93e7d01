/*
 * Shows a dimmed, translucent, title-less dialog that fills four text views from strings given to
 * its constructor and wires its two buttons to click listeners supplied by the caller. The full
 * constructor stores the strings and both listeners, and onCreate later inflates the layout,
 * copies the strings into the views and attaches the listeners. The one-listener constructor
 * leaves all four strings null and sets only the left listener.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PpsBoxDialog extends Dialog {
    private Button         btnLeft;
    private Button         btnRight;
    private TextView       txtPuTelnum;
    private TextView       txtPuAmt;
    private TextView       txtPuPoint;
    private TextView       txtPuBoxBal;

    private String         mTitle;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    private String         telnum;
    private String         amt;
    private String         point;
    private String         box_balance;

    public PpsBoxDialog(Context context, String title, View.OnClickListener singleListener) {
        // The translucent, no-title theme lets the dimmed content behind the dialog show around
        // the layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    public PpsBoxDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String telnum, String amt, String point, String box_balance) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.telnum = telnum;
        this.amt = amt;
        this.point = point;
        this.box_balance = box_balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams is applied instead of the window's current one. Only the dim-behind
        // flag and its 0.8 amount are chosen here; every other attribute takes that new object's
        // defaults.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.pu_rechar_pps_box);

        // These lookups must follow setContentView, because before it findViewById finds none of
        // these views.
        txtPuTelnum     = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt        = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPoint      = (TextView) findViewById(R.id.txtPuPoint);
        txtPuBoxBal     = (TextView) findViewById(R.id.txtPuBoxBal);
        btnLeft        = (Button) findViewById(R.id.btnLeft);
        btnRight       = (Button) findViewById(R.id.btnRight);

        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPoint.setText(point);
        txtPuBoxBal.setText(box_balance);

        // With both listeners, each button gets its own. With only the left one, the right button
        // gets none. If the left listener is null, nothing is attached, even when a right listener
        // was passed.
        if (mLeftClickListener != null && mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
