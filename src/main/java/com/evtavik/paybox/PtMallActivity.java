/*
 * Shows a four-tab point mall screen and fills each tab with the user's point balance. onCreate
 * builds the tab fragments, sizes the custom header and tab strip from the screen height, and
 * sends a first balance request through OneboxClient. Selecting any page sends the request again.
 * Each reply comes back to mListener, which passes the balance to the fill method for whichever
 * page is current at that moment. Each fill method writes the balance into that fragment's views
 * and shows the points left after the spinner's amount, never below zero.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 포인트몰 메인 화면: 탭별 포인트 잔액 표시
 */
public class PtMallActivity extends AppCompatActivity {
    /**
     * Tag for the error log written when a network error is reported.
     */
    private static final String TAG = "PtMallActivity";

    private Context mContext;

    /**
     * Used for the locale, for formatting and trimming amounts, and for turning a spinner choice
     * into an amount.
     */
    private OneboxLib oneboxLib;
    /**
     * Created on demand in onCreate and in the page listener, always with mListener as its
     * callback, so every balance reply reaches the same handler.
     */
    private OneboxClient oneboxClient;
    private PreferencesLib pfl;

    private DisplayMetrics dm;

    private FragmentManager fm;
    private FragmentTransaction ft;

    private ViewPager mViewPager;
    private TabLayout mSlidingTabLayout;
    /**
     * A page's position in this list must match its ViewPager position, because the fill methods
     * find each fragment with mTabs.get(position).
     */
    private List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();
    /**
     * Tab layouts in the same order as the pages in createTabPagerItem; onCreate indexes this
     * array by tab position, so a fifth page without a fifth entry would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] custom_tabs = {R.layout.tab_pt_itnc, R.layout.tab_pt_pps, R.layout.tab_pt_os, R.layout.tab_pt_coupon};

    private Button btnHome;
    private Button btnBack;

    private PuDefaultDialog mDialog;

    /**
     * Called once from onCreate, before the adapter is built from mTabs; indexes 0 to 3 fix the
     * order that the fill methods and custom_tabs depend on.
     */
    private void createTabPagerItem() {
        // ViewPagerItem은 Title과 Fragment를 가지고 있다.
        mTabs.add(0, new TabPagerItem("", PtMallItncFragment.newInstance("")));
        mTabs.add(1, new TabPagerItem("", PtMallPpsFragment.newInstance("")));
        mTabs.add(2, new TabPagerItem("", PtMallOsFragment.newInstance("")));
        mTabs.add(3, new TabPagerItem("", PtMallCpFragment.newInstance("")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // 다국어 처리
        oneboxLib = new OneboxLib(mContext);
        pfl = new PreferencesLib(mContext);
        if(oneboxLib == null) {
            oneboxLib = new OneboxLib(PtMallActivity.this);
        }
        oneboxLib.setLangLocale();

        setContentView(R.layout.pt_mall_container);

        // custom header 적용 //
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.pt_mall_custom_header);
        // The custom header sits inside a Toolbar; zeroing its insets and padding lets the header
        // span the full width.
        Toolbar parent = (Toolbar)getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);

        createTabPagerItem();

        if(oneboxClient == null) {
            oneboxClient = new OneboxClient(mContext, mListener);
        }
        // The reply arrives in mListener.OneboxResponse and fills only the page that is current
        // when it arrives.
        oneboxClient.reqBalance();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mSlidingTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        btnHome = (Button)parent.findViewById(R.id.btnHome);
        btnBack = (Button)parent.findViewById(R.id.btnBack);

        fm = getSupportFragmentManager();
        dm = getResources().getDisplayMetrics();

        // All four pages are kept alive off screen, so their fragment views stay created; a fill
        // method skips a page whose view is null.
        mViewPager.setOffscreenPageLimit(mTabs.size());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));
        // setupWithViewPager makes one tab per adapter page, so the custom-view loop below must
        // run after it.
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        // The header height is 63/615 of the screen height, multiplied before dividing to keep
        // precision; for example, 1920 px gives 1920*63/615 = 196 with integer division, and the
        // width is the full screen width.
        FrameLayout.LayoutParams ff = (FrameLayout.LayoutParams)parent.getLayoutParams();
        ff.height = dm.heightPixels * 63 / 615;
        ff.width = dm.widthPixels;
        parent.setMinimumHeight(dm.heightPixels * 63 / 615);
        parent.setMinimumWidth(dm.widthPixels);
        parent.setLayoutParams(ff);

        // The tab strip height is 36/615 of the screen height; for example, 1920 px gives
        // 1920*36/615 = 112.
        AppBarLayout.LayoutParams ll = (AppBarLayout.LayoutParams)mSlidingTabLayout.getLayoutParams();
        ll.height = dm.heightPixels * 36 / 615;
        mSlidingTabLayout.setMinimumHeight(dm.heightPixels * 36 / 615);
        mSlidingTabLayout.setLayoutParams(ll);

        /**
         * 🖐 Slidingtab의 custom layout 적용
         */
        for(int i=0; i<mSlidingTabLayout.getTabCount(); i++){
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(i);
            RelativeLayout tabView = (RelativeLayout)LayoutInflater.from(this)
                    .inflate(custom_tabs[i], mSlidingTabLayout, false);
            tab.setCustomView(tabView);
            tab.select();
        }
        // Tab 0 is selected last, so the first page is current whatever the loop selected.
        mSlidingTabLayout.getTabAt(0).select();

        // LOLLIPOP 이상에서 탭 영역에 그림자 적용
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mSlidingTabLayout.setElevation(10);
        }

        // Home and Back both just close this screen.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every case does the same thing, so each page switch refreshes the balance; a
                // position outside 0 to 3 sends no request.
                switch(position){
                    case 0:
                        if(oneboxClient == null) {
                            oneboxClient = new OneboxClient(mContext, mListener);
                        }
                        oneboxClient.reqBalance();
                        break;
                    case 1:
                        if(oneboxClient == null) {
                            oneboxClient = new OneboxClient(mContext, mListener);
                        }
                        oneboxClient.reqBalance();
                        break;
                    case 2:
                        if(oneboxClient == null) {
                            oneboxClient = new OneboxClient(mContext, mListener);
                        }
                        oneboxClient.reqBalance();
                        break;
                    case 3:
                        if(oneboxClient == null) {
                            oneboxClient = new OneboxClient(mContext, mListener);
                        }
                        oneboxClient.reqBalance();
                        break;
                }
            }

        });
    }

    /**
     * Receives every reply and error for requests sent by oneboxClient.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {

        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            // Only response code RES_BALANCE updates the screen. Any other code is ignored with no
            // message.
            if(responseId == MESSAGE.RES_BALANCE) {

                // The data is cast to ResBalance, so a RES_BALANCE reply with any other data type
                // throws ClassCastException.
                BeanBalance beanBalance = ((ResBalance)data).getIsUploaded();

                // Only the page current when the reply arrives is filled; the other pages keep
                // their earlier values until they are selected and refreshed.
                switch(mViewPager.getCurrentItem()){
                    case 0:
                        initPtMallItncFrg(true, beanBalance);
                        break;
                    case 1:
                        initPtMallPpsFrg(true, beanBalance);
                        break;
                    case 2:
                        initPtMallOsFrg(true, beanBalance);
                        break;
                    case 3:
                        initPtMallCouponFrg(true,beanBalance);
                        break;
                }

            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE["+ errorCode+ "]");
            // Three known codes each get their own message.
            if(errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(mContext, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(mContext, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(mContext, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            }
            else {
                // Any other code gets the generic message with the code appended, for example
                // ERR_CODE[7].
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode) + "ERR_CODE[" +errorCode+"]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDialog.cancel();
        }
    };

    /**
     * Fills the first tab; flag false clears its fields instead, although every caller in this
     * class passes true.
     */
    private void initPtMallItncFrg(boolean flag, BeanBalance item){
        if(mTabs.get(0).getFragment().getView() != null) {
            TextView txtRecharItncBal = (TextView)mTabs.get(0).getFragment().getView().findViewById(R.id.txtRecharItncBal);
            TextView txtPointBal = (TextView)mTabs.get(0).getFragment().getView().findViewById(R.id.txtPointBal);
            TextView txtPointBal2 = (TextView)mTabs.get(0).getFragment().getView().findViewById(R.id.txtPointBal2);
            Spinner spnAmount = (Spinner) mTabs.get(0).getFragment().getView().findViewById(R.id.spnAmount);
            if (flag) {
                txtRecharItncBal.setText(oneboxLib.getWonHwa()+ oneboxLib.setMoneyComma(item.getCard_amt()));
                txtPointBal.setText(oneboxLib.setMoneyComma(item.getPoint_amt()));

                // The points are read back from the text just set, after trimWonHwa; an empty text
                // counts as 0, and a non-numeric one throws NumberFormatException.
                int point = txtPointBal.getText().toString().equals("") ? 0 : Integer.valueOf(oneboxLib.trimWonHwa(txtPointBal.getText().toString()));
                // The amount comes from the spinner position. For example, 12000 points with 5000
                // selected shows 7000, while 3000 points with 5000 selected gives -2000 and shows
                // "0".
                int resultPoint = point-Integer.parseInt(oneboxLib.getSpnPtItncAmt(spnAmount.getSelectedItemPosition()));
                if(resultPoint<0){
                    txtPointBal2.setText("0");
                }else{
                    txtPointBal2.setText(oneboxLib.setMoneyComma(String.valueOf(resultPoint)));
                }

            }else{
                txtRecharItncBal.setText("");
                txtPointBal.setText("");
                txtPointBal2.setText("");
            }
        }
    }

    private void initPtMallPpsFrg(boolean flag, BeanBalance item){
        if(mTabs.get(1).getFragment().getView() != null) {
            TextView txtPointBal = (TextView)mTabs.get(1).getFragment().getView().findViewById(R.id.txtPointBal);
            TextView txtPointBal2 = (TextView)mTabs.get(1).getFragment().getView().findViewById(R.id.txtPointBal2);
            Spinner spnAmount = (Spinner) mTabs.get(1).getFragment().getView().findViewById(R.id.spnAmount);
            if (flag) {
                txtPointBal.setText(oneboxLib.setMoneyComma(item.getPoint_amt()));

                // There is no empty-text check here, so an empty balance text after trimming makes
                // Integer.valueOf throw NumberFormatException.
                int point = Integer.valueOf(oneboxLib.trimWonHwa(txtPointBal.getText().toString()));
                // This tab maps the spinner position through getSpnAmt; the first tab uses
                // getSpnPtItncAmt.
                int resultPoint = point-Integer.parseInt(oneboxLib.getSpnAmt(spnAmount.getSelectedItemPosition()));
                if(resultPoint<0){
                    txtPointBal2.setText("0");
                }else{
                    txtPointBal2.setText(oneboxLib.setMoneyComma(String.valueOf(resultPoint)));
                }
            }else{
                txtPointBal.setText("");
                txtPointBal2.setText("");
            }
        }
    }

    private void initPtMallOsFrg(boolean flag, BeanBalance item){
        if(mTabs.get(2).getFragment().getView() != null) {
            TextView txtRecharPtBal = (TextView)mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharPtBal);
            TextView txtRecharPtBal2 = (TextView)mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharPtBal2);
            Spinner spnAmount = (Spinner) mTabs.get(2).getFragment().getView().findViewById(R.id.spnAmount);

            if (flag) {
                txtRecharPtBal.setText(oneboxLib.setMoneyComma(item.getPoint_amt()));

                // This tab reads the amount from the text of the selected item's txtSpnAmt view,
                // not from the position. With no selected view, the remaining balance is shown as
                // the full balance.
                if(spnAmount.getSelectedView() != null) {
                    TextView txtSpnAmt = ((TextView) spnAmount.getSelectedView().findViewById(R.id.txtSpnAmt));
                    int point = Integer.valueOf(oneboxLib.trimWonHwa(txtRecharPtBal.getText().toString()));
                    int resultPoint = point - Integer.parseInt(oneboxLib.getSpnOsAmt(txtSpnAmt.getText().toString()));
                    if (resultPoint < 0) {
                        txtRecharPtBal2.setText("0");
                    } else {
                        txtRecharPtBal2.setText(oneboxLib.setMoneyComma(String.valueOf(resultPoint)));
                    }
                }else{
                    txtRecharPtBal2.setText(txtRecharPtBal.getText().toString());
                }


            }else{
                txtRecharPtBal.setText("");
                txtRecharPtBal2.setText("");
            }
        }
    }

    private void initPtMallCouponFrg(boolean flag, BeanBalance item){
        if(mTabs.get(3).getFragment().getView() != null) {
            TextView txtPointBal = (TextView)mTabs.get(3).getFragment().getView().findViewById(R.id.txtPointBal);
            TextView txtPointBal2 = (TextView)mTabs.get(3).getFragment().getView().findViewById(R.id.txtPointBal2);
            Spinner spnAmount = (Spinner) mTabs.get(3).getFragment().getView().findViewById(R.id.spnAmount);
            if (flag) {
                txtPointBal.setText(oneboxLib.setMoneyComma(item.getPoint_amt()));

                int point = Integer.valueOf(oneboxLib.trimWonHwa(txtPointBal.getText().toString()));
                // This tab takes the amount from the selected item's toString after trimWonHwa;
                // with no selection, getSelectedItem returns null and this line throws
                // NullPointerException.
                int resultPoint = point-Integer.parseInt(oneboxLib.trimWonHwa(spnAmount.getSelectedItem().toString()));
                if(resultPoint<0){
                    txtPointBal2.setText("0");
                }else{
                    txtPointBal2.setText(oneboxLib.setMoneyComma(String.valueOf(resultPoint)));
                }
            }else{
                txtPointBal.setText("");
                txtPointBal2.setText("");
            }
        }
    }
}
