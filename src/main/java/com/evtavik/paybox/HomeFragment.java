/*
 * Shows the account home screen: the phone number and account id from preferences, three balances
 * fetched from the server, and tiles that open the recharge, call and point-mall screens. Each
 * onCreateView inflates a fresh layout, rebinds every view field to it and asks the OneboxClient
 * for the balance. The reply arrives in mListener, which writes formatted amounts into whichever
 * text views the fields hold at that moment. The refresh button and the return from the account
 * screen send the same balance request, creating the client first if it does not exist yet.
 * onDestroyView releases the static view reference and detaches drawables from the discarded view
 * tree.
 */
package com.evtavik.paybox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class HomeFragment extends Fragment {

    /**
     * Key under which newInstance stores its content string in the fragment arguments.
     */
    private static final String TITLE_TAG = "HOME";

    /**
     * Layout inflated by the latest onCreateView; onDestroyView compares it with home_view and
     * then unbinds it.
     */
    private View rootView = null;

    /**
     * Set to the newest root view on every onCreateView and cleared when that view is destroyed,
     * so it never keeps a discarded layout.
     */
    public static View home_view = null;

    /**
     * Created lazily and kept across view recreation, because the fragment instance outlives its
     * views; every use checks for null first and reuses the existing client.
     */
    private OneboxClient obc;
    private PreferencesLib pfl;
    private OneboxLib obl;

    private TextView txtTelnNum;    // 전화번호
    private TextView txtObxId;      // 원박스아이디
    private TextView txtItnc;       // 충전잔액
    private TextView txtPoint;      // 포인트잔액
    private TextView txtBoxmoney;   // Box money 잔액

    private LinearLayout loItncRechar;  // 국제전화충전
    private LinearLayout loCall;        // 국제전화
    private LinearLayout loPpsRechar;   // PPS(TMoney)충전
    private LinearLayout loOsRechar;    // 쇼핑지불충전
    private LinearLayout loBoxRechar;   // 박스충전
    private LinearLayout loPointMall;   // 포인트몰


    private ImageButton btnBalCtl;
    private ImageButton btnRefresh;

    private Animation anim_refresh;

    /**
     * Packs the string into the arguments bundle rather than a field, so the system can restore it
     * after re-creating the fragment through the empty constructor.
     */
    public static HomeFragment newInstance(String content) {
        HomeFragment fragment = new HomeFragment();

        Bundle args = new Bundle();
        args.putString(TITLE_TAG, content);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The system re-creates fragments through this public no-argument constructor; values from
     * newInstance come back through getArguments.
     */
    public HomeFragment() {     //기본 생성자
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgm_home, container, false);
        // Replaces whatever layout params inflate produced, so the root fills its parent in both
        // directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        home_view = rootView;

        if (obc == null)
            obc = new OneboxClient(getActivity(), mListener);

        // The balance request goes out before the text views below are looked up; if a reply is
        // delivered before then, the listener's null check skips it.
        obc.reqBalance();

        pfl = new PreferencesLib(getContext());
        obl = new OneboxLib(getContext());

        loItncRechar = (LinearLayout) rootView.findViewById(R.id.loItncRechar);
        loCall = (LinearLayout) rootView.findViewById(R.id.loCall);
        loPpsRechar = (LinearLayout) rootView.findViewById(R.id.loPpsRechar);
        loOsRechar = (LinearLayout) rootView.findViewById(R.id.loOsRechar);
        loBoxRechar = (LinearLayout) rootView.findViewById(R.id.loBoxRechar);
        loPointMall = (LinearLayout) rootView.findViewById(R.id.loPointMall);

        btnBalCtl = (ImageButton) rootView.findViewById(R.id.btnBalCtl);
        btnRefresh = (ImageButton) rootView.findViewById(R.id.btnRefresh);

        txtTelnNum = (TextView) rootView.findViewById(R.id.txtTelnNum);
        txtObxId = (TextView) rootView.findViewById(R.id.txtObxId);
        txtItnc = (TextView) rootView.findViewById(R.id.txtItnc);
        txtPoint = (TextView) rootView.findViewById(R.id.txtPoint);
        txtBoxmoney = (TextView) rootView.findViewById(R.id.txtBoxmoney);

        anim_refresh = AnimationUtils.loadAnimation(getContext(), R.anim.anim_refresh);
        WebView webView = (WebView) rootView.findViewById(R.id.w_botton_banner);
        obl.setBannerWeb(webView);

        // Number and id are read from preferences once per view creation; onActivityResult reads
        // the id again after the account screen returns.
        txtTelnNum.setText(CallLib.addSlash(pfl.getTelnum()));
        txtObxId.setText(pfl.getOneboxId());

        // 계정관리
        btnBalCtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {               // 계정관리 클릭
                Intent intent = new Intent(getActivity(), BalCtlActivity.class);
                // Started for a result so that onActivityResult can refresh the id and the
                // balances when the account screen closes.
                startActivityForResult(intent, MESSAGE.ACT_OBXID);
            }
        });

        // 새로고침
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spin started here is cancelled in both listener callbacks, on a balance
                // reply and on a network error.
                btnRefresh.startAnimation(anim_refresh);
                if (obc == null)
                    obc = new OneboxClient(getActivity(), mListener);

                obc.reqBalance();
            }
        });

        // 국제전화충전
        loItncRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecharItncActivity.class);
                startActivity(intent);
            }
        });

        // 국제전화
        loCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecharFlatrateActivity.class);
                startActivity(intent);
            }
        });

        // PPS(T-Money)
        loPpsRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecharPpsActivity.class);
                startActivity(intent);
            }
        });

        // 쇼핑지불충전
        loOsRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecharOsActivity.class);
                startActivity(intent);
            }
        });

        // 박스충전
        loBoxRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecharBoxActivity.class);
                startActivity(intent);
            }
        });

        // 포인트몰
        loPointMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PtMallActivity.class);
                startActivity(intent);
            }
        });


        return rootView;
    }

    /**
     * Receives every OneboxClient reply for this fragment; only RES_BALANCE is handled, and any
     * other response id is ignored.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            switch (responseId) {
                case MESSAGE.RES_BALANCE:      // 잔액 조회 응답
                    anim_refresh.cancel();
                    BeanBalance bal = ((ResBalance) data).getIsUploaded();

                    // Guards against a reply that arrives before onCreateView has looked up the
                    // text views.
                    if (txtItnc == null || txtPoint == null || txtBoxmoney == null) return;
                    // Any result other than RET_SUCCESS blanks all three amounts instead of
                    // leaving earlier values on screen.
                    if (bal.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        txtItnc.setText(obl.setMoneyComma(bal.getCard_amt()));
                        txtPoint.setText(obl.setMoneyComma(bal.getPoint_amt()));
                        txtBoxmoney.setText(obl.setMoneyComma(bal.getBox_amt()));
                    } else {
                        txtItnc.setText("");
                        txtPoint.setText("");
                        txtBoxmoney.setText("");
                    }
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e("ONEBOX_ERR_NET", "ERR_CODE[" + errorCode + "]");
            anim_refresh.cancel();
            // A duplicate-code error only shows a toast and leaves the current amounts in place;
            // every other error code blanks all three.
            if (errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(getContext(), getString(R.string.tstErrDupCode), Toast.LENGTH_SHORT).show();
            else {
                txtItnc.setText("");
                txtPoint.setText("");
                txtBoxmoney.setText("");
            }
        }
    };

    @Override
    public void onActivityResult(int iReqCode, int iRetCode, Intent intent) {
        super.onActivityResult(iReqCode, iRetCode, intent);
        switch (iReqCode) {
            // Runs for any result code, including a cancelled screen, so the id, the header and
            // the balance are reread after every visit to the account screen.
            case MESSAGE.ACT_OBXID:           // 계정변경 후 잔액 재요청
                txtObxId.setText(pfl.getOneboxId());
                // The header is a static field of the host activity and may be null; when present,
                // its account label gets the same id.
                if (OneboxHomeActivity.mCustomHeader != null)
                    ((TextView) OneboxHomeActivity.mCustomHeader.findViewById(R.id.txtAccount)).setText(pfl.getOneboxId());
                if (obc == null)
                    obc = new OneboxClient(getActivity(), mListener);

                obc.reqBalance();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //ActionBar에 액션아이템 추가
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the static reference only if it still points to this view, since a newer
        // onCreateView may already have replaced it.
        if (home_view == rootView) home_view = null;

        // Detaches drawables and empties every group in the old tree so it can be collected
        // without the fragment's references holding it.
        unbindDrawables(rootView);
    }

    /**
     * Walks the tree depth first: each view's background loses its callback so the drawable no
     * longer points back to the view, then each ViewGroup's children are visited and removed.
     * AdapterView children are left alone because AdapterView.removeAllViews throws
     * UnsupportedOperationException. Example: a LinearLayout holding two TextViews gets all three
     * backgrounds detached, then removeAllViews empties it.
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
