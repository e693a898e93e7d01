/*
 * Shows a card balance and a point balance, lets the user pick a point amount from a spinner, and
 * redeems it against the phone number in the text field. onCreateView sends a balance request. Its
 * reply fills the two balance texts and the projected remaining points. The check button
 * recomputes that projection and, when it is not negative, opens a confirmation dialog built with
 * leftListener and rightListener. leftListener sends the redemption request and shows a progress
 * dialog. Both replies and any network error reach mListener, which shares obc, obl, mDialog and
 * mProgressDialog with the click handlers.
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
import java.util.List;

public class PtMallItncFragment extends Fragment {
    private static final String TAG = "PtMallItncFragment";
    /**
     * Set by leftListener when a redemption is sent, and dismissed by either the redemption reply
     * or a network error.
     */
    private ProgressDialog mProgressDialog = null;

    public static PtMallItncFragment newInstance(String param1) {
        PtMallItncFragment fragment = new PtMallItncFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private WebView w_botton_banner;
    private TextView txtRecharItncBal;
    private TextView txtPointBal;
    private TextView txtPointBal2;
    private EditText edtTelnum;
    private Spinner spnAmount;
    private Button btnChk;

    private PreferencesLib pfl;
    /**
     * Created on first use in onCreateView, a reply dialog or leftListener, then reused for every
     * later request; every request reports to mListener.
     */
    private OneboxClient obc;
    private OneboxLib obl;

    /**
     * These three are display snapshots taken by the check button for the confirmation dialog;
     * leftListener reads the views again into its own locals instead of using these fields.
     */
    private String telnum;
    private String amt;
    private String point_bal;

    /**
     * The confirmation dialog from the latest check-button press; the reply dialogs and
     * rightListener close it.
     */
    private PtMallItncDialog mDialog;

    /**
     * Both requests report back here and are told apart by responseId. Callbacks can arrive after the
     * view is gone, so every view access below is guarded.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {

        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");
            switch (responseId) {
                // balance response
                case MESSAGE.RES_BALANCE: {
                    ResBalance mResBalance;
                    BeanBalance dataBalance;

                    // The cast assumes the data for RES_BALANCE is a ResBalance; any other type
                    // would throw ClassCastException.
                    mResBalance = (ResBalance) data;
                    dataBalance = mResBalance.getIsUploaded();

                    if (txtRecharItncBal != null && txtPointBal != null && txtPointBal2 != null) {
                        // The result code alone decides between filling and blanking; on failure
                        // all three texts are emptied, which the spinner listener then treats as
                        // no balance and skips its recalculation.
                        if (dataBalance.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            txtRecharItncBal.setText(obl.getWonHwa() + obl.setMoneyComma(dataBalance.getCard_amt()));
                            txtPointBal.setText(obl.setMoneyComma(dataBalance.getPoint_amt()));
                            // The remainder is parsed back from the text just set on txtPointBal
                            // rather than taken from dataBalance, so Integer.valueOf throws
                            // NumberFormatException unless trimWonHwa leaves only digits.
                            int intPreItnc = Integer.valueOf(obl.trimWonHwa(txtPointBal.getText().toString())) - Integer.parseInt(obl.getSpnPtItncAmt(spnAmount.getSelectedItemPosition()));
                            // A shortfall is shown as 0: with 3000 points and a selected 5000, the
                            // result -2000 displays as 0. The check button repeats this
                            // calculation and refuses such an amount.
                            if (intPreItnc < 0) {
                                txtPointBal2.setText("0");
                            } else {
                                txtPointBal2.setText(obl.setMoneyComma(String.valueOf(intPreItnc)));
                            }
                        } else {
                            txtRecharItncBal.setText("");
                            txtPointBal.setText("");
                            txtPointBal2.setText("");
                        }
                    }
                    break;
                }
                // recharge response
                case MESSAGE.RES_RECHAR_ITNC: {
                    ResRecharItnc mResRecharItnc;
                    BeanRecharItnc dataRecharItnc;

                    mResRecharItnc = (ResRecharItnc) data;
                    dataRecharItnc = mResRecharItnc.getIsUploaded();

                    // Dismissed before the context check, so the progress dialog closes even if
                    // the fragment has been detached.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // Without a context no dialog can be built, so the result is dropped silently
                    // once the fragment is detached.
                    if (getContext() != null) {
                        if (dataRecharItnc.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            // Not cancelable, so pressing OK is the only way this reply closes
                            // mDialog.
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // The replace turns the resource's newlines into HTML line breaks
                            // before the text goes through obl.fromHtml.
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_success).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After a successful redemption, the balance is requested
                                    // again so the screen shows the deducted points.
                                    if (obc == null) {
                                        obc = new OneboxClient(getContext(), mListener);
                                    }
                                    obc.reqBalance();
                                    // mDialog is the confirmation from the last check-button
                                    // press; it stays open behind the result until OK is pressed.
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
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
                }
                default:
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if (mProgressDialog != null) mProgressDialog.dismiss();
            // A toast needs a context, so nothing is shown once the fragment is detached; the
            // progress dialog was already dismissed above.
            if (getContext() == null) return;
            // Three known codes get their own message. Any other code shows the generic message
            // with the number appended, e.g. code 7 gives the generic text followed by
            // ERR_CODE[7].
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_pt_mall_itnc, container, false);
        // Forces the root to fill its container, replacing the layout params taken from inflation.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());
        obl = new OneboxLib(getContext());

        txtRecharItncBal = (TextView) rootView.findViewById(R.id.txtRecharItncBal);
        txtPointBal = (TextView) rootView.findViewById(R.id.txtPointBal);
        txtPointBal2 = (TextView) rootView.findViewById(R.id.txtPointBal2);

        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        // Prefills the phone field from the stored number, passed through CallLib.addSlash, and
        // moves the cursor to the end.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        edtTelnum.setSelection(edtTelnum.length());

        // The spinner shows the pt_itnc_amt labels, while the amount for a position comes from
        // obl.getSpnPtItncAmt, so the code relies on both lists using the same positions.
        String[] items = getResources().getStringArray(R.array.pt_itnc_amt);
        ArrayList<String> list = new ArrayList<String>();
        for (String temp : items) {
            list.add(temp);
        }
        SpnPtMallAdapter adapter = new SpnPtMallAdapter(getActivity(), R.layout.spn_item_pt_mall, list);
        spnAmount.setAdapter(adapter);
        spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An empty point text means no successful balance reply yet, so no projection is
                // attempted.
                if (!txtPointBal.getText().toString().equals("")) {
                    int preItnc = Integer.valueOf(obl.trimWonHwa(txtPointBal.getText().toString())) - Integer.parseInt(obl.getSpnPtItncAmt(position));
                    if (preItnc < 0) {
                        txtPointBal2.setText("0");
                    } else {
                        txtPointBal2.setText(obl.setMoneyComma(String.valueOf(preItnc)));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same calculation as the balance response, with an empty point text counted
                // as 0. A negative result only shows an info dialog, and no dialog or request
                // follows.
                int intPreItnc = (txtPointBal.getText().toString().equals("") ? 0 : Integer.valueOf(obl.trimWonHwa(txtPointBal.getText().toString()))) - Integer.parseInt(obl.getSpnPtItncAmt(spnAmount.getSelectedItemPosition()));
                if (intPreItnc < 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_pt_bal_err) + "</font>"));
                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    // amt gets the getWonHwa prefix and commas for display, and point_bal is the
                    // projected remainder already on screen.
                    telnum = edtTelnum.getText().toString();
                    amt = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnPtItncAmt(spnAmount.getSelectedItemPosition()));
                    point_bal = txtPointBal2.getText().toString();

                    // leftListener sends the redemption; rightListener only cancels this dialog.
                    mDialog = new PtMallItncDialog(getContext(), TAG, leftListener, rightListener, telnum, amt, point_bal);
                    mDialog.show();

                    // Size scales with the screen: a 1080 x 1920 display gives 1080*280/360 = 840
                    // wide and 1920*250/615 = 780 high, since integer division truncates 780.48.
                    // Multiplying first keeps the precision.
                    DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                    int width = dm.widthPixels * 280 / 360;
                    int height = dm.heightPixels * 250 / 615;
                    WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
                    // Copying the current attributes keeps the dialog's other window settings;
                    // applying them after show() puts them after any attributes the dialog sets
                    // while it is created.
                    mParams.copyFrom(mDialog.getWindow().getAttributes());
                    mParams.width = width;
                    mParams.height = height;
                    mParams.gravity = Gravity.CENTER;
                    mDialog.getWindow().setAttributes(mParams);
                }
            }
        });

        // The balance is requested as soon as the view exists; the reply fills it in the RES_BALANCE case.
        if (obc == null) {
            obc = new OneboxClient(getContext(), mListener);
        }
        obc.reqBalance();

        return rootView;
    }

    /**
     * Sends the redemption with the phone number stripped of dashes and outer spaces (12-34
     * becomes 1234), and with the raw spinner amount, which has no getWonHwa prefix and no commas,
     * unlike the display snapshot.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        public void onClick(View v) {
            String telnum = edtTelnum.getText().toString().replace("-", "").trim();
            String amt = obl.getSpnPtItncAmt(spnAmount.getSelectedItemPosition());
            String lang_type = String.valueOf(pfl.getLangPre());

            if (obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }
            obc.reqRecharItnc("P", telnum, amt, "", lang_type, "", "", "", "", "", "");
            // This is dismissed by the RES_RECHAR_ITNC response or by OneboxNetworkError, whichever arrives.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    /**
     * Closes the confirmation without sending any request.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        public void onClick(View v) {
            mDialog.cancel();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases background drawable callbacks and detaches the children across the whole view
        // tree.
        unbindDrawables(rootView);
    }

    /**
     * Depth-first: each background drops its callback, then a group's children are visited before
     * the group removes them. AdapterView is not recursed into or emptied, because its
     * removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
