/*
 * Lets the user pay a recharge out of the box balance to a phone number. It shows the card and box
 * balances, previews the box balance left after the amount picked in the spinner, and checks the
 * balance and the number before asking the server for points. One OneboxClientListener receives
 * every reply and drives the flow: a successful point lookup opens an ItncBoxDialog whose left
 * button sends the recharge and whose right button cancels it, and a successful recharge triggers
 * a fresh balance request. The OneboxClient is created lazily at whichever request site runs first
 * and is then shared, and mDialog and mProgressDialog are kept as fields so that later replies and
 * buttons can close them.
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

public class RecharItncBoxFragment extends Fragment {
    /**
     * Used as the log tag, and also passed to ItncBoxDialog as its second argument.
     */
    private static final String TAG = "RecharItncBoxFragment";

    private View rootView;
    private EditText edtTelnum;
    private Spinner  spnAmount;
    private Button   btnChk;
    private OneboxLib    obl;
    private PreferencesLib pfl;
    private OneboxClient obc;
    /**
     * Stays null until the first recharge is sent; it is dismissed by the recharge reply or by a
     * network error.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Set only when a point lookup succeeds. The cancel button and the alerts raised by the
     * recharge result close it through this field.
     */
    private ItncBoxDialog mDialog;

    /**
     * Filled on a successful point lookup and handed to the confirm dialog; box_balance is copied
     * from the after-deduction label so the dialog shows the same figure as the screen.
     */
    private String telnum, amt, point, box_balance;

    private TextView txtRecharItncBal; // 패키지잔액
    private TextView txtRecharBoxBal;  // 박스잔액
    private TextView txtRecharBoxBal2; // 차감후박스잔액

    /**
     * A single listener serves the balance, point and recharge requests, and each reply is routed
     * by responseId.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");

            switch (responseId) {
            case MESSAGE.RES_BALANCE: // 잔액조회
                ResBalance     resBalance = (ResBalance) data;
                BeanBalance beanBalance   = resBalance.getIsUploaded();

                // The labels only exist after onCreateView, so a reply that arrives before then is
                // ignored.
                if (txtRecharItncBal != null && txtRecharBoxBal != null && txtRecharBoxBal2 != null) {
                    if (beanBalance.getResult().equals(MESSAGE.RET_SUCCESS)) { // 응답성공
                    	txtRecharItncBal.setText(obl.getWonHwa() + obl.setMoneyComma(beanBalance.getCard_amt()));
                        txtRecharBoxBal.setText(obl.getWonHwa()  + obl.setMoneyComma(beanBalance.getBox_amt()));

                        // Parses back the text just set, so trimWonHwa must return plain digits or
                        // Integer.valueOf throws NumberFormatException. For example, a box balance
                        // of 30,000 with a spinner amount of 50,000 gives -20000, which is shown
                        // as the prefix plus 0.
                        int calbal = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString())) - Integer.parseInt(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));

                        if (calbal < 0) {  // 잔액이 충전금액보다 적을 경우 0원표시
                            txtRecharBoxBal2.setText(obl.getWonHwa() + "0");
                        } else {
                            txtRecharBoxBal2.setText(obl.getWonHwa() + obl.setMoneyComma(String.valueOf(calbal)));
                        }
                    } else {
                    	// On a failed balance reply all three labels are cleared, and the check
                    	// button then treats the balance as too small.
                    	txtRecharItncBal.setText("");
                        txtRecharBoxBal.setText("");
                        txtRecharBoxBal2.setText("");
                    }
                }
                break;

            case MESSAGE.RES_GET_POINT: // 포인트조회
                ResGetPt       resGetPt   = (ResGetPt)data;
                BeanGetPt beanGetPt = resGetPt.getIsUploaded();

                // Skips the reply when the fragment is detached, because both dialogs need a
                // context.
                if (getContext() != null) {
                    if (beanGetPt.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        telnum = edtTelnum.getText().toString();
                        amt    = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
                        point  = obl.setMoneyComma(beanGetPt.getPoint_amt());
                        String promo = obl.getWonHwa() + obl.setMoneyComma(beanGetPt.getPromo_amt());
                        box_balance = txtRecharBoxBal2.getText().toString();

                        mDialog = new ItncBoxDialog(getContext(), TAG, leftListener, rightListener, telnum, amt, point, promo, box_balance);

                        mDialog.show();

                        /**
                         * Window 크기조정
                         */
                        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                        // Integer math with the multiply before the divide. On a 1080 x 1845 pixel
                        // screen, 1080*280/360 gives 840 wide and 1845*560/615 gives 1680 high.
                        int width  = dm.widthPixels  * 280 / 360;
                        int height = dm.heightPixels * 560 / 615;

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // Copies the dialog's current window attributes so that only the size and
                        // gravity change.
                        params.copyFrom(mDialog.getWindow().getAttributes());
                        params.width   = width;
                        params.height  = height;
                        params.gravity = Gravity.CENTER;
                        mDialog.getWindow().setAttributes(params);
                    } else { // 응답성공 에러
                        AlertDialog.Builder db = new AlertDialog.Builder(getContext());
                        db.setCancelable(false);
                        db.setTitle(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_title_info) + "</font>"));
                        db.setMessage(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_was_err_ret) + "</font>"));
                        db.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // mDialog may still hold a dialog from an earlier lookup, and this
                                // closes it if so.
                                if (mDialog != null) mDialog.cancel();
                            }
                        });
                        db.show();
                    }
                }

                break;

            case MESSAGE.RES_RECHAR_ITNC: // 충전
                ResRecharItnc  resRecharItnc  = (ResRecharItnc)data;
                BeanRecharItnc beanRecharItnc = resRecharItnc.getIsUploaded();

                // Dismissed before the context check, so the progress spinner goes away even when
                // the fragment is detached.
                if(mProgressDialog != null) mProgressDialog.dismiss();

                if (getContext() != null) {
                    if (beanRecharItnc.getResult().equals(MESSAGE.RET_SUCCESS)) { // 충전완료
                        AlertDialog.Builder db = new AlertDialog.Builder(getContext());
                        db.setCancelable(false);
                        db.setTitle(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_title_info) + "</font>"));
                        // The message goes through fromHtml, which would collapse plain newlines,
                        // so they become <br/> tags.
                        db.setMessage(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_rechar_success).replace("\n", "<br/>") + "</font>"));
                        db.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (obc == null) { obc = new OneboxClient(getContext(), mListener); }
                                // The refreshed balance comes back as a RES_BALANCE reply, which
                                // rewrites all three labels.
                                obc.reqBalance(); // 잔액조회

                                mDialog.cancel();
                            }
                        });

                        db.show();
                    } else if (beanRecharItnc.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                        AlertDialog.Builder db = new AlertDialog.Builder(getContext());
                        db.setCancelable(false);
                        db.setTitle(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_title_info) + "</font>"));
                        db.setMessage(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                        db.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mDialog.cancel();
                            }
                        });
                        db.show();
                    } else { // 기타에러
                        AlertDialog.Builder db = new AlertDialog.Builder(getContext());
                        db.setCancelable(false);
                        db.setTitle(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_title_info) + "</font>"));
                        db.setMessage(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_was_err_ret) + "</font>"));
                        db.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mDialog.cancel();
                            }
                        });
                        db.show();
                    }
                }

                break;
            }
        }

        // Called in place of a response when a request fails. It always clears any progress
        // dialog, then shows a toast only while the fragment is attached.
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if(mProgressDialog != null) mProgressDialog.dismiss();
            if (getContext() == null) return;

            if (errorCode == MESSAGE.ERR_EXCPT_CODE)
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERROR_NO_USIM)
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            else {
                // An unrecognised code is shown after the generic message, so the user can report
                // it.
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 충전
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dashes are stripped before the number is sent, so "010-1234-5678" goes out as
            // "01012345678".
            String telno_c = edtTelnum.getText().toString().replace("-", "").trim();
            String amount     = obl.getSpnAmt(spnAmount.getSelectedItemPosition());
            String langPre = String.valueOf(pfl.getLangPre());

            if (obc == null) { obc = new OneboxClient(getContext(), mListener); }
            // Sends the number, the spinner amount as a plain value and the language preference as
            // a string. The reply arrives as RES_RECHAR_ITNC.
            obc.reqRecharItnc("M", telno_c, amount, "", langPre, "", "", "", "", "", "");

            // Shown after the request is queued. It blocks further taps until the reply or a
            // network error dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };


    /**
     * 취소
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the confirm dialog without sending anything.
            mDialog.cancel();
        }
    };

    /**
     * Returns a new fragment carrying an empty argument Bundle.
     */
    public static RecharItncBoxFragment newInstance(String value) {
        RecharItncBoxFragment f = new RecharItncBoxFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view itself.
        rootView = inflater.inflate(R.layout.frgm_rechar_itnc_box, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext() );

        obl = new OneboxLib(getContext() );
        if (obl == null) obl = new OneboxLib(getContext() );
        obl.setLangLocale(); // 현재 언어설정

        txtRecharItncBal  = (TextView) rootView.findViewById(R.id.txtRecharItncBal);
        txtRecharBoxBal  = (TextView) rootView.findViewById(R.id.txtRecharBoxBal);
        txtRecharBoxBal2 = (TextView) rootView.findViewById(R.id.txtRecharBoxBal2);

        edtTelnum          = (EditText) rootView.findViewById(R.id.edtTelnum);
        spnAmount        = (Spinner) rootView.findViewById(R.id.spnAmount);
        btnChk           = (Button) rootView.findViewById(R.id.btnChk);

        // Fills the number from preferences and puts the cursor at the end, ready for editing.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        edtTelnum.setSelection(edtTelnum.length());

        String[] list_amount = getResources().getStringArray(R.array.rechar_amt);
        ArrayList<String> amountList = new ArrayList<String> ();

        for (String item : list_amount) {
            amountList.add(item);
        }

        // The spinner position i is the index that getSpnAmt turns into an amount, both here and
        // in every balance calculation.
        SpnDefAdapter spnAmountAdapter = new SpnDefAdapter(getActivity(), R.layout.spn_item, amountList);
        spnAmount.setAdapter(spnAmountAdapter);

        spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // 잔액정보가 있을 때
                if (!txtRecharBoxBal.getText().toString().equals("")) {
                    // Recomputes the after-deduction preview whenever the amount changes, but only
                    // once a balance has been shown. Otherwise the empty text would fail to parse.
                    int sub = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString())) - Integer.parseInt(obl.getSpnAmt(i));

                    if (sub < 0) { // 잔액이 충전금액보다 적을 경우 0원표시
                        txtRecharBoxBal2.setText(obl.getWonHwa() + "0");
                    } else {
                        txtRecharBoxBal2.setText(obl.getWonHwa() + obl.setMoneyComma(String.valueOf(sub)));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnChk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //잔액검사
                // A balance not shown yet (its reply still to come, or cleared by a failed one)
                // counts as too little.
                int calbal = txtRecharBoxBal.getText().toString().equals("") ? -1 : Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString())) - Integer.parseInt(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));

                // A negative result, including the -1 used for a missing balance, shows the
                // balance error and sends no request.
                if (calbal < 0) {
                    AlertDialog.Builder db = new AlertDialog.Builder(getContext());
                    db.setCancelable(false);
                    db.setTitle(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_title_info) + "</font>"));
                    db.setMessage(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_bal_err) + "</font>"));
                    db.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    });
                    db.show();

                    return;
                }

                // 전화번호오류
                if ((!obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", "")))
                    || (edtTelnum.getText().toString().replaceAll("-", "").length() != 11)) {
                    // Reached when the number without dashes fails chkMobile or is not exactly 11
                    // characters long. For example, "010-123-4567" becomes 10 digits and is
                    // rejected.
                    AlertDialog.Builder db = new AlertDialog.Builder(getContext());
                    db.setCancelable(false);
                    db.setTitle(obl.fromHtml("<font color='#000000'>" +  getString(R.string.pu_title_info) + "</font>"));
                    db.setMessage(obl.fromHtml("<font color='#000000'>" +  getString(R.string.tstErrTelnum) + "</font>"));
                    db.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    });
                    db.show();

                    return;
                }

                String amount = obl.getSpnAmt(spnAmount.getSelectedItemPosition());

                if (obc == null) { obc = new OneboxClient(getContext(), mListener); }
                // Requests point information for the chosen amount. The RES_GET_POINT reply opens
                // the confirm dialog, whose left button sends the actual recharge.
                obc.reqGetPt("M", "I", amount);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after the base class, while rootView still refers to the view tree being torn down.
        unbindDrawables(rootView);
    }

    /**
     * Walks the tree depth first. It detaches each background's callback so the drawable no longer
     * refers to its view, then empties each container after its children are handled.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
        // and its children belong to its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
