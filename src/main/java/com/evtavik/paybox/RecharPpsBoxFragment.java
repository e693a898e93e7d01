/*
 * Lets the user top up a prepaid phone line from the box balance by choosing an amount and
 * entering a phone number. onCreateView fills the number from stored preferences and the spinner
 * from the rechar_pps_amt string array. The check button tests the balance and the number, then
 * sends a point lookup through a OneboxClient that is created on first use. Every server result
 * comes back through mListener, which branches on responseId: a point answer opens a PpsBoxDialog
 * whose confirm button sends the recharge, a recharge answer shows a result alert, and a balance
 * answer refreshes the two balance labels. The recharge alerts cancel mDialog, which the point
 * answer sets before its confirm button can send the recharge.
 */
package com.evtavik.paybox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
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

public class RecharPpsBoxFragment extends Fragment {

    // Constants
    private static final String TAG = "RecharPpsBoxFragment";
    /**
     * Kept so onDestroyView can walk the inflated tree and release its drawables.
     */
    private View rootView;
    private OneboxLib oneboxLib;

    /**
     * The phone number may contain dashes; they are removed with a literal "-" replace before it
     * is checked or sent.
     */
    private EditText edtTelnum;
    private Spinner spnAmount;
    /**
     * txtRecharBoxBal shows the current box balance and txtRecharBoxBal2 shows the balance left
     * after the selected amount. Both hold getWonHwa-prefixed text that is parsed back with
     * trimWonHwa, and an empty txtRecharBoxBal means no balance is known yet.
     */
    private TextView txtRecharBoxBal, txtRecharBoxBal2;
    private Button btnChk;
    private PreferencesLib preferencesLib;
    /**
     * Confirmation dialog opened on a successful point lookup. Its left button sends the recharge,
     * and the recharge result alerts cancel it when dismissed.
     */
    private PpsBoxDialog mDialog;


    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static RecharPpsBoxFragment newInstance(String param1) {

        RecharPpsBoxFragment fragment = new RecharPpsBoxFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_rechar_pps_box, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both helper objects are built from the fragment's current context, and the views below
        // rely on them being ready.
        preferencesLib = new PreferencesLib(getContext());

        oneboxLib = new OneboxLib(getContext());
        if (oneboxLib == null) {
            oneboxLib = new OneboxLib(getContext());
        }
        // Applies the app's language setting before any strings are read for the spinner or
        // alerts.
        oneboxLib.setLangLocale();

        txtRecharBoxBal =  (TextView) rootView.findViewById(R.id.txtRecharBoxBal);
        txtRecharBoxBal2 = (TextView) rootView.findViewById(R.id.txtRecharBoxBal2);
        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
        btnChk    = (Button) rootView.findViewById(R.id.btnChk);

        // The stored number is trimmed before being passed to CallLib.addSlash, and the result
        // becomes the editable starting value.
        edtTelnum.setText(CallLib.addSlash(preferencesLib.getTelnum().trim()));
        // Puts the cursor after the prefilled number so the user can edit from the end.
        edtTelnum.setSelection(edtTelnum.length());
        //Spinner Label
        String[] rechar_pps_amt = getResources().getStringArray(R.array.rechar_pps_amt);
        // Copied into a list because SpnDefAdapter takes an ArrayList. The spinner positions match
        // the array order, and getSpnAmt is looked up by the same position.
        ArrayList<String> paymentList = new ArrayList<String>();
        for (String payItem: rechar_pps_amt){
            paymentList.add(payItem);
        }

        SpnDefAdapter spnAdaper = new SpnDefAdapter(getActivity(), R.layout.spn_item, paymentList);
        spnAmount.setAdapter(spnAdaper);
        spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only recalculates when a box balance has already been shown. Otherwise parsing
                // the empty label would fail.
                if (!txtRecharBoxBal.getText().toString().equals("")){
                    int bal = Integer.valueOf(oneboxLib.trimWonHwa(txtRecharBoxBal.getText().toString()));
                    // Remaining = displayed balance minus the amount at this position. For
                    // example, a parsed balance of 50000 and an amount of 10000 show the prefix
                    // followed by 40000. Nothing here clamps the value, so an amount above the
                    // balance shows a negative figure.
                    txtRecharBoxBal2.setText(oneboxLib.getWonHwa() + String.valueOf(bal - Integer.parseInt(oneboxLib.getSpnAmt(position))));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty balance label counts as 0, so with no balance shown any positive amount
                // fails the check below.
                int bal = txtRecharBoxBal.getText().toString().equals("") ? 0 : Integer.valueOf(oneboxLib.trimWonHwa(txtRecharBoxBal.getText().toString()));
                // Example: with bal 5000 and amt 10000, bal - amt is -5000, so the balance alert
                // is shown and nothing is sent.
                int amt = Integer.parseInt(oneboxLib.getSpnAmt(spnAmount.getSelectedItemPosition()));
                // If the amount exceeds the box balance (0 while none is shown), only an alert is
                // shown and no request is sent.
                if (bal - amt < 0){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_bal_err) + "</font>"));
                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else if (oneboxLib.chkMobile(edtTelnum.getText().toString().replaceAll("-", "")) && edtTelnum.getText().toString().replaceAll("-", "").length() == 11) {

                        String spnAmt = oneboxLib.getSpnAmt(spnAmount.getSelectedItemPosition());
                        // The client is created on first use and reused, always with mListener as
                        // its callback, so every answer reaches the same switch on responseId.
                        if (oneboxClient == null) {
                            oneboxClient = new OneboxClient(getContext(), mListener);

                        }
                        // The answer arrives as MESSAGE.RES_GET_POINT and opens the confirmation
                        // dialog. The recharge itself is not sent from here.
                        oneboxClient.reqGetPt("M", "P", spnAmt);

                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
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
        // Runs after super so the view hierarchy is released once the fragment no longer displays
        // it.
        unbindDrawables(rootView);
    }

