/*
 * A full-screen translucent dialog that shows a flat-rate recharge paid from the box balance:
 * phone line, plan details, points and remaining balance, laid out from pu_rechar_flatrate_box.
 * The constructor stores the caller's strings and listeners unchanged. onCreate inflates the
 * layout, copies each string into its text view and attaches the listeners to btnLeft and
 * btnRight. The shown code never closes the dialog itself, so closing it is left to the listeners.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class FlatrateBoxDialog extends Dialog {
    private String mTitle;
    private TextView txtPuTelnum;
    private TextView txtPuTelecom;
    private TextView txtPuPhonePlan;
    private TextView txtPuPlanData;
    private TextView txtPuPlanVoice;
    private TextView txtPuPlanSms;
    private TextView txtPuPoint;
    private TextView txtPuBoxBal;
    private Button btnLeft;
    private Button btnRight;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private String telnum;
    private String telecom;
    private String phone_plan;
    private String plan_data;
    private String plan_voice;
    private String plan_sms;
    private String point;
    private String box_balance;
    private String plan_charge;

    /**
     * This form sets only the left listener. Every display string stays null, and only btnLeft
     * receives a handler.
     */
    public FlatrateBoxDialog(Context context, String title, android.view.View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mTitle = title;
        mLeftClickListener = singleListener;
    }

    /**
     * All values are stored as given, without checks or formatting. box_balance goes to
     * txtPuBoxBal.
     */
    public FlatrateBoxDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener,
                             String telnum, String telecom, String phone_plan, String plan_charge, String plan_data, String plan_voice, String plan_sms,
                             String point, String box_balance) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;

        this.telnum = telnum;
        this.telecom = telecom;
        this.phone_plan = phone_plan;
        this.plan_charge = plan_charge;
        this.plan_data = plan_data;
        this.plan_voice = plan_voice;
        this.plan_sms = plan_sms;

        this.point = point;
        this.box_balance = box_balance;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the screen behind the dialog to 0.8 on the 0 to 1 scale, where 1 is fully dark.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // The layout must be set before the findViewById calls below, because those find nothing
        // earlier.
        setContentView(R.layout.pu_rechar_flatrate_box);

        txtPuTelnum     = (TextView)findViewById(R.id.txtPuTelnum);
        txtPuTelecom    = (TextView)findViewById(R.id.txtPuTelecom);
        txtPuPhonePlan  = (TextView)findViewById(R.id.txtPuPhonePlan);
        // The plan detail ids follow the txt...PlanDetail naming of the layout rather than the
        // txtPu prefix.
        txtPuPlanData   = (TextView)findViewById(R.id.txtDataPlanDetail);
        txtPuPlanVoice  = (TextView)findViewById(R.id.txtVoicePlanDetail);
        txtPuPlanSms    = (TextView)findViewById(R.id.txtSmsPlanDetail);
        txtPuPoint      = (TextView)findViewById(R.id.txtPuPoint);
        txtPuBoxBal     = (TextView)findViewById(R.id.txtPuBoxBal);

        btnLeft			= (Button)findViewById(R.id.btnLeft);
        btnRight		= (Button)findViewById(R.id.btnRight);

        txtPuTelnum     .setText(telnum);
        txtPuTelecom    .setText(telecom);
        txtPuPhonePlan  .setText(phone_plan);
        txtPuPlanData   .setText(plan_data);
        txtPuPlanVoice  .setText(plan_voice);
        txtPuPlanSms    .setText(plan_sms);
        txtPuPoint      .setText(point);
        txtPuBoxBal     .setText(box_balance);

        // btnRight gets a handler only when both listeners are set. A null left listener leaves
        // both buttons unwired.
        if (mLeftClickListener != null	&& mRightClickListener != null) {
            btnLeft.setOnClickListener(mLeftClickListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (mLeftClickListener != null && mRightClickListener == null) {
            btnLeft.setOnClickListener(mLeftClickListener);
        }
    }
}
