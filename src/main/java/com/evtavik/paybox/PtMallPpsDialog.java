/*
 * Shows a phone number, an amount and a point balance in a full-screen translucent dialog, with
 * two buttons whose click handlers come from the caller. The constructors only store values.
 * onCreate dims the background, inflates the layout, fills the three text views and attaches
 * whichever listeners are present.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PtMallPpsDialog extends Dialog {
    private TextView txtPuTelnum, txtPuAmt, txtPuPointBal;
    private Button btnLeft, btnRight;

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private String mTitle;

    private String telnum, amt, point;

    /**
     * This constructor leaves the number, amount and balance null and sets no right listener.
     */
    public PtMallPpsDialog(Context context, String title, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    public PtMallPpsDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String telnum, String amt, String point) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.telnum = telnum;
        this.amt = amt;
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes as a whole; a dimAmount of 0.8
        // darkens most of what lies behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // 다이얼로그 화면 설정
        setContentView(R.layout.pu_pt_mall_pps);

        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuAmt = (TextView) findViewById(R.id.txtPuAmt);
        txtPuPointBal = (TextView) findViewById(R.id.txtPuPointBal);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);

        txtPuTelnum.setText(telnum);
        txtPuAmt.setText(amt);
        txtPuPointBal.setText(point);

        // 클릭 이벤트 셋팅
        if (mLeftClickListener != null && mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
