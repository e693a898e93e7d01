/*
 * Shows a translucent full-screen dialog that summarises a flat-rate card recharge: card number,
 * phone number, carrier, plan name, data, voice and SMS allowances, and points, with one or two
 * buttons. The constructors only store the strings and listeners in fields. onCreate later
 * inflates the layout, copies those fields into its TextViews and wires the buttons, so every
 * value must be passed in before the dialog is shown.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class FlatrateCardDialog extends Dialog {
    // 변수
    private String mTitle;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private Button btnLeft;
    private Button btnRight;
    private String telnum;
    private String telecom;
    private String card_no;
    private String phone_plan;
    private String plan_charge;
    private String plan_data;
    private String plan_voice;
    private String plan_sms;
    private String point;
    private TextView txtPuCardNo;
    private TextView txtPuTelnum;
    private TextView txtPuTelecom;
    private TextView txtPuPhonePlan;
    private TextView txtPuPlanData;
    private TextView txtPuPlanVoice;
    private TextView txtPuPlanSms;
    private TextView txtPuPoint;


    /**
     * With the single-listener constructor, every detail string stays null, so the text views in
     * onCreate get no content. Only the left button gets a handler.
     */
    public FlatrateCardDialog(Context context, String title,
                              View.OnClickListener singleListener) {
        // The translucent no-title theme gives a transparent, title-less window, and onCreate then
        // adds the dim behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = singleListener;
    }

    public FlatrateCardDialog(Context context, String title,
                              View.OnClickListener leftListener, View.OnClickListener rightListener, String card_no, String telnum, String telecom,
                              String phone_plan, String plan_charge, String plan_data, String plan_voice, String plan_sms, String point) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.card_no = card_no; // 카드 번호
        this.telnum = telnum; // 전화번호
        this.telecom = telecom; // 통신사
        this.phone_plan = phone_plan; // 요금제 명
        this.plan_charge = plan_charge; // 상품료
        this.plan_data = plan_data;     // 모바일 데이터 제공량
        this.plan_voice = plan_voice;   // 일반통화 제공량
        this.plan_sms = plan_sms;     // 일반 SMS 제공량
        this.point = point;			// 포인트
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A new LayoutParams replaces the window attributes instead of editing the existing ones.
        // FLAG_DIM_BEHIND with dimAmount 0.8 darkens the screen behind the dialog by 80 percent.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.pu_rechar_flatrate_card);
        // The lookups must come after setContentView, or findViewById finds nothing. The data,
        // voice and SMS views use ids named txtDataPlanDetail, txtVoicePlanDetail and
        // txtSmsPlanDetail, not the txtPu prefix.
        txtPuCardNo = (TextView) findViewById(R.id.txtPuCardNo);
        txtPuTelnum = (TextView) findViewById(R.id.txtPuTelnum);
        txtPuTelecom = (TextView) findViewById(R.id.txtPuTelecom);
        txtPuPhonePlan = (TextView) findViewById(R.id.txtPuPhonePlan);
        txtPuPlanData = (TextView) findViewById(R.id.txtDataPlanDetail);
        txtPuPlanVoice = (TextView) findViewById(R.id.txtVoicePlanDetail);
        txtPuPlanSms = (TextView) findViewById(R.id.txtSmsPlanDetail);
        txtPuPoint = (TextView) findViewById(R.id.txtPuPoint);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);

        txtPuCardNo.setText(card_no);
        txtPuTelnum.setText(telnum);
        txtPuTelecom.setText(telecom);
        txtPuPhonePlan.setText(phone_plan);
        txtPuPlanData.setText(plan_data);
        txtPuPlanVoice.setText(plan_voice);
        txtPuPlanSms.setText(plan_sms);
        txtPuPoint.setText(point);

        // 클릭 이벤트 셋팅
        if (mLeftClickListener != null && mRightClickListener != null) {
            // When both listeners are given, each button gets its own handler.
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null
                && mRightClickListener == null) {
            // With only a left listener, btnRight keeps no click handler. With no left listener at
            // all, neither button is wired.
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
