/*
 * Shows a dimmed, translucent, title-less dialog that displays four strings in text views and
 * hands button clicks to listeners supplied by the caller. The constructors only store values.
 * onCreate inflates the layout, looks up the views, copies the strings in and attaches the
 * listeners, so the text is fixed once the dialog is created. The single-listener constructor
 * leaves all four strings null.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PpsCardDialog extends Dialog {
    private Button         btnLeft;
    private Button         btnRight;
    private TextView       txtPuCardNo;
    private TextView       txtPuTelnum;
    private TextView       txtPuAmt;
    private TextView       txtPuPoint;

    private String         mTitle;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    private String         card_no;
    private String         telnum;
    private String         amt;
    private String         point;

    public PpsCardDialog(Context context, String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    /**
     * The four strings go to the card number, phone number, amount and point views in that order,
     * so swapping arguments swaps what is shown.
     */
    public PpsCardDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String card_no, String telnum, String amt, String point) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.card_no = card_no;
        this.telnum = telnum;
        this.amt = amt;
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces the window attributes as a whole. FLAG_DIM_BEHIND with
        // dimAmount 0.8 darkens whatever lies behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.pu_rechar_pps_card);

        // The view lookups depend on setContentView having run just above, otherwise each would
        // return null.
        txtPuCardNo = (TextView) findViewById(R.id.txtPuCardNo);
        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt    = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPoint  = (TextView) findViewById(R.id.txtPuPoint);
        btnLeft     = (Button) findViewById(R.id.btnLeft);
        btnRight    = (Button) findViewById(R.id.btnRight);

        txtPuCardNo.setText(card_no);
        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPoint.setText(point);

        // Listeners are attached only when the left one exists. Left only means the right button
        // has no handler, and a right listener paired with a null left one is never used.
        if (mLeftClickListener != null && mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
