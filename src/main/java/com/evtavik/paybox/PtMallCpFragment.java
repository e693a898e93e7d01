/*
 * Shows a screen where the user picks a store and a coupon amount, sees the point balance and what
 * would remain after the purchase, and confirms in a popup. The check button compares the shown
 * balance with the chosen amount; if it is enough, it opens a PtMallCpDialog sized to the screen.
 * That dialog's left button sends a coupon request through OneboxClient, and its right button
 * closes it. Replies come back through one listener: the coupon reply shows a result alert, and on
 * success its OK button asks for the balance again. The balance text views act as shared state,
 * since every subtraction parses the balance back out of txtPointBal rather than from a stored
 * number.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PtMallCpFragment extends Fragment {

    /**
     * Created on each check click that passes the balance test. rightListener and the OK buttons
     * of both coupon-result alerts cancel it, so they rely on a check click having happened first.
     */
    private PtMallCpDialog mDialog;
    private View rootView;
    private Button btnChk;
    private Spinner spnStore, spnAmount;
    /**
     * amt, point_bal and coupon are captured at check time only to be handed to the confirmation
     * dialog. coupon holds the selected store's store_id.
     */
    private String amt, point_bal;
    private int coupon;
    private TextView txtPointBal, txtPointBal2;
    private OneboxLib oneboxLib;
    private ArrayList<StoreImg> storeImages;

    /**
     * Created lazily with mListener and then reused for both coupon and balance requests, so every
     * reply arrives at the same listener.
     */
    private OneboxClient oneboxClient;
    /**
     * Shown after a coupon request is sent. It is dismissed by either the coupon reply or a
     * network error.
     */
    private ProgressDialog mProgressDialog = null;

    private static final String TAG = "PtMallCpFragment";

    private WebView w_botton_banner;


    /**
     * Returns a fragment whose arguments bundle is empty.
     */
    public static PtMallCpFragment newInstance(String strArg) {
        PtMallCpFragment fragment = new PtMallCpFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgm_pt_mall_cp, container, false);



        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        oneboxLib = new OneboxLib(getContext());
        if (oneboxLib == null) {
            oneboxLib = new OneboxLib(getContext());
        }
        oneboxLib.setLangLocale();

        txtPointBal = (TextView) rootView.findViewById(R.id.txtPointBal);
        txtPointBal2 = (TextView) rootView.findViewById(R.id.txtPointBal2);
        spnStore = (Spinner) rootView.findViewById(R.id.spnStore);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        storeImages = oneboxLib.setStoreImg();
        SpnStoreAdapter spnStoreAdapter = new SpnStoreAdapter(getActivity(), R.layout.spn_item_img, storeImages);
        spnStore.setAdapter(spnStoreAdapter);

        // The resource array is copied into an ArrayList for the adapter. Each entry must reduce,
        // through trimWonHwa, to an integer, or the parseInt calls below throw
        // NumberFormatException.
        String[] coupon_amt = getResources().getStringArray(R.array.coupon_amt);
        ArrayList<String> coupon_amt_list = new ArrayList<String>();
        for (String aCoupon_amt : coupon_amt) {
            coupon_amt_list.add(aCoupon_amt);
        }
        SpnPtMallAdapter adapter = new SpnPtMallAdapter(getActivity(), R.layout.spn_item_pt_mall, coupon_amt_list);
        spnAmount.setAdapter(adapter);

        /* 선택 변화 리스너 */
        spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An empty balance means the last balance query failed (see the RES_BALANCE case). The
                // remainder is then left untouched.
                if (!txtPointBal.getText().toString().equals("")) {
                    // trimWonHwa must leave only digits, or valueOf throws. For example, a balance
                    // of 5000 and a coupon of 3000 give 2000, shown with comma grouping. A coupon
                    // of 10000 gives -5000, which is shown as "0".
                    int point = Integer.valueOf(oneboxLib.trimWonHwa(txtPointBal.getText().toString()));
                    int cpAmt = Integer.parseInt(oneboxLib.trimWonHwa(spnAmount.getSelectedItem().toString()));
                    int balance = point - cpAmt;

                    // The remainder is clamped to "0" on screen only. The check button recomputes
                    // the difference itself, so the clamp does not hide a shortage.
                    if(balance < 0){
                        txtPointBal2.setText("0");
                    }else{
                        txtPointBal2.setText(oneboxLib.setMoneyComma(String.valueOf(balance)));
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

                /* 포인트 잔액 체크 */
                // An empty balance (see the RES_BALANCE case) counts as 0.
				int point = txtPointBal.getText().toString().equals("") ? 0 : Integer.valueOf(oneboxLib.trimWonHwa(txtPointBal.getText().toString()));
                // The amount is read from the spinner at click time, not from the value the
                // selection listener last used.
                int cpAmt = Integer.parseInt(oneboxLib.trimWonHwa(spnAmount.getSelectedItem().toString()));
                int balance = point - cpAmt;

                // With too few points, only an information alert is shown and no confirmation
                // dialog is opened.
                if (balance < 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));

                    builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_pt_bal_err) + "</font>"));

                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {

                    // The amount is re-formatted for display as the currency prefix plus the
                    // comma-grouped digits.
                    amt = oneboxLib.getWonHwa() + oneboxLib.setMoneyComma(oneboxLib.trimWonHwa(spnAmount.getSelectedItem().toString()));
                    coupon = storeImages.get(spnStore.getSelectedItemPosition()).getStore_id();
                    // point_bal is the remainder text as displayed, so it is already
                    // comma-formatted or "0".
                    point_bal = txtPointBal2.getText().toString();


                    // TAG is passed as the dialog's title argument.
                    mDialog = new PtMallCpDialog(getContext(), TAG, leftListener, rightListener, coupon, amt, point_bal);
                    mDialog.show();


                    // The popup is scaled from a 360 by 615 reference to the real screen. For
                    // example, a 1080 by 1920 screen gives 1080*280/360 = 840 wide and
                    // 1920*250/615 = 780 high, since integer division truncates 780.48.
                    // Multiplying before dividing keeps that precision.
                    Resources res = getActivity().getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();

                    /* 화면 크기에 비례한 팝업 크기 */
                    final int new_width = dm.widthPixels * 280 / 360;
                    final int new_height = dm.heightPixels * 250 / 615;

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                    // The window's current attributes are copied so that only width, height and
                    // gravity change.
                    params.copyFrom(mDialog.getWindow().getAttributes());
                    params.width = new_width;
                    params.height = new_height;
                    params.gravity = Gravity.CENTER;

                    mDialog.getWindow().setAttributes(params);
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
        unbindDrawables(rootView);
    }

    /**
     * Walks the view tree recursively. It detaches each background drawable's callback so the
     * drawable no longer points at its view, then empties each container. AdapterViews are skipped
     * because they throw UnsupportedOperationException on removeAllViews.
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

    /**
     * Confirm button of the popup. It reads the store and amount from the spinners again at click
     * time instead of using the values captured by the check click. getSpnStore turns the spinner
     * position into the store string that is sent.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String store = oneboxLib.getSpnStore(spnStore.getSelectedItemPosition());
            String amount = oneboxLib.trimWonHwa(spnAmount.getSelectedItem().toString());

            if (oneboxClient == null) {
                oneboxClient = new OneboxClient(getContext(), mListener);
            }
            oneboxClient.reqCoupon(store, amount);

            /* 대기(waiting) */
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    /**
     * Cancel button of the popup. It only closes the dialog and sends no request.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.cancel();
        }
    };


    /**
     * responseId RES_BALANCE is the balance reply and RES_COUPON is the coupon reply. A result of "0000" means
     * success in both.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        // Dispatches on responseId. Any id other than the balance and coupon replies is logged and
        // ignored.
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {

            ResBalance balResult;
            ResCoupon cpResult;
            Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");
            BeanBalance beanBalance;
            BeanCoupon beanCoupon;
            switch (responseId) {
                case MESSAGE.RES_BALANCE:

                    /* 잔액조회 */
                    balResult = (ResBalance) data;
                    beanBalance = balResult.getIsUploaded();

                    // The views are checked for null before being written, since a reply can
                    // arrive when they are not set.
                    if (txtPointBal != null && txtPointBal2 != null) {
                        if (beanBalance.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            /* 전달 결과 정상 */
                            txtPointBal.setText(oneboxLib.getWonHwa() + oneboxLib.setMoneyComma(beanBalance.getPoint_amt()));

                            int point = Integer.valueOf(oneboxLib.trimWonHwa(txtPointBal.getText().toString()));
                            int cpAmt = Integer.parseInt(oneboxLib.trimWonHwa(spnAmount.getSelectedItem().toString()));
                            int balance = point - cpAmt;

                            if(balance < 0){
                                txtPointBal2.setText("0");
                            }else{
                                txtPointBal2.setText(oneboxLib.setMoneyComma(String.valueOf(balance)));
                            }
                        } else {
                            // On failure both views are emptied. The selection listener then skips
                            // the update, and the check button treats the balance as 0.
                            txtPointBal.setText("");
                            txtPointBal2.setText("");
                        }
                    }
                    break;

                case MESSAGE.RES_COUPON:
                    /* 결제 결과 */
                    cpResult = (ResCoupon) data;
                    beanCoupon = cpResult.getIsUploaded();

                    // The waiting dialog is dismissed for both success and failure, before the
                    // context check, so it also closes when the fragment is detached.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // getContext() is null once the fragment is detached. In that case no alert is
                    // built and the result is only logged.
                    if (getContext() != null) {
                        if (beanCoupon.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            /* 정상 */
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));

                            builder.setMessage(oneboxLib.fromHtml("<font color='#000000'>" + getString(R.string.pu_pt_coupon_success) + "</font>"));

                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /* 결제 후 잔액 조회 */
                                    if (oneboxClient == null) {
                                        oneboxClient = new OneboxClient(getContext(), mListener);
                                    }
                                    // After a successful purchase, the balance is queried again.
                                    // Its reply goes through the RES_BALANCE case and refreshes both
                                    // balance fields.
                                    oneboxClient.reqBalance();
                                    // The balance request is sent before the popup is cancelled.
                                    // The later reply updates the balance views, not the popup.
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            /* 오류 */
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
            }
        }

        // Dismisses the waiting dialog first, even when the fragment is detached. It then shows a
        // toast chosen by error code, and for unknown codes appends the code to the generic
        // message.
        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (getContext() == null) return;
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

                default:
                    Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
