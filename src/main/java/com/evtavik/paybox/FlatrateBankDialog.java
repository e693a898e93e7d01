/*
 * A full-screen translucent dialog that shows a flat-rate recharge summary: bank account, phone
 * line, plan details and points, laid out from pu_rechar_flatrate_bank. The constructor only
 * stores the caller's ready-made strings and listeners. onCreate then binds the strings to the
 * layout's text views and attaches the listeners to the two buttons. The shown code never
 * dismisses the dialog itself, so closing it is left to the listeners.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class FlatrateBankDialog extends Dialog {
    private String mTitle;
    private TextView txtPuBank;
    private TextView txtPuAcct;
    private TextView txtPuAcctHd;
    private TextView txtPuTelnum;
    private TextView txtPuTelecom;
    private TextView txtPuPhonePlan;
    private TextView txtPuPlanData;
    private TextView txtPuPlanVoice;
    private TextView txtPuPlanSms;
    private TextView txtPuPoint;
    private Button btnLeft;
    private Button btnRight;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private String bank;
    private String acct;
    private String acctHd;
    private String telnum;
    private String telecom;
    private String phone_plan;
    private String plan_data;
    private String plan_voice;
    private String plan_sms;
    private String point;
    private String plan_code;

    /**
     * The one-listener form sets only the left listener and leaves every data string null, so
     * onCreate fills the views with nothing and wires only btnLeft.
     */
    public FlatrateBankDialog(Context context, String title, android.view.View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mTitle = title;
        mLeftClickListener = singleListener;
    }

    /**
     * Every value is stored exactly as given, with no checks or formatting. The strings are
     * expected to be display-ready.
     */
    public FlatrateBankDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener,
                              String bank_nm, String acct_num, String acct_hd,
                              String telnum, String telecom, String phone_plan, String plan_code, String plan_data, String plan_voice, String plan_sms,
                              String point) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;

        this.bank = bank_nm;
        this.acct = acct_num;
        this.acctHd = acct_hd;

        this.telnum = telnum;
        this.telecom = telecom;
        this.plan_code = plan_code;
        this.phone_plan = phone_plan;
        this.plan_data = plan_data;
        this.plan_voice = plan_voice;
        this.plan_sms = plan_sms;

        this.point = point;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.8 darkens what lies behind the dialog. The amount runs
        // from 0 (no dimming) to 1 (fully dark).
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // The layout must be set before the findViewById calls below, because those return views
        // only after it is set.
        setContentView(R.layout.pu_rechar_flatrate_bank);

        txtPuBank		= (TextView)findViewById(R.id.txtPuBank);
        txtPuAcct		= (TextView)findViewById(R.id.txtPuAcct);
        txtPuAcctHd     = (TextView)findViewById(R.id.txtPuAcctHd);
        txtPuTelnum     = (TextView)findViewById(R.id.txtPuTelnum);
        txtPuTelecom    = (TextView)findViewById(R.id.txtPuTelecom);
        txtPuPhonePlan  = (TextView)findViewById(R.id.txtPuPhonePlan);
        // The plan detail views use the txt...PlanDetail ids in the layout rather than the txtPu
        // prefix of the other fields.
        txtPuPlanData  	= (TextView)findViewById(R.id.txtDataPlanDetail);
        txtPuPlanVoice 	= (TextView)findViewById(R.id.txtVoicePlanDetail);
        txtPuPlanSms   	= (TextView)findViewById(R.id.txtSmsPlanDetail);
        txtPuPoint      = (TextView)findViewById(R.id.txtPuPoint);

        btnLeft			= (Button)findViewById(R.id.btnLeft);
        btnRight		= (Button)findViewById(R.id.btnRight);

        txtPuBank		.setText(bank);
        txtPuAcct		.setText(acct);
        txtPuAcctHd     .setText(acctHd);
        txtPuTelnum     .setText(telnum);
        txtPuTelecom    .setText(telecom);
        txtPuPhonePlan  .setText(phone_plan);
        txtPuPlanData   .setText(plan_data);
        txtPuPlanVoice  .setText(plan_voice);
        txtPuPlanSms    .setText(plan_sms);
        txtPuPoint      .setText(point);

        // With both listeners set, both buttons are wired. With only the left listener, btnRight
        // gets no handler. With a null left listener, neither button is wired.
        if (mLeftClickListener != null	&& mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
