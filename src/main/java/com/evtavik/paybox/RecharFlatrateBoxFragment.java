/*
 * Screen for recharging a flat-rate phone plan against the balance shown in txtRecharBoxBal.
 * onCreateView inflates the layout and builds one OneboxClientListener that receives every server
 * reply, then asks obc for the telecom list. Choosing a telecom requests its plans. Choosing a
 * plan fills the data, voice and SMS labels and the remaining-balance label. The check button
 * validates the balance, the phone number and both choices before requesting points. A successful
 * points reply opens FlatrateBoxDialog, whose left button sends the recharge and shows a progress
 * dialog; the recharge reply closes it and shows an alert whose OK also cancels the confirmation
 * dialog.
 */
package com.evtavik.paybox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Views, the request client and the dialogs are kept in fields so the reply listener, the button
 * handlers and the dialog buttons can still reach them after onCreateView returns.
 */
public class RecharFlatrateBoxFragment extends Fragment {
    /**
     * Used as the log tag and passed to FlatrateBoxDialog as its first text argument, unchanged.
     */
    private static final String TAG = "RecharPpsBoxFragment";
    /**
     * Sends every request. The handlers that send later rebuild it with mListener when it is null,
     * so their replies come back through the same callback as the first request.
     */
    private OneboxClient obc = null;
    private OneboxClientListener mListener = null;
    /**
     * Confirmation dialog built on each successful points reply. It stays assigned after cancel,
     * so later alert buttons and rightListener act on the most recently built one.
     */
    private FlatrateBoxDialog mDialog = null;

    private View rootView = null;
    /**
     * pfl supplies the stored phone number and the language preference; obl is used for money
     * text, HTML text and the mobile-number check.
     */
    private PreferencesLib pfl = null;
    private OneboxLib obl = null;

    // Element
    private EditText edtTelnum;
    /**
     * btnChk starts the validation chain that ends in the points request.
     */
    private Button btnChk;
    private Spinner spnTelecom;
    private Spinner spnPhonePlan;
    /**
     * Detail texts of the selected plan, written only by the plan spinner's selection listener and
     * copied into FlatrateBoxDialog. They keep the last selection's values until another plan is
     * chosen.
     */
    private String plan_data;
    private String plan_voice;
    private String plan_sms;

    /**
     * txtRecharBoxBal shows the balance from RES_BALANCE. txtRecharBoxBal2 shows that balance
     * minus the selected plan's recharge amount, shown as 0 when the difference is negative.
     */
    private TextView txtRecharBoxBal;
    private TextView txtRecharBoxBal2;

