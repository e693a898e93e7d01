/*
 * Lets the user recharge a phone number's prepaid service from a point balance. onCreateView fills
 * in the number from preferences and lists the recharge amounts in a spinner. It also keeps a
 * "balance after recharge" label in step with the selected amount and the shown balance. The check
 * button refuses amounts larger than the balance; otherwise it opens a PtMallPpsDialog whose
 * confirm button (leftListener) sends the recharge through a lazily created OneboxClient and shows
 * a progress dialog. mListener receives the result, closes the progress and confirmation dialogs,
 * and after a success asks for the balance again so both labels refresh.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PtMallPpsFragment extends Fragment {

    private static final String TAG = "PtMallPpsFragment";

    private EditText edtTelnum;
    private Spinner spnAmount;
    private Button btnChk;

    private PreferencesLib pfl;
    private OneboxLib obl;
    /**
     * Created on first use by leftListener or by the success alert, then reused for later requests
     * so every reply keeps arriving at mListener.
     */
    private OneboxClient obc;

    /**
     * Snapshot of the number, the display amount and the remaining balance, taken when the check
     * button opens the confirmation dialog and passed into PtMallPpsDialog.
     */
    private String telnum;
    private String amt;
    private String point_bal;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static PtMallPpsFragment newInstance(String param1) {
        PtMallPpsFragment fragment = new PtMallPpsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView txtPointBal;
    private TextView txtPointBal2;

    /**
     * Confirmation dialog from the last check-button press. The response alerts and rightListener
     * cancel it, so it must exist before a recharge can be sent.
     */
    private PtMallPpsDialog mDialog;
    private View rootView;
    /**
     * Stays null until the first recharge request, and both response paths dismiss it only if it
     * is set.
     */
    private ProgressDialog mProgressDialog = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_pt_mall_pps, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT)
        );
        pfl = new PreferencesLib(getContext());
        obl = new OneboxLib(getContext());
        obl.setLangLocale();

        txtPointBal = (TextView) rootView.findViewById(R.id.txtPointBal);
        txtPointBal2 = (TextView)rootView.findViewById(R.id.txtPointBal2);
        edtTelnum = (EditText)rootView.findViewById(R.id.edtTelnum);
        spnAmount = (Spinner)rootView.findViewById(R.id.spnAmount);
        btnChk = (Button)rootView.findViewById(R.id.btnChk);

        // Fills in the stored number, passed through CallLib.addSlash, and places the cursor at
        // the end so the user can edit it right away.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        edtTelnum.setSelection(edtTelnum.length());

        // Recharge amount choices
        String[] items = getResources().getStringArray(R.array.rechar_pps_amt);
        // Spinner positions are later passed to obl.getSpnAmt to get the amount for the selected
        // item.
        ArrayList<String> data = new ArrayList<String>();
        for (String item : items) {
            data.add(item);
        }

        SpnPtMallAdapter spnAdapter = new SpnPtMallAdapter(getActivity(), R.layout.spn_item_pt_mall, data);

        spnAmount.setAdapter(spnAdapter);       

        spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The remainder is only recomputed once a balance is shown, which keeps an empty
                // label away from the integer parse. Example: a balance of 5,000 with 10,000
                // selected gives -5,000, so 0 is shown instead of a negative value.
                if( !txtPointBal.getText().toString().equals("") ) {
                    int resultPoint = (Integer.valueOf(obl.trimWonHwa(txtPointBal.getText().toString())) - Integer.parseInt(obl.getSpnAmt(position)));
                    if( resultPoint < 0 ) { txtPointBal2.setText("0"); }
                    else { txtPointBal2.setText(obl.setMoneyComma(String.valueOf(resultPoint))); }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Point balance left after the selected recharge amount. An empty balance counts
                // as 0.
                int resultPoint = (txtPointBal.getText().toString().equals("") ? 0 : Integer.valueOf(obl.trimWonHwa(txtPointBal.getText().toString()))) - Integer.parseInt(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
                // A negative remainder means the points do not cover the amount. In that case only
                // an information alert appears, and no dialog is opened and no request is sent.
                if (resultPoint < 0) {
                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                    alertDlg.setCancelable(false);
                    alertDlg.setTitle(obl.fromHtml("<font color='#000000'>"+ getString(R.string.pu_title_info) +"</font>"));
                    alertDlg.setMessage(obl.fromHtml("<font color='#000000'>"+ getString(R.string.pu_pt_bal_err) +"</font>"));
                    alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg.show();
                } else {
                    telnum = edtTelnum.getText().toString();
                    // The display amount gets the currency prefix from obl.getWonHwa plus
                    // setMoneyComma formatting. leftListener later sends the unformatted spinner
                    // value instead.
                    amt = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
                    point_bal = txtPointBal2.getText().toString();

                    // leftListener sends the recharge and rightListener just closes the dialog.
                    mDialog = new PtMallPpsDialog(getContext(), TAG, leftListener, rightListener, telnum, amt, point_bal);
                    mDialog.show();
                    // The window size is set after show() as a fixed share of the screen. On a
                    // 1080x1845 screen the width is 1080*280/360 = 840 and the height is
                    // 1845*250/615 = 750 pixels. Multiplying before dividing leaves integer
                    // truncation to the last step.
                    DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

                    int dialogW = (dm.widthPixels * 280) / 360;
                    int dialogH = (dm.heightPixels * 250) / 615;

                    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
                    // Starting from the dialog's current attributes means only width, height and
                    // gravity change.
                    lpWindow.copyFrom(mDialog.getWindow().getAttributes());
                    lpWindow.width = dialogW;
                    lpWindow.height = dialogH;
                    lpWindow.gravity = Gravity.CENTER;
                    mDialog.getWindow().setAttributes(lpWindow);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the fragment for options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the detach pass on the root that onCreateView inflated.
        unbindDrawables(rootView);
    }

    /**
     * Walks the view tree bottom-up. Each background drawable's callback is cleared so it no
     * longer points back at its view. Children are handled before their parent's removeAllViews(),
     * after which the child count would be zero. AdapterView is skipped because it does not
     * support removeAllViews().
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()"+i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Handles server responses. RES_RECHAR_PPS is the recharge result and RES_BALANCE is the balance result; other
     * responseId values are ignored.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {

        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE["+serviceId+"] REQ_ID["+responseId+"]");

            switch( responseId ) {
                // Recharge result
                case MESSAGE.RES_RECHAR_PPS:
                    BeanRecharPps beanRecharPps = ((ResRecharPps)data).getIsUploaded();
                    // The progress dialog is dismissed before the attachment check, so it closes
                    // even when the fragment has left its activity.
                    if (mProgressDialog != null){  mProgressDialog.dismiss(); }

                    // getContext() is null once the fragment is detached; then no alert is shown
                    // and the confirmation dialog is left as it is.
                    if(getContext() != null) {
                        // Each listed result code gets its own non-cancelable alert whose OK
                        // button closes the confirmation dialog. Any code not listed gets the
                        // generic error message.
                        if (beanRecharPps.getResult().equals(MESSAGE.RET_SUCCESS))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Newlines in the message string become <br/> tags because the text is
                            // passed through obl.fromHtml as HTML.
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_success).replace("\n", "<br/>") + "</font>"));
                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success, OK requests a fresh balance before closing the
                                    // confirmation dialog. The RES_BALANCE reply then updates both
                                    // balance labels.
                                    if (obc == null) {
                                        obc = new OneboxClient(getContext(), mListener);
                                    }
                                    obc.reqBalance();
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        }
                        else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_NOT_PPS))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pt_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        } else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_NOT_MP))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pt_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        } else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_NO_CARD))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pt_pps_no_card) + "</font>"));

                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        }
                        else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_EXPIRED))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));

                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        }
                        else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_STOP))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));

                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        }
                        else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_KT_PW))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));

                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        }
                        else if (beanRecharPps.getResult().equals(MESSAGE.RET_PPS_LG_LANG))
                        {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));

                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        } else {
                            AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
                            alertDlg.setCancelable(false);
                            alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            alertDlg.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            alertDlg.show();
                        }
                    }
                    break;
                // Balance result
                case MESSAGE.RES_BALANCE:
                    BeanBalance beanBalance = ((ResBalance)data).getIsUploaded();
                    // Skips the update when either label field is not set.
                    if (txtPointBal != null && txtPointBal2 != null) {
                        if (beanBalance.getResult().equals(MESSAGE.RET_SUCCESS))
                        {
                            // The balance is shown with the currency prefix and separators. That
                            // same text is then stripped by trimWonHwa and parsed again to compute
                            // the remainder for the selected amount, floored at 0 as in the
                            // spinner listener.
                            txtPointBal.setText(obl.getWonHwa() + obl.setMoneyComma(beanBalance.getPoint_amt()));
                            int resultPoint = (Integer.valueOf(obl.trimWonHwa(txtPointBal.getText().toString())) - Integer.parseInt(obl.getSpnAmt(spnAmount.getSelectedItemPosition())));
                            if (resultPoint < 0) {
                                txtPointBal2.setText("0");
                            } else {
                                txtPointBal2.setText(obl.setMoneyComma(String.valueOf(resultPoint)));
                            }

                        } else {
                            // On failure both labels are blanked. The spinner listener then skips
                            // its update, and the check button counts the balance as 0, so any
                            // positive amount brings up the insufficient-points alert.
                            txtPointBal.setText("");
                            txtPointBal2.setText("");
                        }
                    }
                    break;
            }
        } // End method OneboxResponse

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE["+errorCode+"]");

            if (mProgressDialog != null){  mProgressDialog.dismiss(); }
            // When detached, no toast is built; the progress dialog has already been dismissed
            // above.
            if (getContext() == null) return;

            // Three known codes have their own toasts. Any other code is shown with its number
            // appended to the generic error text.
            if( errorCode == MESSAGE.ERR_EXCPT_CODE ) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            } else if( errorCode == MESSAGE.ERROR_NO_USIM ) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if( errorCode == MESSAGE.ERR_DUP_CODE ) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode)+"ERR_CODE["+errorCode+"]", Toast.LENGTH_SHORT).show();
            }
        } // End method OneboxNetworkError
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dashes are removed from the number before sending. The amount goes out as the raw
            // spinner value, not the formatted text shown in the dialog.
            String inputTelNum = edtTelnum.getText().toString().replace("-", "").trim();
            String strAmt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());
            String lang_type = String.valueOf(pfl.getLangPre());
            if (obc == null) { obc = new OneboxClient(getContext(), mListener); }

            // Replies reach mListener, which was handed to the OneboxClient constructor, as
            // RES_RECHAR_PPS or through OneboxNetworkError.
            obc.reqRecharPps("P", inputTelNum, strAmt, lang_type, "", "", "", "" ,"","");

            // Shown after the request is issued. It is dismissed by the RES_RECHAR_PPS response or by
            // OneboxNetworkError.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");

        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel button of the confirmation dialog; it closes the dialog without sending
            // anything.
            mDialog.cancel();
        }
    };

    private WebView w_botton_banner;
}
