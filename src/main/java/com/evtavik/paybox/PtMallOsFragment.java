/*
 * Runs the screen that recharges an overseas phone number from a point balance. On view creation
 * it requests the nation list, and the chosen nation's code is shown in front of the phone number
 * field. Tapping the amount row requests rates for the full number, and choosing an amount sets
 * the expected balance to the current balance minus that rate's cut amount, never below zero. The
 * check button validates the input and opens PtMallOsDialog; its left button sends the recharge
 * request and its right button only closes it. Every server reply comes back through mListener,
 * which updates the shared fields bno and bro and the text views.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PtMallOsFragment extends Fragment {
    /**
     * Tag for the error log written in OneboxNetworkError.
     */
    private static final String TAG = "PtMallOsFragment";
    private View rootView;
    /**
     * Shown by leftListener while a recharge request is pending, and dismissed on the recharge
     * response or on a network error.
     */
    private ProgressDialog mProgressDialog = null;

    private PreferencesLib pfl;
    private OneboxLib obl;
    /**
     * Created with mListener, so every request made through it reports back to that listener; each
     * place that uses it creates it again if it is null.
     */
    private OneboxClient obc;

    private TextView txtRecharPtBal, txtRecharPtBal2, txtNationCode;
    private EditText edtTelnum;
    private Spinner spnNation, spnAmount;
    private LinearLayout loAmtReq;
    private Button btnChk;
    private ImageView imgRefresh;
    private Animation anim_refresh;

    private WebView w_botton_banner;

    /**
     * Last nation list response; the nation spinner listener reads its list by the selected
     * position.
     */
    private BeanNationOverseas bno;
    /**
     * Last rate response. Positions in its rate_list match positions in the amount spinner, which
     * is how a selection maps to its cut and requested amounts.
     */
    private BeanRateOverseas bro;

    /**
     * Values passed to the confirmation dialog; only the check button sets them.
     */
    private String pt_bal, telnum, amt;

    /**
     * Confirmation dialog, closed by rightListener or by the OK button of the recharge result
     * alert.
     */
    private PtMallOsDialog mDialog;

    public static PtMallOsFragment newInstance(String param1) {
        PtMallOsFragment fragment = new PtMallOsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.frgm_pt_mall_os, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());

        obl = new OneboxLib(getContext());
        if (obl == null) {
            obl = new OneboxLib(getContext());
        }
        obl.setLangLocale();

        txtRecharPtBal = (TextView) rootView.findViewById(R.id.txtRecharPtBal);
        txtRecharPtBal2 = (TextView) rootView.findViewById(R.id.txtRecharPtBal2);
        txtNationCode = (TextView) rootView.findViewById(R.id.txtNationCode);
        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        spnNation = (Spinner) rootView.findViewById(R.id.spnNation);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
        btnChk = (Button) rootView.findViewById(R.id.btnChk);
        loAmtReq = (LinearLayout) rootView.findViewById(R.id.loAmtReq);
        imgRefresh = (ImageView) rootView.findViewById(R.id.imgRefresh);

        // Started on imgRefresh when a rate request is sent, and cancelled by the rate response or
        // by a network error.
        anim_refresh = AnimationUtils.loadAnimation(getContext(), R.anim.anim_refresh);

        if (obc == null) {
            obc = new OneboxClient(getContext(), mListener);
        }
        // The reply is handled under RES_NATION_OVERSEAS, which fills spnNation.
        obc.reqNationOverseas();

        // 해외충전 요청금액 선택시 예상잔액 갱신
        spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The balance text is passed through obl.trimWonHwa and parsed before the rate's
                // cut amount is subtracted. For example, a balance of 10000 and a cut of 3000 show
                // 7000, while a cut of 12000 gives -2000 and shows 0.
                int selRtPtBal;

                // An empty balance text means no successful balance has arrived, so the expected
                // balance is left unchanged.
                if (!txtRecharPtBal.getText().toString().equals("")) {
                    // 충전 후 예상잔액
                    if ((Integer.valueOf(obl.trimWonHwa(txtRecharPtBal.getText().toString())) - Integer.parseInt(bro.getRate_list().get(position).getCut_amt())) < 0) {
                        selRtPtBal = 0;

                        txtRecharPtBal2.setText("0");
                    } else {
                        selRtPtBal = Integer.valueOf(obl.trimWonHwa(txtRecharPtBal.getText().toString())) - Integer.parseInt(bro.getRate_list().get(position).getCut_amt());

                        txtRecharPtBal2.setText(obl.setMoneyComma(String.valueOf(selRtPtBal)));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loAmtReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no number typed, no rate request is sent.
                if (edtTelnum.getText().toString().equals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
                } else {
                    imgRefresh.startAnimation(anim_refresh);

                    // The nation code text and the typed number are joined with no separator and
                    // with no hyphens removed.
                    String full_mdn_num = txtNationCode.getText().toString() + edtTelnum.getText().toString();

                    if (obc == null) {
                        obc = new OneboxClient(getContext(), mListener);
                    }

                    // The reply is handled under RES_RATE_OVERSEAS, which replaces bro and the
                    // amount spinner's adapter.
                    obc.reqRateOverseas(full_mdn_num);
                }
            }
        });

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bro is null until a rate response arrives, and the selected position is -1 while
                // the spinner has no items, so both cases fall through to the toast below.
                if (bro != null && spnAmount.getSelectedItemPosition() >= 0) {
                    String cut_amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();

                    // Computed before the checks below. An empty balance text, as after a failed
                    // balance result, counts as 0.
                    int selChkPtBal = (txtRecharPtBal.getText().toString().equals("") ? 0 : Integer.valueOf(obl.trimWonHwa(txtRecharPtBal.getText().toString()))) - Integer.parseInt(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt());

                    // The checks run in order (number, then a positive amount, then enough
                    // balance), and only the first one that fails shows its alert; that alert's OK
                    // button does nothing but close it.
                    if (edtTelnum.getText().toString().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    } else if (Integer.valueOf(cut_amt) <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrAmtNull) + "</font>"));
                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    } else if (selChkPtBal < 0) {
                        // Reached when the cut amount exceeds the current balance, or no balance
                        // is shown.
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
                        // This display number keeps any hyphens; leftListener strips them when it
                        // builds the number it sends.
                        telnum = txtNationCode.getText().toString() + edtTelnum.getText().toString();
                        // Built from the currency prefix from obl.getWonHwa, the formatted cut
                        // amount, and then the money type and formatted requested amount in
                        // parentheses.
                        amt = obl.getWonHwa() + obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt()) + " (" + bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getMoney_type() + " " + obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt()) + ")";
                        // Reuses the expected balance already shown instead of computing it again.
                        pt_bal = txtRecharPtBal2.getText().toString();

                        mDialog = new PtMallOsDialog(getContext(), "PtMallOsFragment", leftListener, rightListener, telnum, amt, pt_bal);

                        // The window is resized after show(), so the sizes set below replace the
                        // layout's own size.
                        mDialog.show();

                        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

                        // The dialog takes 280/360 of the screen width and 250/615 of its height;
                        // for example, 1080 x 1845 px gives 840 x 750. Multiplying before dividing
                        // keeps the integer ratio from truncating to zero.
                        int w = dm.widthPixels * 280 / 360;
                        int h = dm.heightPixels * 250 / 615;

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // Copying the current attributes keeps the dialog's other window settings,
                        // so only size and gravity change.
                        params.copyFrom(mDialog.getWindow().getAttributes());
                        params.width = w;
                        params.height = h;
                        params.gravity = Gravity.CENTER;
                        mDialog.getWindow().setAttributes(params);
                    }
                } else {
                    // Reached when no rates have loaded or no amount is selected.
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases drawable callbacks and child views of the whole view tree once the view is
        // gone.
        unbindDrawables(rootView);
    }

    // 이미지뷰 해지하는 함수
    private void unbindDrawables(View view) {
        // Clearing the background callback stops the drawable from holding a reference to this
        // view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its children belong to its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Dispatches on responseId, and each branch casts data to the type it expects. A "0000" result
     * is the only one treated as success.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        // Only the RES_NATION_OVERSEAS branch dereferences its bean before checking that the
        // context still exists.
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            switch (responseId) {
                // On success, shows the balance and recomputes the expected balance for the amount
                // currently selected. On failure, it clears both texts, so the check button then
                // counts the balance as 0.
                case MESSAGE.RES_BALANCE:
                    BeanBalance beanBalance = ((ResBalance) data).getIsUploaded();
                    if (txtRecharPtBal != null && txtRecharPtBal2 != null) {
                        if (beanBalance.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            txtRecharPtBal.setText(obl.setMoneyComma(beanBalance.getPoint_amt()));

                            int selRtPtBal;

                            // 뺀 결과값이 0보다 작을 때는 예상잔액을 0으로 한다.
                            if ((Integer.valueOf(obl.trimWonHwa(txtRecharPtBal.getText().toString())) - Integer.parseInt(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt())) < 0) {
                                txtRecharPtBal2.setText("0");
                            } else {
                                selRtPtBal = Integer.valueOf(obl.trimWonHwa(txtRecharPtBal.getText().toString())) - Integer.parseInt(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt());

                                txtRecharPtBal2.setText(obl.setMoneyComma(String.valueOf(selRtPtBal)));
                            }
                        } else {
                            txtRecharPtBal.setText("");
                            txtRecharPtBal2.setText("");
                        }
                    }
                    break;
                case MESSAGE.RES_RATE_OVERSEAS:
                    // Cancelled before the result is checked, so the spinning icon stops on
                    // success and on failure alike.
                    anim_refresh.cancel();

                    ResRateOverseas rro = (ResRateOverseas) data;
                    // bro is replaced even when the result fails, so later reads of its rate_list
                    // use the failed response.
                    bro = rro.getIsUploaded();

                    if (getContext() != null && spnAmount != null && txtRecharPtBal2 != null) {
                        if (bro.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Setting a new adapter selects its first item, which fires the amount
                            // listener and refreshes the expected balance.
                            SpnPtMallOsAdapter amn_adapter = new SpnPtMallOsAdapter(getActivity(), R.layout.spn_item_pt_mall, bro.getRate_list());
                            spnAmount.setAdapter(amn_adapter);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();

                            // With no rates left, nothing is deducted, so the expected balance is
                            // set to the current balance.
                            spnAmount.setAdapter(null);
                            txtRecharPtBal2.setText(txtRecharPtBal.getText().toString());
                        }
                    }
                    break;
                case MESSAGE.RES_RECHAR_OS:
                    BeanRecharOs ros = ((ResRecharOs) data).getIsUploaded();

                    if (mProgressDialog != null) {
                        // The waiting dialog started by leftListener is closed before any result
                        // alert appears.
                        mProgressDialog.dismiss();
                    }

                    if (getContext() != null) {
                        if (ros.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);

                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Newlines in the string resource become <br/>, because HTML rendering
                            // would otherwise collapse them.
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_os_box_success).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (obc == null) {
                                        obc = new OneboxClient(getContext(), mListener);
                                    }

                                    // Asks for the new balance; the reply arrives as RES_BALANCE
                                    // and updates both balance texts.
                                    obc.reqBalance();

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
                                    // On failure, OK only closes the confirmation dialog and sends
                                    // no new request.
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    }
                    break;
                // On success, fills the nation spinner. Its listener copies the chosen nation's
                // code into txtNationCode, which prefixes the number in both rate and recharge
                // requests.
                case MESSAGE.RES_NATION_OVERSEAS:
                    ResNationOverseas rno = (ResNationOverseas) data;
                    bno = rno.getIsUploaded();

                    if (bno.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        if (getContext() != null & spnNation != null) {
                            ArrayList<NationOverseas> na = bno.getNation_list();
                            SpnOsNationAdapter nn_adapter = new SpnOsNationAdapter(getActivity(), R.layout.spn_item_os_nation, na);
                            spnNation.setAdapter(nn_adapter);

                            spnNation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    txtNationCode.setText(bno.getNation_list().get(position).getNation_code());
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    } else {
                        // On failure, shows the rate error toast and empties the amount spinner.
                        if (getContext() != null & spnAmount != null) {
                            Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();
                            spnAmount.setAdapter(null);
                        }
                    }
                    break;
            }
        }

        // The animation and progress dialog are stopped before the context check, so they stop
        // even after the fragment has detached; only the toast needs a context.
        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");

            anim_refresh.cancel();

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (getContext() == null) return;

            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                // Codes without a message of their own get the generic text with the numeric code
                // added.
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 해외충전 다이얼로그
    //left - 확인(적용), right - 취소
    private View.OnClickListener leftListener = new View.OnClickListener() {
        // Sends the recharge request for the amount that is selected when the button is pressed,
        // not a value saved when the dialog opened.
        @Override
        public void onClick(View v) {
            // Hyphens are removed and each part is trimmed before joining; for example, "12-3" and
            // "555-0100" become "1235550100".
            String full_mdn_num = txtNationCode.getText().toString().replaceAll("-", "").trim() + edtTelnum.getText().toString().replaceAll("-", "").trim();
            String nation_code = txtNationCode.getText().toString().replaceAll("-", "").trim();
            String carrier = bro.getCarrier();
            String req_amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt();
            String cut_amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();
            // The stored language preference is sent as its string form.
            String lang_type = String.valueOf(pfl.getLangPre());

            if (obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }

            // The reply is handled under RES_RECHAR_OS; the confirmation dialog stays open until
            // that result's alert is acknowledged.
            obc.reqRecharOs("P", full_mdn_num, nation_code, carrier, req_amt, cut_amt, lang_type, "", "", "", "", "", "");

            // Shown after the request is issued and dismissed by the recharge response or by a
            // network error.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the dialog without sending any request.
            mDialog.cancel();
        }
    };

}
