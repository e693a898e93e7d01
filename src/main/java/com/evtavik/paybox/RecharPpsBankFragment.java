/*
 * Runs a screen for topping up a phone balance by bank transfer to a virtual account. onCreateView
 * fills the amount and bank spinners and restores the last chosen bank and its virtual account
 * from PreferencesLib. Choosing a bank either shows a cached account or asks OneboxClient for one.
 * The check button validates the number and asks for a point lookup, and a successful answer opens
 * a PpsBankDialog summary whose left button sends the recharge request. Every server answer
 * returns through mListener, which reads the fields obc, mDialog and mProgressDialog that the
 * click handlers set.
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
import java.util.List;

/**
 * Network calls go out through one lazily created OneboxClient, and their answers come back
 * asynchronously on mListener, keyed by responseId.
 */
public class RecharPpsBankFragment extends Fragment {

    private static final String TAG = "RecharPpsBankFragment";

    /**
     * Created on first use by the bank listener, the check button or the summary dialog's left
     * button, then reused, always bound to mListener.
     */
    private OneboxClient obc;

    private PreferencesLib pfl;
    private OneboxLib obl;

    private TextView txtVaccount, txtAcctHd;
    private EditText edtTelnum;
    private Spinner spnAmount, spnBank;

    private Button btnChk;

    /**
     * Assigned only when the recharge request is sent; dismissed on the recharge response or on a
     * network error.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Stays null until a point lookup succeeds, so the recharge result dialogs depend on that
     * lookup having run first.
     */
    private PpsBankDialog mDialog;
    /**
     * Kept so onDestroyView can walk the same view tree that was inflated here.
     */
    private View rootView;