    /**
     * Walks the tree depth first. It detaches each background drawable's callback, then empties
     * each ViewGroup after its children have been visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it does not support removeAllViews, which throws for that
        // class.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(),"unbindDrawables()"+i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /************************* Server ***************************************/

    private ProgressDialog mProgressDialog = null;
    /**
     * Shared by the check button, the confirmation dialog and the success alert. Whichever runs
     * first creates it.
     */
    private OneboxClient oneboxClient;

    /**
     * Receives every OneboxClient result. In OneboxResponse, responseId selects which request is
     * being answered and which Res type data holds.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            // Any pending progress dialog is dismissed before the context check, so it never stays
            // on screen after a failed request.
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The callback can arrive after the fragment has detached. Without a context no toast
            // can be built, so it stops here.
            if (getContext() == null) {
                return;
            }
            // Known codes get their own message. Any other code uses the generic exception text
            // with the numeric code appended.
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            }else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            }else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {

            // Ids not listed here are ignored. Each case casts data to the Res type sent for that
            // id, so a new response id needs its own case.
            switch(responseId){
                case MESSAGE.RES_BALANCE:
                    // box balance response
                    ResBalance rbs = (ResBalance) data;
                    // Each Res object carries its result bean through getIsUploaded. Its getResult
                    // string decides success or failure.
                    BeanBalance mbs = rbs.getIsUploaded();

                    // The labels are null before onCreateView has run, and in that case the
                    // balance answer is dropped.
                    if (txtRecharBoxBal != null && txtRecharBoxBal2 != null) {
                        if (mbs.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            txtRecharBoxBal.setText(oneboxLib.getWonHwa() + oneboxLib.setMoneyComma(mbs.getBox_amt()));
                            // The balance is read back from the label just set, then the selected
                            // amount is subtracted. For example, a box amount of 30000 with 10000
                            // selected leaves 20000.
                            int bal = Integer.valueOf(oneboxLib.trimWonHwa(txtRecharBoxBal.getText().toString())) - Integer.parseInt(oneboxLib.getSpnAmt(spnAmount.getSelectedItemPosition()));
                            // Unlike the spinner callback, this path shows 0 instead of a negative
                            // remainder.
                            if (bal < 0) {
                                txtRecharBoxBal2.setText(oneboxLib.getWonHwa()+"0");
                            }else {
                                txtRecharBoxBal2.setText(oneboxLib.getWonHwa()+oneboxLib.setMoneyComma(String.valueOf(bal)));
                            }


                        } else {
                            // A failed balance answer clears both labels, so the next check treats
                            // the balance as 0.
                            txtRecharBoxBal.setText("");
                            txtRecharBoxBal2.setText("");
                        }
                    }
                    break;

                case MESSAGE.RES_RECHAR_PPS:
                    // prepaid recharge response
                    ResRecharPps prcs = (ResRecharPps) data;
                    BeanRecharPps rps = prcs.getIsUploaded();
                    // Dismissed first, because this response ends the wait started by the
                    // confirmation dialog's left button.
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (getContext() != null) {
                        // Each known result code maps to its own message string. Every alert
                        // cancels the confirmation dialog when its OK is pressed.
                        if (rps.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Newlines in the resource are turned into <br/> because HTML
                            // rendering through fromHtml would otherwise join the lines.
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_pps_rechar_success).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(oneboxClient == null){
                                        oneboxClient = new OneboxClient(getContext(), mListener);
                                    }
                                    // After a successful recharge the balance is requested again.
                                    // The RES_BALANCE case then refreshes both labels, and the
                                    // confirmation dialog is closed.
                                    oneboxClient.reqBalance();
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_NOT_PPS)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_NOT_MP)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_NO_CARD)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_no_card) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_EXPIRED)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_STOP)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_KT_PW)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        }else if (rps.getResult().equals(MESSAGE.RET_PPS_LG_LANG)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();

                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    }
                    break;

                case MESSAGE.RES_GET_POINT:
                    // point lookup response, then ask for payment confirmation
                    ResGetPt pbs = (ResGetPt) data;
                    BeanGetPt gbs = pbs.getIsUploaded();
                    if (getContext() != null) {
                        if (gbs.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // The number is passed with its dashes as typed. The amount is
                            // formatted with the prefix and commas, and the remaining balance is
                            // copied from txtRecharBoxBal2.
                            String telNum = edtTelnum.getText().toString();
                            String money = oneboxLib.getWonHwa() + oneboxLib.setMoneyComma(oneboxLib.getSpnAmt(spnAmount.getSelectedItemPosition()));
                            String point = oneboxLib.setMoneyComma(gbs.getPoint_amt());
                            String yuBal = txtRecharBoxBal2.getText().toString();

                            // leftListener becomes the confirm action that sends the recharge, and
                            // rightListener just cancels the dialog.
                            mDialog = new PpsBoxDialog(getContext(), "RecharPpsBoxFragment", leftListener, rightListener, telNum, money, point, yuBal);
                            mDialog.show();

                            Resources res = getActivity().getResources();
                            DisplayMetrics display_metrics = res.getDisplayMetrics();

                            int deviceWidth = display_metrics.widthPixels ;
                            int deviceHeight = display_metrics.heightPixels;

                            // The multiplication is done before the integer division to keep
                            // precision. On a 1080x1920 screen, the width is 1080*280/360 = 840
                            // and the height is 1920*450/615 = 1404 after truncation.
                            int dialogWidth = (deviceWidth * 280) / 360;
                            int dialogHeight = (deviceHeight * 450) / 615;

                            // size the dialog relative to the screen and center it
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            // Copying the dialog's own window attributes keeps its other settings.
                            // Only the size and gravity are overridden.
                            params.copyFrom(mDialog.getWindow().getAttributes());
                            params.width = dialogWidth;
                            params.height = dialogHeight;
                            params.gravity = Gravity.CENTER;
                            mDialog.getWindow().setAttributes(params);
                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // mDialog is assigned only in the success branch above, so it
                                    // can still be null when the first point lookup fails.
                                    if (mDialog != null) mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    }

                    break;
            }
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dashes are removed and whitespace trimmed so the server gets digits only. The
            // 11-digit check was already passed before this dialog could open.
            String telnum = edtTelnum.getText().toString().replace("-","").trim();

            String amnt = oneboxLib.getSpnAmt(spnAmount.getSelectedItemPosition());
            // The stored language preference is sent as text with the request.
            String lang = String.valueOf(preferencesLib.getLangPre());

            if(oneboxClient == null){
                oneboxClient = new OneboxClient(getContext(), mListener);
            }
            // The answer arrives as RES_RECHAR_PPS, where the matching result alert is shown.
            oneboxClient.reqRecharPps("M",telnum, amnt, lang, "","","","","","");
            // Shown after the request is sent. It is dismissed by either the RES_RECHAR_PPS case
            // or OneboxNetworkError.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");

        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing the confirmation without sending anything leaves the screen ready for
            // another check.
            mDialog.cancel();
        }
    };
}
