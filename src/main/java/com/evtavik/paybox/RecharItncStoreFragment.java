/*
 * Shows two stored barcodes and the card balance. onCreateView reads both barcode values from pfl,
 * renders each as an image with its text, and wires two taps: the button opens StoreWayActivity,
 * and the barcode area opens FullBarcodeActivity for a result. When that screen returns with
 * ACT_BARCODE, onActivityResult builds obc on first use with mListener and requests the balance.
 * The listener writes the card amount into txtRecharItncBal. obl and the views are set only in
 * onCreateView, so onActivityResult and the listener depend on the view having been created.
 * onDestroyView walks the view tree to detach background callbacks.
 */
package com.evtavik.paybox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class RecharItncStoreFragment extends Fragment {
    private static final String TAG = "RecharItncStoreFragment";

    private View rootView;

    private LinearLayout loBarcode;

    private TextView txtRecharItncBal;
    private TextView txtBar1;
    private TextView txtBar2;

    private ImageView imgBar1;
    private ImageView imgBar2;

    private Button btnChk;

    private OneboxClient obc;
    private OneboxLib obl;
    private PreferencesLib pfl;

    private String bar1;
    private String bar2;

    private Bitmap barcode1;
    private Bitmap barcode2;

    /**
     * Handles balance responses and maps network error codes to toast messages; obc is constructed
     * with this listener in onActivityResult.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        // Override the OneboxClientListener method to receive the results
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            // Only responseId 2003 is handled, and its data is cast to ResBalance. Every other
            // code is ignored here.
            if(responseId == MESSAGE.RES_BALANCE) {
                ResBalance resBalance = null;
                BeanBalance beanBalance;

                // The cast assumes data is a ResBalance whenever responseId is RES_BALANCE; any
                // other type would throw ClassCastException here.
                resBalance = (ResBalance)data;
                beanBalance = resBalance.getIsUploaded();

                // txtRecharItncBal is only assigned in onCreateView, so a response arriving before
                // that leaves the screen untouched.
                if(txtRecharItncBal != null) {
                    // On RET_SUCCESS the text is the getWonHwa prefix followed by card_amt
                    // formatted by setMoneyComma; any other result blanks the field so an old
                    // amount is not left showing.
                    if(beanBalance.getResult().equals(MESSAGE.RET_SUCCESS))
                        txtRecharItncBal.setText(obl.getWonHwa() + obl.setMoneyComma(beanBalance.getCard_amt()));
                    else
                        txtRecharItncBal.setText("");
                }
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            // Once the fragment is detached getContext returns null and a toast cannot be built,
            // so only the log line above records the error.
            if (getContext() == null)
                return;
            // The three known codes get their own message; any other code gets the generic message
            // with the code appended, e.g. errorCode 7 gives that text followed by "ERR_CODE[7]".
            if (errorCode == MESSAGE.ERR_EXCPT_CODE)
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERROR_NO_USIM)
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a return from the full-screen barcode activity refreshes the balance; obc is
        // created lazily because nothing else in this class builds it.
        if (requestCode == MESSAGE.ACT_BARCODE) {
            if(obc == null)
                obc = new OneboxClient(getContext(), mListener);

            obc.reqBalance();
        }

        // The locale is reapplied after every result, whatever the request code; obl must already
        // exist from onCreateView.
        obl.setLangLocale();
    }

    public static RecharItncStoreFragment newInstance(String param1) {
        RecharItncStoreFragment fragment = new RecharItncStoreFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgm_rechar_itnc_store, container, false);
        // Forces the inflated root to fill its parent in both directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());
        obl = new OneboxLib(getContext());

        loBarcode = (LinearLayout)rootView.findViewById(R.id.loBarcode);

        txtRecharItncBal = (TextView)rootView.findViewById(R.id.txtRecharItncBal);
        txtBar1 = (TextView)rootView.findViewById(R.id.txtBar1);
        txtBar2 = (TextView)rootView.findViewById(R.id.txtBar2);

        imgBar1 = (ImageView)rootView.findViewById(R.id.imgBar1);
        imgBar2 = (ImageView)rootView.findViewById(R.id.imgBar2);

        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        // Both barcode values are read once per view creation, and the same strings are passed to
        // the full-screen activity.
        bar1 = pfl.getBarCode1();
        bar2 = pfl.getBarCode2();

        barcode1 = obl.createBarcode(bar1);
        imgBar1.setImageBitmap(barcode1);
        // Forces a redraw so the new bitmap is shown.
        imgBar1.invalidate();
        txtBar1.setText(bar1);

        barcode2 = obl.createBarcode(bar2);
        imgBar2.setImageBitmap(barcode2);
        imgBar2.invalidate();
        txtBar2.setText(bar2);

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getContext(), StoreWayActivity.class);
                startActivity(it);
            }
        });

        // Tapping the barcode area passes both values under the keys "bar1" and "bar2"; because
        // ACT_BARCODE is the request code, closing that screen triggers the balance refresh in
        // onActivityResult.
        loBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getContext(), FullBarcodeActivity.class);

                it.putExtra("bar1", bar1);
                it.putExtra("bar2", bar2);
                startActivityForResult(it, MESSAGE.ACT_BARCODE);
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

        // rootView is the view inflated in onCreateView.
        unbindDrawables(rootView);
    }

    /**
     * Recurses depth-first and clears each background's callback. removeAllViews runs only after
     * the loop, so child indices stay valid while iterating. AdapterView is skipped because its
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