    /**
     * The argument bundle is attached empty, so the fragment reads nothing from it.
     */
    public static RecharPpsBankFragment newInstance(String param1) {
        RecharPpsBankFragment fragment = new RecharPpsBankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public RecharPpsBankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frgm_rechar_pps_bank, container, false);

        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());

        obl = new OneboxLib(getContext());
        if (obl == null)
            obl = new OneboxLib(getContext());

        // Applied before any resource strings are read below, so they come from the chosen locale.
        obl.setLangLocale();

        txtVaccount = (TextView) rootView.findViewById(R.id.txtVaccount);
        txtAcctHd = (TextView) rootView.findViewById(R.id.txtAcctHd);
        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
        spnBank = (Spinner) rootView.findViewById(R.id.spnBank);

        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        // Seeds the field with the stored number. The check button and leftListener remove '-'
        // characters again before using it.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        // Moves the cursor to the end of the prefilled text so typing appends.
        edtTelnum.setSelection(edtTelnum.length());

        // The resource array is copied into an ArrayList because SpnDefAdapter takes a List; its
        // order must match the positions obl.getSpnAmt maps to amounts.
        String[] rechar_amt = getResources().getStringArray(R.array.rechar_pps_amt);
        // Creating adapter for spinner
        ArrayList<String> list = new ArrayList<String>();

        for (String rechar_amt1 : rechar_amt) {
            list.add(rechar_amt1);
        }

        SpnDefAdapter dataAdapter = new SpnDefAdapter(getActivity(), R.layout.spn_item, list);

        // attaching data adapter to spinner
        spnAmount.setAdapter(dataAdapter);

        // Bank spinner positions are matched against the MESSAGE.SPN_BANK_* constants in the
        // listener below, so the list from setBankImg must keep that order.
        ArrayList<BankImg> bank_img = obl.setBankImg();
        SpnBankAdapter dataAdapter1 = new SpnBankAdapter(getActivity(), R.layout.spn_item_img, bank_img);
        spnBank.setAdapter(dataAdapter1);

        // An empty stored bank code means none was chosen yet, so the first entry is selected and
        // no account is shown.
        if (!pfl.getBankCur().equals("")) {
            spnBank.setSelection(obl.getCurBankSpn(pfl.getBankCur()));
            txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
        }
        else {
            spnBank.setSelection(0);
            txtVaccount.setText("");
        }

        // Fixed holder text; the point-lookup handler reads it back from this view into the
        // summary dialog.
        txtAcctHd.setText("예시상사");

        spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Maps the spinner position to the cached account for that bank and its bank code. A
            // position outside the known constants leaves both empty and clears the shown account.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String sel_vac = "";
                String sel_bank = "";

                switch (pos) {
                    case MESSAGE.SPN_BANK_KEB:
                        sel_vac = pfl.getBankKEB();
                        sel_bank = MESSAGE.BANK_KEB;
                        break;

                    case MESSAGE.SPN_BANK_NH:
                        sel_vac = pfl.getBankNH();
                        sel_bank = MESSAGE.BANK_NH;
                        break;

                    case MESSAGE.SPN_BANK_WR:
                        sel_vac = pfl.getBankWR();
                        sel_bank = MESSAGE.BANK_WR;
                        break;

                    case MESSAGE.SPN_BANK_IBK:
                        sel_vac = pfl.getBankIBK();
                        sel_bank = MESSAGE.BANK_IBK;
                        break;

                    case MESSAGE.SPN_BANK_KB:
                        sel_vac = pfl.getBankKB();
                        sel_bank = MESSAGE.BANK_KB;
                        break;

                    case MESSAGE.SPN_BANK_ER:
                        sel_vac = pfl.getBankER();
                        sel_bank = MESSAGE.BANK_ER;
                        break;

                    case MESSAGE.SPN_BANK_SH:
                        sel_vac = pfl.getBankSH();
                        sel_bank = MESSAGE.BANK_SH;
                        break;

                    default:
                        sel_vac = "";
                        sel_bank = "";
                        break;
                }

                // With a known bank and no cached account, a lookup is sent and the current bank
                // and shown account stay as they were until RES_VACCOUNT stores the answer. A
                // cached account is applied at once and becomes the current bank.
                if (!sel_bank.equals("")) {
                    if (sel_vac.equals("")) {
                        if (obc == null)
                            obc = new OneboxClient(getContext(), mListener);
                        obc.reqVaccount(sel_bank);
                    } else {
                        pfl.setBankCur(sel_bank);
                        txtVaccount.setText(obl.getCurVac(sel_bank));
                    }
                } else
                    txtVaccount.setText("");
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text with dashes removed must pass chkMobile and be exactly 11 characters
                // long. For example, "010-1234-5678" becomes "01012345678" (11 characters) and
                // goes on to the next check.
                if (obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", ""))
                        && (edtTelnum.getText().toString().replaceAll("-", "").length() == 11)) {
                    // An empty account means no bank has a usable account yet, so no request is
                    // sent.
                    if (txtVaccount.getText().toString().equals(""))
                        Toast.makeText(getContext(), getResources().getString(R.string.tstErrVacNull), Toast.LENGTH_SHORT).show();
                    else {
                        // The amount comes from the spinner position through obl, the same mapping
                        // leftListener and the summary use, so all three agree.
                        String pay_amt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());

                        if (obc == null)
                            obc = new OneboxClient(getContext(), mListener);
                        // Only asks for a point lookup; the summary dialog opens later, from the
                        // RES_GET_POINT answer.
                        obc.reqGetPt("V", "P", pay_amt);
                    }
                } else {
                    // A neutral button on an AlertDialog dismisses the dialog on its own, so the
                    // empty handler just closes the alert.
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                    alert_confirm.setCancelable(false);
                    alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                    alert_confirm.setNeutralButton(R.string.btnOk,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                }
                            });

                    alert_confirm.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inflated tree when the view goes away; the fragment itself may stay alive.
        unbindDrawables(rootView);
    }

    /**
     * Walks the tree depth first, clearing each background's callback so drawables no longer point
     * back at their views, then empties each group.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as the spinners throw UnsupportedOperationException from
        // removeAllViews, so they and their children are skipped.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // The child count stays the same during the loop because children are removed only
            // after it ends.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Handles every OneboxClient callback for this fragment. Both methods check getContext because
     * the answer can arrive after the fragment is detached.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            // Dismissed before the context check so a waiting dialog never stays open after a
            // failed recharge, even when detached.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (getContext() == null)
                return;

            // Three known codes get their own message. Any other code shows the generic text
            // followed by the number, e.g. "ERR_CODE[500]" for 500.
            if (errorCode == MESSAGE.ERR_EXCPT_CODE)
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERROR_NO_USIM)
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            // No default case, so responses with any other id are ignored.
            switch (responseId) {
                // recharge request
                case MESSAGE.RES_RECHAR_PPS:
                    // The cast depends on responseId. A data object of another type for this id
                    // would throw ClassCastException.
                    BeanRecharPps mRcvRecharPps = ((ResRecharPps) data).getIsUploaded();

                    // The progress dialog shown by leftListener is closed whatever the result.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    if (getContext() != null) {
                        // Each known result code shows its own message and any other value shows
                        // the generic error. Every branch's OK button also cancels the summary
                        // dialog, ending the flow.
                        if (mRcvRecharPps.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_bank_success) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_NOT_PPS)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Newlines in the resource string become <br/> because fromHtml treats
                            // a plain newline as ordinary whitespace.
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_NOT_MP)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_NO_CARD)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_no_card) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_EXPIRED)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_STOP)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_KT_PW)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        } else if (mRcvRecharPps.getResult().equals(MESSAGE.RET_PPS_LG_LANG)) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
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
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        }
                    }

                    break;

                // virtual account request
                case MESSAGE.RES_VACCOUNT:
                    // Answer to the lookup sent by the bank spinner listener.
                    BeanVaccount mRcvVac = ((ResVaccount) data).getIsUploaded();

                    if (getContext() != null) {
                        if (mRcvVac.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Stores the account under the preference for the returned bank code;
                            // a code matching none of the seven stores nothing but is still made
                            // current below.
                            if (mRcvVac.getBank_code().equals(MESSAGE.BANK_KEB))
                                pfl.setBankKEB(mRcvVac.getVaccount());
                            else if (mRcvVac.getBank_code().equals(MESSAGE.BANK_NH))
                                pfl.setBankNH(mRcvVac.getVaccount());
                            else if (mRcvVac.getBank_code().equals(MESSAGE.BANK_WR))
                                pfl.setBankWR(mRcvVac.getVaccount());
                            else if (mRcvVac.getBank_code().equals(MESSAGE.BANK_IBK))
                                pfl.setBankIBK(mRcvVac.getVaccount());
                            else if (mRcvVac.getBank_code().equals(MESSAGE.BANK_KB))
                                pfl.setBankKB(mRcvVac.getVaccount());
                            else if (mRcvVac.getBank_code().equals(MESSAGE.BANK_ER))
                                pfl.setBankER(mRcvVac.getVaccount());
                            else if (mRcvVac.getBank_code().equals(MESSAGE.BANK_SH))
                                pfl.setBankSH(mRcvVac.getVaccount());

                            // Made current before reading the account back, so the check button
                            // sees a non-empty account and the summary uses this bank's name.
                            pfl.setBankCur(mRcvVac.getBank_code());
                            txtVaccount.setText(obl.getCurVac(mRcvVac.getBank_code()));
                        } else {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            // Guarded because a summary dialog may not exist yet
                                            // when an account lookup fails.
                                            if (mDialog != null)
                                                mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        }
                    }

                    break;

                // point lookup request
                case MESSAGE.RES_GET_POINT:
                    // Answer to the check button's point lookup; success opens the confirmation
                    // summary.
                    BeanGetPt mRcvPt = ((ResGetPt) data).getIsUploaded();

                    if (getContext() != null) {
                        if (mRcvPt.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // The bank name comes from the stored current bank while the account
                            // comes from the view; both were set together by the spinner or
                            // RES_VACCOUNT path.
                            String bnk_nm = obl.getBankName(pfl.getBankCur());
                            String vaccount = txtVaccount.getText().toString();
                            String acct_hd = txtAcctHd.getText().toString();
                            // The number is passed as shown, dashes included; leftListener strips
                            // them only when sending.
                            String bnk_num = edtTelnum.getText().toString();
                            // Currency text followed by the comma-formatted amount for the
                            // selected spinner position.
                            String bnk_amt = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
                            String reget_point = obl.setMoneyComma(mRcvPt.getPoint_amt());

                            // leftListener sends the recharge and rightListener only cancels, both
                            // through this dialog.
                            mDialog = new PpsBankDialog(getContext(), "RecharPpsBankFragment", leftListener, rightListener, bnk_nm, vaccount, acct_hd, bnk_num, bnk_amt, reget_point);
                            mDialog.show();

                            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                            // Width and height scale the screen in integer arithmetic, multiplying
                            // before dividing to keep precision. For example, 1080 px wide gives
                            // 280*1080/360 = 840, and 1230 px high gives 560*1230/615 = 1120.
                            int width = 280 * dm.widthPixels / 360;
                            int height = 560 * dm.heightPixels / 615;

                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            // Copying the window's current attributes first means only width,
                            // height and gravity change.
                            params.copyFrom(mDialog.getWindow().getAttributes());

                            params.width = width;
                            params.height = height;
                            params.gravity = Gravity.CENTER;
                            mDialog.getWindow().setAttributes(params);
                        } else {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
                            alert_confirm.setCancelable(false);
                            alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            alert_confirm.setNeutralButton(R.string.btnOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            if (mDialog != null)
                                                mDialog.cancel();
                                        }
                                    });

                            alert_confirm.show();
                        }
                    }

                    break;
            }
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Dashes and surrounding spaces are removed so the number is sent as it was validated.
            String telnum = edtTelnum.getText().toString().replace("-", "").trim();
            String spnamt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());
            String lang = String.valueOf(pfl.getLangPre());

            // Bank code and account are read at click time, matching what the summary dialog
            // showed.
            String bank_code = pfl.getBankCur();
            String vaccount = txtVaccount.getText().toString();

            if (obc == null)
                obc = new OneboxClient(getContext(), mListener);
            // The blank arguments are sent as empty strings for this bank-transfer request; the
            // answer comes back as RES_RECHAR_PPS.
            obc.reqRecharPps("V", telnum, spnamt, lang, "", "", "", "", bank_code, vaccount);

            // Shown after the request is sent and closed by RES_RECHAR_PPS or OneboxNetworkError.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Cancelling only closes the summary; no request is sent and the form keeps its
            // values.
            mDialog.cancel();
        }
    };
}
