/*
 * Shows a full-screen translucent dialog that dims what is behind it and displays a coupon image,
 * an amount and a point balance passed to the constructor. The constructors only store values and
 * listeners. onCreate applies them to the views and attaches the caller's listeners to the left
 * and right buttons. When only a left listener is given, just the left button gets one.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PtMallCpDialog extends Dialog {
    private ImageView imgStore;
    private TextView txtPuAmt;
    private TextView txtPuPointBal;
    private Button btnLeft, btnRight;
    private String mTitle;                    // 다이얼로그 타이틀
    /**
     * An image resource id; it stays 0 when the three-argument constructor is used.
     */
    private int coupon;               // 쿠폰 이미지 리소스
    private String amt;
    private String point_bal;
    private View.OnClickListener mLeftClickListener;        // Left 버튼 리스너
    private View.OnClickListener mRightClickListener;    // Right 버튼 리스너

    /**
     *
     * @param context
     * @param title         다이얼로그 타이틀
     * @param lLisender     Left 버튼 단일리스너
     */
    public PtMallCpDialog(Context context, String title, View.OnClickListener lLisender) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = lLisender;
    }

    public PtMallCpDialog(Context context, String title, View.OnClickListener lLisender, View.OnClickListener rLisender, int coupon, String amt, String point_bal) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = lLisender;
        this.mRightClickListener = rLisender;
        this.coupon = coupon;
        this.amt = amt;
        this.point_bal = point_bal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces the window's attributes, so only the dim flag and the 0.8
        // dim amount are set explicitly; the other fields keep LayoutParams defaults.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);


        setContentView(R.layout.pu_pt_mall_cp);

        imgStore = (ImageView)findViewById(R.id.imgStore);
        txtPuAmt = (TextView)findViewById(R.id.txtPuAmt);
        txtPuPointBal = (TextView)findViewById(R.id.txtPuPointBal);
        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnRight = (Button)findViewById(R.id.btnRight);

        // The fields are applied only here, so values must come through a constructor before the
        // dialog is shown.
        imgStore.setImageResource(coupon);
        txtPuAmt.setText(amt);
        txtPuPointBal.setText(point_bal);


        // 클릭 이벤트 셋팅
        if (mLeftClickListener != null && mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
