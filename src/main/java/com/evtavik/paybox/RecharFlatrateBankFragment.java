/*
 * Runs a flat-rate phone recharge paid by bank transfer: the user picks a bank, a telecom and a
 * plan, enters a phone number, and the screen asks the server for data one step at a time.
 * onCreateView binds the views, fills the bank spinner from stored preferences and sends the
 * telecom request. Every server answer comes back through mListener, which fills spinners, stores
 * virtual accounts, opens the confirmation dialog or shows the recharge result. The check button
 * validates the form and asks for the point balance, and a successful answer opens
 * FlatrateBankDialog. That dialog's left button sends the recharge through leftListener and its
 * right button closes it, while plan remarks, the dialog and the progress dialog are fields shared
 * between these callbacks.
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
 * Keeps widget references in fields because the server callbacks in mListener run later and update
 * the same views. Each callback checks getContext() before it touches spinners, dialogs or toasts,
 * so an answer that arrives after the fragment is detached changes nothing visible.
 */
public class RecharFlatrateBankFragment extends Fragment {
    /**
     * Used both as the log tag and as the tag handed to FlatrateBankDialog.
     */
    private static final String TAG = "RecharPpsBankFragment";
    /**
     * Helper objects created in onCreateView; obc is also rebuilt on demand wherever a request is
     * sent and it is found null.
     */
    private OneboxLib obl;
    private OneboxClient obc;
    private PreferencesLib pfl;
    private View rootView;
    private TextView txtVaccount, txtAcctHd;
    private EditText edtTelnum;
    private Spinner spnBank, spnTelecom, spnPhonePlan, spnAmount;
    private Button btnChk;
    /**
     * Remarks of the plan currently chosen in the plan spinner, written by its selection listener
     * and read when the confirmation dialog is built; they stay null until that spinner reports a
     * selection.
     */
    private String plan_data, plan_voice, plan_sms;
    /**
     * Confirmation dialog, replaced by a new instance on each successful point query; the OK
     * buttons of the result alerts cancel it to end the flow.
     */
    private FlatrateBankDialog mDialog;
    /**
     * Progress indicator for a pending recharge request, dismissed by either the recharge response
     * or a network error.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Factory that gives a new fragment an empty arguments bundle.
     */
    public static RecharFlatrateBankFragment newInstance(String param1) {
        RecharFlatrateBankFragment f = new RecharFlatrateBankFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * Dispatches each server answer by responseId, and each branch casts data to the response type
     * of that id. serviceId and errCode are not read here; success or refusal is taken from the
     * bean's result string.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId,
                Object data) {
            switch (responseId) {
            case MESSAGE.RES_TELECOM: // telecom list
                BeanTelecom isUploadedTelecom = ((ResTelecom) data)
                        .getIsUploaded();
                // A list that arrives after the fragment has left its activity is dropped.
                if (getContext() == null) {
                    break;
                }
                if (isUploadedTelecom.getResult().equals(MESSAGE.RET_SUCCESS)) {
                    // Placeholder row whose mvno_id is "0"; the check button treats that id as "no
                    // telecom chosen".
                    Telecom temp = new Telecom("0", getString(R.string.txtSelectTelecom), "0");
                    ArrayList<Telecom> telecom_list = isUploadedTelecom.getMvno_list();
                    // The placeholder is inserted into the list taken from the bean, so position 0
                    // of the spinner is always the prompt and real telecoms start at 1.
                    telecom_list.add(0, temp);
                    SpnTelecomAdapter spnTelecomAdapter = new SpnTelecomAdapter(getActivity(),
                            R.layout.spn_item, telecom_list);
                    spnTelecom.setAdapter(spnTelecomAdapter);
                    spnTelecom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                            // The position is looked up again in the bean's list, so that list
                            // must stay in the adapter's order with the placeholder first. A
                            // Spinner also reports its first selection, so attaching this adapter
                            // sends a plan request with the placeholder's ids.
                            String MVNO_ID = isUploadedTelecom.getMvno_list().get(arg2).getMvno_id();
                            String GOODS_CD = isUploadedTelecom.getMvno_list().get(arg2).getGoods_cd();
                            obc.reqPhonePlan(MVNO_ID, GOODS_CD);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else {
                    // On a refused telecom list both spinners are reset to a single placeholder
                    // each, and no new selection listener is attached here, so no plan request
                    // follows.
                    Telecom tempTelecom = new Telecom("0", getString(R.string.txtSelectTelecom), "0");
                    ArrayList<Telecom> telecom_list = new ArrayList<Telecom>(
                            Arrays.asList(tempTelecom));
                    SpnTelecomAdapter spnTelecomAdapter = new SpnTelecomAdapter(getActivity(),
                            R.layout.spn_item, telecom_list);
                    spnTelecom.setAdapter(spnTelecomAdapter);
                    PhonePlan tempPhonePlan = new PhonePlan("0", "0", "0", "0",
                            getString(R.string.txtSelectFlatrate), "", "", "");
                    ArrayList<PhonePlan> plan_list = new ArrayList<PhonePlan>(
                            Arrays.asList(tempPhonePlan));
                    SpnPhonePlanAdapter spnPhonePlanAdapter = new SpnPhonePlanAdapter(getActivity(),
                            R.layout.spn_item, plan_list);
                    spnPhonePlan.setAdapter(spnPhonePlanAdapter);
                }
                break;

            case MESSAGE.RES_PHONEPLAN: // phone plan list
                BeanPhonePlan isUploadedPhonePlan = ((ResPhonePlan) data).getIsUploaded();
                if (getContext() == null) {
                    break;
                }
                if (isUploadedPhonePlan.getResult().equals(MESSAGE.RET_SUCCESS)) {
                    PhonePlan temp = new PhonePlan("0", "0", "0", "0", getString(R.string.txtSelectFlatrate), "", "", "");
                    // As with telecoms, the placeholder goes into the bean's own list at index 0,
                    // which the listener below relies on when it indexes by spinner position.
                    ArrayList<PhonePlan> plan_list = isUploadedPhonePlan.getPlan_list();
                    plan_list.add(0, temp);
                    SpnPhonePlanAdapter spnPhonePlanAdapter = new SpnPhonePlanAdapter(getActivity(),
                            R.layout.spn_item, plan_list);
                    spnPhonePlan.setAdapter(spnPhonePlanAdapter);
                    spnPhonePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                            // Copies the chosen plan's three remarks into the fields and the three
                            // detail views; picking the placeholder at position 0 copies its
                            // values the same way.
                            plan_data = isUploadedPhonePlan.getPlan_list().get(arg2).getRemark_d();
                            plan_voice = isUploadedPhonePlan.getPlan_list().get(arg2).getRemark_v();
                            plan_sms = isUploadedPhonePlan.getPlan_list().get(arg2).getRemark_s();
                            ((AutoResizeTextView) rootView.findViewById(R.id.txtDataPlanDetail)).setText(plan_data);
                            ((AutoResizeTextView) rootView.findViewById(R.id.txtVoicePlanDetail)).setText(plan_voice);
                            ((AutoResizeTextView) rootView.findViewById(R.id.txtSmsPlanDetail)).setText(plan_sms);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else {
                    // A refused list leaves only the placeholder, so no plan of the previously
                    // chosen telecom stays selectable.
                    PhonePlan tempPhonePlan = new PhonePlan("0", "0", "0", "0",
                            getString(R.string.txtSelectFlatrate), "", "", "");
                    ArrayList<PhonePlan> plan_list = new ArrayList<PhonePlan>(
                            Arrays.asList(tempPhonePlan));
                    SpnPhonePlanAdapter spnPhonePlanAdapter = new SpnPhonePlanAdapter(getActivity(),
                            R.layout.spn_item, plan_list);
                    spnPhonePlan.setAdapter(spnPhonePlanAdapter);
                }
                break;

            case MESSAGE.RES_GET_POINT: // point balance
                BeanGetPt isUploadedGetPt = ((ResGetPt) data)
                        .getIsUploaded();
                if (getContext() != null) {
                    if (isUploadedGetPt.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        // The form is read as it stands when the balance arrives, not when the
                        // button was pressed, so edits made while waiting are what the dialog
                        // shows.
                        String bankCur = obl.getBankName(pfl.getBankCur());
                        String vaccount = txtVaccount.getText().toString();
                        String acctHd = txtAcctHd.getText().toString();
                        String telnum = edtTelnum.getText().toString();
                        Telecom telecom = (Telecom) spnTelecom.getSelectedItem();
                        PhonePlan planName = (PhonePlan) spnPhonePlan.getSelectedItem();
                        // The balance passes through obl.setMoneyComma before it reaches the
                        // dialog text.
                        String ptAmt = obl.setMoneyComma(isUploadedGetPt.getPoint_amt());

                        // 현재 단말의 해상도를 구함
                        mDialog = new FlatrateBankDialog(getContext(), TAG,
                                leftListener, rightListener, bankCur, vaccount, acctHd, telnum, telecom.getMvno_name(),
                                planName.getGoods_name(), planName.getGoods_cd(), plan_data, plan_voice, plan_sms, ptAmt);
                        // show() runs before the resize so the new attributes are set on the
                        // window actually being displayed.
                        mDialog.show();
                        DisplayMetrics dm = getActivity().getResources()
                                .getDisplayMetrics();
                        // Width and height are fixed fractions of the screen, multiplied before
                        // dividing to keep integer precision; on a 1080×1920 screen this gives
                        // 1080*280/360 = 840 and 1920*560/615 = 1748 pixels.
                        int mDialogWidth = dm.widthPixels * 280 / 360;
                        int mDialogHeight = dm.heightPixels * 560 / 615;
                        WindowManager.LayoutParams pm = new WindowManager.LayoutParams();
                        // copyFrom keeps every other attribute of the dialog's window, so only
                        // width, height and gravity change.
                        pm.copyFrom(mDialog.getWindow().getAttributes());
                        pm.width = mDialogWidth;
                        pm.height = mDialogHeight;
                        pm.gravity = Gravity.CENTER;
                        mDialog.getWindow().setAttributes(pm);
                    } else {
                        // A refused balance query shows a generic error that cannot be dismissed
                        // by tapping outside; its OK button cancels a confirmation dialog left
                        // from an earlier query, if there is one.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDialog != null) {
                                    mDialog.cancel();
                                }
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;

            case MESSAGE.RES_VACCOUNT: // virtual account
                BeanVaccount isUploadedVacct = ((ResVaccount) data)
                        .getIsUploaded();
                if (getContext() != null) {
                    if (isUploadedVacct.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        // The account is stored under the preference slot of its bank code. A code
                        // that matches none of the seven branches is still made the current bank
                        // below, with no account saved for it.
                        if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_KEB)) {
                            pfl.setBankKEB(isUploadedVacct.getVaccount());
                        } else if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_NH)) {
                            pfl.setBankNH(isUploadedVacct.getVaccount());
                        } else if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_WR)) {
                            pfl.setBankWR(isUploadedVacct.getVaccount());
                        } else if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_IBK)) {
                            pfl.setBankIBK(isUploadedVacct.getVaccount());
                        } else if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_KB)) {
                            pfl.setBankKB(isUploadedVacct.getVaccount());
                        } else if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_ER)) {
                            pfl.setBankER(isUploadedVacct.getVaccount());
                        } else if (isUploadedVacct.getBank_code().equals(MESSAGE.BANK_SH)) {
                            pfl.setBankSH(isUploadedVacct.getVaccount());
                        }
                        // Making the bank current and showing obl.getCurVac for it gives the same
                        // text the bank spinner's listener shows when an account was already
                        // stored.
                        pfl.setBankCur(isUploadedVacct.getBank_code());
                        txtVaccount.setText(obl.getCurVac(isUploadedVacct.getBank_code()));
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDialog != null) {
                                    mDialog.cancel();
                                }
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;

            case MESSAGE.RES_RECHAR_FLATRATE: // flat-rate recharge
                BeanRecharFlatrate isUploadedRecharFlatrate = (
                        (ResRecharFlatrate) data).getIsUploaded();
                // Dismissed before the context check, so the progress dialog is closed even when
                // the answer reaches a detached fragment.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (getContext() != null) {
                    // Each result code chooses its own message. All alerts are non-cancelable and
                    // their only button cancels the confirmation dialog, so any result, success or
                    // not, ends the flow.
                    if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_bank_success) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_NOT_PPS)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        // Html.fromHtml treats raw newlines as plain whitespace, so messages meant
                        // to span lines have "\n" swapped for "<br/>" first.
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_NOT_MP)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_NO_CARD)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_no_card) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_EXPIRED)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_STOP)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_KT_PW)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_PPS_LG_LANG)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_FLATRATE_BOXMONEY)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else if (isUploadedRecharFlatrate.getResult().equals(MESSAGE.RET_MVNO_ERR)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_flatmvno_err).replace("\n", "<br/>") + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            // Closed before the context check, matching the recharge response branch.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (getContext() == null) {
                return;
            }
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode,
                        Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode,
                        Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Unknown codes get the generic text with the code appended, e.g. errorCode 500
                // adds "ERR_CODE[500]".
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) +
                        "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; it is then forced to fill its parent.
        rootView = inflater.inflate(R.layout.frgm_rechar_flatrate_bank,
                container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The client is bound to mListener here, so every request sent through obc reports back to
        // that single listener.
        pfl = new PreferencesLib(getContext());
        obc = new OneboxClient(getContext(), mListener);
        obl = new OneboxLib(getContext());
        obl.setLangLocale();

        txtVaccount = (TextView) rootView.findViewById(R.id.txtVaccount);
        txtAcctHd = (TextView) rootView.findViewById(R.id.txtAcctHd);
        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        spnBank = (Spinner) rootView.findViewById(R.id.spnBank);
        spnTelecom = (Spinner) rootView.findViewById(R.id.spnTelecom);
        spnPhonePlan = (Spinner) rootView.findViewById(R.id.spnPhonePlan);
        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        // The stored number is trimmed and passed through CallLib.addSlash, and the cursor is
        // placed after its last character.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        edtTelnum.setSelection(edtTelnum.length());

        // Item order here defines the spinner positions that the MESSAGE.SPN_BANK_* cases below
        // depend on.
        ArrayList<BankImg> bankItem = obl.setBankImg();
        SpnBankAdapter spnBankAdapter = new SpnBankAdapter(getActivity(), R.layout.spn_item_img, bankItem);
        spnBank.setAdapter(spnBankAdapter);
        // An empty stored bank code means no bank was chosen before, so position 0 is selected and
        // the account text is cleared.
        if (!pfl.getBankCur().equals("")) {
            spnBank.setSelection(obl.getCurBankSpn(pfl.getBankCur()));
            txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
        } else {
            spnBank.setSelection(0);
            txtVaccount.setText("");
        }
        txtAcctHd.setText("예시회사");

        // Because a Spinner reports its initial selection, the bank restored above runs through
        // this listener once more after layout.
        spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                String Vaccount = "";
                String bank_code = "";
                // Each position maps to a preference getter and a bank code. A position with no
                // matching case leaves bank_code empty, which clears the account text below.
                switch (position) {
                    case MESSAGE.SPN_BANK_NONE:
                        Vaccount = "";
                        bank_code = "";
                        break;
                    case MESSAGE.SPN_BANK_KEB:
                        Vaccount = pfl.getBankKEB();
                        bank_code = MESSAGE.BANK_KEB;
                        break;
                    case MESSAGE.SPN_BANK_NH:
                        Vaccount = pfl.getBankNH();
                        bank_code = MESSAGE.BANK_NH;
                        break;
                    case MESSAGE.SPN_BANK_WR:
                        Vaccount = pfl.getBankWR();
                        bank_code = MESSAGE.BANK_WR;
                        break;
                    case MESSAGE.SPN_BANK_IBK:
                        Vaccount = pfl.getBankIBK();
                        bank_code = MESSAGE.BANK_IBK;
                        break;
                    case MESSAGE.SPN_BANK_KB:
                        Vaccount = pfl.getBankKB();
                        bank_code = MESSAGE.BANK_KB;
                        break;
                    case MESSAGE.SPN_BANK_ER:
                        Vaccount = pfl.getBankER();
                        bank_code = MESSAGE.BANK_ER;
                        break;
                    case MESSAGE.SPN_BANK_SH:
                        Vaccount = pfl.getBankSH();
                        bank_code = MESSAGE.BANK_SH;
                        break;
                }
                if (!bank_code.equals("")) {
                    // An account already stored for the bank is reused at once. Otherwise it is
                    // requested and the current bank only changes when RES_VACCOUNT answers
                    // successfully.
                    if (Vaccount.equals("")) {
                        if (obc == null) {
                            obc = new OneboxClient(getContext(), mListener);
                        }
                        obc.reqVaccount(bank_code);
                    } else {
                        pfl.setBankCur(bank_code);
                        txtVaccount.setText(obl.getCurVac(bank_code));
                    }
                } else {
                    txtVaccount.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sent only after the spinners are bound, so the answer has views to fill. It starts the
        // chain telecom list, then plan list per selected telecom.
        obc.reqTelecom();

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hyphens are removed before both checks. For example "010-1234-5678" becomes
                // "01012345678", 11 characters, and must also pass obl.chkMobile, while a 10-digit
                // number is rejected even if chkMobile accepts it.
                if (obl.chkMobile(edtTelnum.getText().toString().replaceAll("-",
                        "")) && edtTelnum.getText().toString()
                        .replaceAll("-", "").length() == 11) {
                    // Checks run in this order: telecom placeholder, plan placeholder, then an
                    // empty account. Each placeholder is recognised by an mvno_id of "0"; a spinner
                    // whose list has not arrived has no item and counts as its placeholder. Only
                    // when all pass is the point balance requested, and its answer in case 2016
                    // opens the confirmation dialog.
                    if (spnTelecom.getSelectedItem() == null || ((Telecom) spnTelecom.getSelectedItem()).getMvno_id().equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.txtErrTelecom) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    } else if (spnPhonePlan.getSelectedItem() == null || ((PhonePlan) spnPhonePlan.getSelectedItem()).getMvno_id().equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.txtErrFlatrate) + "</font>"));
                        alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    } else {
                        // An empty account text means no bank is chosen or its account request has
                        // not yet succeeded.
                        if (txtVaccount.getText().toString().equals("")) {
                            Toast.makeText(getContext(), getResources().getString(R.string.tstErrVacNull), Toast.LENGTH_SHORT).show();
                        } else {
                            PhonePlan planName = (PhonePlan) spnPhonePlan.getSelectedItem();
                            if (obc == null) {
                                obc = new OneboxClient(getContext(), mListener);
                            }
                            // The plan's recharge_amt is sent with the balance query, and the
                            // answer is handled in the RES_GET_POINT branch.
                            obc.reqGetPt("V", "P", planName.getRecharge_amt());
                        }
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    alertDialog.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                    alertDialog.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        return rootView;
    }

    /**
     * Confirm button of the confirmation dialog; it reads the form again rather than using the
     * values shown in the dialog.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The number is sent without hyphens and with surrounding spaces removed.
            String telnum = edtTelnum.getText().toString().replace("-", "").trim();
            String langPre = String.valueOf(pfl.getLangPre());
            String bankCur = pfl.getBankCur();
            String vacct = txtVaccount.getText().toString();
            Telecom telecom = (Telecom) spnTelecom.getSelectedItem();
            PhonePlan planName = (PhonePlan) spnPhonePlan.getSelectedItem();

            if (obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }
            // Sends the recharge with the current bank code and displayed account; the four empty
            // strings fill parameters this screen does not use. The answer arrives in the
            // RES_RECHAR_FLATRATE branch.
            obc.reqRecharFlatrate("V", telnum, telecom.getMvno_id(),
                    planName.getGoods_cd(), planName.getGoods_seq(),
                    planName.getRecharge_amt(), langPre, "", "", "", "",
                    bankCur, vacct);

            // Shown after the request is queued and kept until the response or a network error
            // dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    /**
     * Passed only to the confirmation dialog, which is assigned to mDialog before it is shown, so
     * mDialog is set whenever this runs.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.cancel();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // make the fragment container aware of the options menu
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so the fragment's own view teardown has run before the drawables are
        // unbound.
        unbindDrawables(rootView);
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback from its view
     * and then emptying each container.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it does not support removeAllViews and throws if it is
        // called; its own children are not visited either.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                // Logs each child index as it is visited, under this class's simple name.
                Log.d(this.getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


}