    /**
     * Attaches an empty arguments Bundle; nothing from the argument is put into it.
     */
    public static RecharFlatrateBoxFragment newInstance(String param) {
        RecharFlatrateBoxFragment fragment = new RecharFlatrateBoxFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shown by leftListener after the recharge request is sent. Both the recharge reply and
     * OneboxNetworkError dismiss it, checking for null because an error can arrive before any
     * recharge was started.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frgm_rechar_flatrate_box, container, false);
        // Makes the root fill its container in both directions, whatever size the layout's root
        // declares.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // One callback serves every request, switched on responseId. Each case casts data to the
        // reply class that belongs to that id, so an id arriving with a different object type
        // would throw ClassCastException.
        mListener = new OneboxClientListener() {
            @Override
            public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
                switch (responseId) {
                    case MESSAGE.RES_TELECOM: // telecom list
                        BeanTelecom mTelecom = ((ResTelecom)data).getIsUploaded();
                        // A list that arrives after the fragment has left its activity is dropped.
                        if (getContext() == null) {
                            break;
                        }
                        // On success the server list gets a placeholder inserted at index 0.
                        // Adapter position 0 is therefore the "select telecom" row that btnChk
                        // rejects.
                        if (mTelecom.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            Telecom none_tel = new Telecom("0", getString(R.string.txtSelectTelecom), "0");

                            ArrayList<Telecom> tList = mTelecom.getMvno_list();
                            tList.add(0, none_tel);

                            SpnTelecomAdapter adapter = new SpnTelecomAdapter(getActivity(), R.layout.spn_item, tList);
                            spnTelecom.setAdapter(adapter);

                            // Every selection sends reqPhonePlan with the mvno_id and goods_cd
                            // read from getMvno_list() at the selected position. The plan spinner
                            // only changes when the RES_PHONEPLAN reply arrives.
                            spnTelecom.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                                    String mvno_id = mTelecom.getMvno_list().get(i).getMvno_id();
                                    String goods_cd = mTelecom.getMvno_list().get(i).getGoods_cd();
                                    obc.reqPhonePlan(mvno_id, goods_cd);
                                }

                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        } else {
                            // A refused telecom list resets both spinners to a single placeholder
                            // each, so btnChk stops at its telecom check until a later list
                            // succeeds.
                            Telecom none_tel = new Telecom("0", getString(R.string.txtSelectTelecom), "0");

                            ArrayList<Telecom> tList = new ArrayList<Telecom>(Arrays.asList(none_tel));

                            SpnTelecomAdapter adapter = new SpnTelecomAdapter(getActivity(), R.layout.spn_item, tList);
                            spnTelecom.setAdapter(adapter);

                            PhonePlan none_plan = new PhonePlan("0", "0", "0", "0",
                                    getString(R.string.txtSelectFlatrate), "", "", "");

                            ArrayList<PhonePlan> pList = new ArrayList<PhonePlan>(Arrays.asList(none_plan));

                            SpnPhonePlanAdapter adapter2 = new SpnPhonePlanAdapter(getActivity(), R.layout.spn_item, pList);
                            spnPhonePlan.setAdapter(adapter2);
                        }
                        break;
                    case MESSAGE.RES_PHONEPLAN: // phone plan list
                        BeanPhonePlan mPhonePlan = ((ResPhonePlan)data).getIsUploaded();
                        if (getContext() == null) {
                            break;
                        }
                        // Same pattern as the telecom list: the placeholder goes in front of the
                        // server's plans, so real plans start at position 1.
                        if (mPhonePlan.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            PhonePlan none_plan = new PhonePlan("0", "0", "0", "0",
                                    getString(R.string.txtSelectFlatrate), "", "", "");

                            ArrayList<PhonePlan> pList = mPhonePlan.getPlan_list();
                            pList.add(0, none_plan);

                            SpnPhonePlanAdapter adapter = new SpnPhonePlanAdapter(getActivity(), R.layout.spn_item, pList);
                            spnPhonePlan.setAdapter(adapter);


                            spnPhonePlan.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                                    // The three remark texts are stored for the confirmation
                                    // dialog and shown in the three detail labels straight away.
                                    plan_data = mPhonePlan.getPlan_list().get(i).getRemark_d();
                                    plan_voice = mPhonePlan.getPlan_list().get(i).getRemark_v();
                                    plan_sms = mPhonePlan.getPlan_list().get(i).getRemark_s();

                                    AutoResizeTextView txtData = (AutoResizeTextView) rootView.findViewById(R.id.txtDataPlanDetail);
                                    txtData.setText(plan_data);
                                    AutoResizeTextView txtVoic = (AutoResizeTextView) rootView.findViewById(R.id.txtVoicePlanDetail);
                                    txtVoic.setText(plan_voice);
                                    AutoResizeTextView txtSms = (AutoResizeTextView) rootView.findViewById(R.id.txtSmsPlanDetail);
                                    txtSms.setText(plan_sms);

                                    // The remaining balance is recalculated only while a balance
                                    // is shown; with an empty label it waits for RES_BALANCE,
                                    // which does the same subtraction. Example: a label that
                                    // parses to 50000 and a recharge_amt of 33000 give insf 17000,
                                    // written through setMoneyComma; a 60000 plan gives -10000,
                                    // which is shown as 0.
                                    if (!txtRecharBoxBal.getText().toString().equals("")) {
                                        int org = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString()));
                                        int rechar_amt = Integer.parseInt(mPhonePlan.getPlan_list().get(i).getRecharge_amt());

                                        int insf = org - rechar_amt;
                                        if (insf < 0) {
                                            txtRecharBoxBal2.setText(obl.getWonHwa() + "0");
                                        } else {
                                            txtRecharBoxBal2.setText(obl.getWonHwa() + obl.setMoneyComma(String.valueOf(insf)));
                                        }
                                    }
                                }

                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        } else {
                            // A refused list leaves only the placeholder, so no plan of the
                            // previously chosen telecom stays selectable.
                            PhonePlan none_plan = new PhonePlan("0", "0", "0", "0",
                                    getString(R.string.txtSelectFlatrate), "", "", "");

                            ArrayList<PhonePlan> pList = new ArrayList<PhonePlan>(Arrays.asList(none_plan));

                            SpnPhonePlanAdapter adapter = new SpnPhonePlanAdapter(getActivity(), R.layout.spn_item, pList);
                            spnPhonePlan.setAdapter(adapter);
                        }

                        break;
                    // This case has no detach check; the null checks on both labels guard the view
                    // work instead.
                    case MESSAGE.RES_BALANCE: // box balance
                        BeanBalance bean_balance = ((ResBalance)data).getIsUploaded();
                        if (txtRecharBoxBal != null && txtRecharBoxBal2 != null) {
                            if (bean_balance.getResult().equals(MESSAGE.RET_SUCCESS)) {
                                PhonePlan tmpPlan = (PhonePlan)spnPhonePlan.getSelectedItem();

                                // The new balance is written into the label first and then read
                                // back and parsed. The subtraction therefore uses the same text
                                // the user sees and that the plan listener and btnChk parse later.
                                txtRecharBoxBal.setText(obl.getWonHwa() + obl.setMoneyComma(bean_balance.getBox_amt()));

                                int org = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString()));
                                // The amount comes from whichever plan row is selected when the
                                // reply arrives, placeholder included.
                                int rechar_amt = Integer.parseInt(tmpPlan.getRecharge_amt());

                                int insf = org - rechar_amt;

                                if (insf < 0) {
                                    txtRecharBoxBal2.setText(obl.getWonHwa() + "0");
                                } else {
                                    txtRecharBoxBal2.setText(obl.getWonHwa() + obl.setMoneyComma(String.valueOf(insf)));
                                }
                            } else {
                                // A failed balance reply blanks both labels. btnChk then counts
                                // the balance as 0, and the plan listener skips its recalculation.
                                txtRecharBoxBal.setText("");
                                txtRecharBoxBal2.setText("");
                            }
                        }
                        break;
                    // Reply to the points request that btnChk sends once every check has passed.
                    case MESSAGE.RES_GET_POINT: // points
                        BeanGetPt bean_get_pt = ((ResGetPt)data).getIsUploaded();
                        if (getContext() != null) {
                            if (bean_get_pt.getResult().equals(MESSAGE.RET_SUCCESS)) {
                                // The dialog content is read from the widgets as they are when
                                // this reply arrives, not from the values btnChk checked.
                                String telnum = edtTelnum.getText().toString();

                                Telecom getMno = (Telecom) spnTelecom.getSelectedItem();
                                PhonePlan getPlan = (PhonePlan) spnPhonePlan.getSelectedItem();
                                String store_pt = obl.setMoneyComma(bean_get_pt.getPoint_amt());
                                // The remaining balance is passed as already-formatted label text,
                                // not as a number.
                                String remain_bal = txtRecharBoxBal2.getText().toString();

                                mDialog = new FlatrateBoxDialog(getContext(), TAG, leftListener, rightListener,
                                        telnum, getMno.getMvno_name(), getPlan.getGoods_name(), getPlan.getRecharge_amt(),
                                        plan_data, plan_voice, plan_sms, store_pt, remain_bal);
                                mDialog.show();

                                // The dialog window is sized as a fraction of the screen: width
                                // 280/360 and height 450/615. Multiplying before dividing keeps
                                // int precision. For example, 1080 px wide gives 1080*280/360 =
                                // 840, and 1920 px high gives 864000/615 = 1404 after truncation.
                                // Dividing first, 280/360 would be 0.
                                DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                                int dialogWidth = dm.widthPixels * 280 / 360;
                                int dialogHeight = dm.heightPixels * 450 / 615;

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                // copyFrom keeps the dialog window's other attributes; only width,
                                // height and gravity are replaced.
                                layoutParams.copyFrom(mDialog.getWindow().getAttributes());
                                layoutParams.width = dialogWidth;
                                layoutParams.height = dialogHeight;
                                layoutParams.gravity = Gravity.CENTER;

                                mDialog.getWindow().setAttributes(layoutParams);
                            } else {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // A points failure can arrive before any
                                                // confirmation dialog was built, so OK cancels
                                                // mDialog only when one exists.
                                                if (mDialog != null) {
                                                    mDialog.cancel();
                                                }
                                            }
                                        });
                                alert_confirm.show();
                            }
                        }

                        break;
                    case MESSAGE.RES_RECHAR_FLATRATE: // flatrate recharge
                        BeanRecharFlatrate bean_rechar_ppx = ((ResRecharFlatrate)data).getIsUploaded();

                        // The progress dialog is closed before the detach check, so it goes away
                        // even when the fragment has left its activity.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        if (getContext() != null) {
                            // Each result code selects one message for the same non-cancelable
                            // alert, so only OK closes it, and OK also cancels the confirmation
                            // dialog. Messages passed through replace("\n", "<br/>") keep their
                            // line breaks as HTML breaks; the others are passed as they are.
                            if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_SUCCESS)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_pps_rechar_success).replace("\n", "<br/>") + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK on success first requests the balance again;
                                                // the RES_BALANCE reply rewrites both labels from
                                                // the new amount. Only then is the confirmation
                                                // dialog cancelled.
                                                if (obc == null) {
                                                    obc = new OneboxClient(getContext(), mListener);
                                                }
                                                obc.reqBalance();

                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_NOT_PPS)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_NOT_MP)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_NO_CARD)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_no_card) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_EXPIRED)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_STOP)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_KT_PW)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_PPS_LG_LANG)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_FLATRATE_BOXMONEY)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else if (bean_rechar_ppx.getResult().equals(MESSAGE.RET_MVNO_ERR)) {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_flatmvno_err).replace("\n", "<br/>") + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            } else {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                                alert_confirm.setCancelable(false);
                                alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                                alert_confirm.setNeutralButton(R.string.btnOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.cancel();
                                            }
                                        });
                                alert_confirm.show();
                            }
                        }
                        break;
                }
            }

            @Override
            public void OneboxNetworkError(int serviceId, int errorCode) {
                // Reports transport failures instead of server replies. The progress dialog is
                // dismissed before the detach check, as in the recharge case. No alert is shown,
                // so an open confirmation dialog stays on screen.
                Log.e(TAG, "ERR_CODE[" + errorCode + "]");

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (getContext() == null) {
                    return;
                }

                switch (errorCode) {
                    case MESSAGE.ERR_EXCPT_CODE:
                        Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
                        break;
                    case MESSAGE.ERROR_NO_USIM:
                        Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
                        break;
                    case MESSAGE.ERR_DUP_CODE:
                        Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
                        break;
                    // Codes without their own text get the generic message with the code appended.
                    // For example, code 7 shows the tstErrExcptCode text followed by ERR_CODE[7].
                    default:
                        Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // The client is created only after mListener is assigned, so replies have a callback to
        // reach.
        obc = new OneboxClient(getContext(), mListener);
        pfl = new PreferencesLib(getContext());

        obl = new OneboxLib(getContext());
        if (obl == null) { obl = new OneboxLib(getContext()); }
        obl.setLangLocale();

        // All views are looked up before the button listener and the telecom request, because the
        // reply handlers read these fields.
        txtRecharBoxBal = (TextView)rootView.findViewById(R.id.txtRecharBoxBal);
        txtRecharBoxBal2 = (TextView)rootView.findViewById(R.id.txtRecharBoxBal2);

        edtTelnum = (EditText)rootView.findViewById(R.id.edtTelnum);
        btnChk = (Button)rootView.findViewById(R.id.btnChk);

        spnTelecom = (Spinner)rootView.findViewById(R.id.spnTelecom);
        spnPhonePlan = (Spinner)rootView.findViewById(R.id.spnPhonePlan);

        // The stored number is trimmed, passed through CallLib.addSlash and shown. The cursor is
        // placed after its last character.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        edtTelnum.setSelection(edtTelnum.length());

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhonePlan tmpPlan = (PhonePlan) spnPhonePlan.getSelectedItem();

                // The balance check runs before any other check. An empty balance label counts as
                // 0, and so does the amount when the plan spinner has no list yet.
                int org = txtRecharBoxBal.getText().toString().equals("") ? 0 : Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString()));
                int rechar_amt = tmpPlan == null ? 0 : Integer.parseInt(tmpPlan.getRecharge_amt());

                // Example: a balance of 20000 and a plan of 33000 give -13000, so the balance
                // alert shows and no later check runs. With no balance shown, org is 0 and any
                // plan with a positive amount fails here.
                int insf = org - rechar_amt;
                if (insf < 0) {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                    alert_confirm.setCancelable(false);
                    alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_bal_err) + "</font>"));
                    alert_confirm.setNeutralButton(R.string.btnOk,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alert_confirm.show();
                } else {
                    // Hyphens are removed before both checks. The number must pass chkMobile and
                    // be exactly 11 characters long; for example, 123-4567-8901 becomes
                    // 12345678901.
                    if (obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", ""))
                            && edtTelnum.getText().toString().replaceAll("-", "").length() == 11) {
                        Telecom mTelecom = (Telecom) spnTelecom.getSelectedItem();
                        PhonePlan mPlan = (PhonePlan) spnPhonePlan.getSelectedItem();

                        // Placeholder rows carry id "0", and a spinner without a list counts as
                        // one. The telecom is checked before the plan, so only the first missing
                        // choice is reported.
                        if (mTelecom == null || mTelecom.getMvno_id().equals("0")) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.txtErrTelecom) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alert_confirm.show();
                        } else if (mPlan == null || mPlan.getMvno_id().equals("0")) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.txtErrFlatrate) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alert_confirm.show();
                        } else {
                            // The client is rebuilt with the same listener only when the field is
                            // null.
                            if (obc == null) {
                                obc = new OneboxClient(getContext(), mListener);
                            }
                            // tmpPlan and mPlan are both the plan spinner's selected item, read
                            // during this same click, so the amount sent belongs to the plan that
                            // passed the check.
                            obc.reqGetPt("M", "P", tmpPlan.getRecharge_amt());
                        }
                    } else {
                        // Numbers that fail either check get this alert; the telecom and plan
                        // choices are not examined at all.
                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                        alert_confirm.setCancelable(false);
                        alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                        alert_confirm.setNeutralButton(R.string.btnOk,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alert_confirm.show();
                    }
                }
            }
        });

        // The telecom list is requested last, after every view field and the button are set, so
        // its reply finds spnTelecom and spnPhonePlan assigned.
        obc.reqTelecom();

        return rootView;
    }

    /**
     * Rechar Flatrate 확인창 좌측버튼
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs from the confirmation dialog. It sends the recharge using the hyphen-free,
            // trimmed number and the telecom and plan selected at this moment, with six empty
            // strings filling the remaining arguments. It then shows the progress dialog that the
            // reply or a network error dismisses. The confirmation dialog stays open until an
            // alert's OK cancels it.
            String telnum = edtTelnum.getText().toString().replace("-", "").trim();
            // The language preference is sent as a string.
            String langPre = String.valueOf(pfl.getLangPre());
            Telecom getMno = (Telecom) spnTelecom.getSelectedItem();
            PhonePlan getPlan = (PhonePlan) spnPhonePlan.getSelectedItem();

            if (obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }
            obc.reqRecharFlatrate("M", telnum, getMno.getMvno_id(), getPlan.getGoods_cd(),
                    getPlan.getGoods_seq(), getPlan.getRecharge_amt(),
                    langPre, "", "", "", "", "", "");

            // The progress dialog is created after the request call returns, and the result is
            // stored where both handlers can dismiss it.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");

        }
    };

    /**
     * Rechar Flatrate 확인창 우측버튼
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the confirmation dialog without sending anything; the spinners and the number
            // field keep their values.
            mDialog.cancel();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the activity's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The whole hierarchy under rootView is unbound once the view is being released.
        unbindDrawables(rootView);
    }

    private void unbindDrawables(View view) {
        // Clearing the callback stops each background drawable from keeping a reference to its
        // view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterViews such as the two spinners are skipped because AdapterView throws
        // UnsupportedOperationException from removeAllViews.
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            // The children are visited before removeAllViews, while getChildAt still returns them.
            // Each child is logged with its index.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
