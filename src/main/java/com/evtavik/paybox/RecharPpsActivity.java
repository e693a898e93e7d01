/*
 * Builds a three-page recharge screen (card, bank, box money) in a ViewPager with custom tab
 * views, sizes the header and tab bar from the screen height, and shows the box-money balance.
 * onCreate must fill mTabs through createTabPagerItem before the adapter is built. It then asks
 * OneboxClient for the balance, and asks again each time page 2 is selected. mListener receives
 * the reply and fills the balance and the amount left after purchase through initRecharPpsBoxFrg,
 * but only while page 2 is showing. mContext is shared state: it is cleared in onDestroy so that
 * late callbacks skip all UI work.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.content.Intent;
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
 * @title : 충전관련 Activtiy
 * @overview 충전 Tab Fragment 생성및 초기화 한다.
 */

public class RecharPpsActivity extends AppCompatActivity {

    private static final String TAG = "RecharPpsActivity";

    private Context                     mContext;

    private DisplayMetrics              dm;	                                        // 기기의 해상도를 가져오기 위한 클래스

    private ViewPager                   mViewPager;                                 // ViewPager
    private TabLayout                   mSlidingTabLayout;                          // TabLayout

    /**
     * Index order is fixed by createTabPagerItem, and other code relies on it: index 2 is the
     * box-money fragment, read by initRecharPpsBoxFrg and checked as page 2 in the page and
     * response handlers.
     */
    private List<TabPagerItem>          mTabs = new ArrayList<TabPagerItem>();      // Tab을 관리 할 List 생성
    private Button                      btnHome;                                    // Home 이동하는 홈버튼
    private Button                      btnBack;                                    // 이전 페이지로 이동하는 버튼
    private FragmentManager             fm;
    private FragmentTransaction         ft;
    private OneboxLib                   oneboxLib;
    private OneboxClient                oneboxClient;
    private PreferencesLib              preferencesLib;

    /**
     * Matched to tabs by position in the loop in onCreate, so it must stay in the same order as
     * mTabs and have at least as many entries as there are tabs.
     */
    private int[] custom_tabs = {R.layout.tab_credit_card, R.layout.tab_bank, R.layout.tab_boxmoney};

    /**
     * Tab Fragment를 생성한다.
     */
    private void createTabPagerItem() {
        // Titles are empty because each tab's label is replaced by a custom view inflated from
        // custom_tabs.
        mTabs.add(0, new TabPagerItem("", RecharPpsCardFragment.newInstance("")));
        mTabs.add(1, new TabPagerItem("", RecharPpsBankFragment.newInstance("")));
        mTabs.add(2, new TabPagerItem("", RecharPpsBoxFragment.newInstance("")));
    }

    /**
     * 박스머니 잔액 및 구매후 잔액 클리어
     * @param bRefresh true이면 잔액 갱신, false이면 클리어
     * @param bean balance 정보
     */
    private void initRecharPpsBoxFrg(boolean bRefresh, BeanBalance bean) {
        // The fragment has no view before it is created or after it is destroyed; in that case
        // nothing is updated.
        if(mTabs.get(2).getFragment().getView() != null) {
            TextView txtBoxBal = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharBoxBal);
            TextView txtBoxBal2 = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharBoxBal2);
            Spinner spnAmt = (Spinner) mTabs.get(2).getFragment().getView().findViewById(R.id.spnAmount);

            if(bRefresh) {
                int nAmt = 0;
                int nRemain = 0;

                txtBoxBal.setText(oneboxLib.getWonHwa() +oneboxLib.setMoneyComma(bean.getBox_amt()));

                // Reads the amount back from the formatted text, so trimWonHwa must strip the
                // currency prefix and the commas; any non-digit left makes Integer.valueOf throw
                // NumberFormatException.
                nAmt = Integer.valueOf(oneboxLib.trimWonHwa(txtBoxBal.getText().toString())).intValue();
                // Example: a balance of 10000 and a selected spinner amount of 30000 give -20000,
                // so the remaining field shows the currency prefix and "0" rather than a negative
                // value.
                nRemain = nAmt - Integer.parseInt(oneboxLib.getSpnAmt(spnAmt.getSelectedItemPosition()));
                if(nRemain < 0) {
                    txtBoxBal2.setText(oneboxLib.getWonHwa() + "0");
                } else {
                    txtBoxBal2.setText(oneboxLib.getWonHwa() + oneboxLib.setMoneyComma(String.valueOf(nRemain)));
                }
            } else {
                txtBoxBal.setText("");
                txtBoxBal2.setText("");
            }
        }
    }

    /**
     * Activity 초기화
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        oneboxLib = new OneboxLib(mContext);
        preferencesLib = new PreferencesLib(mContext);

        if(oneboxLib == null) {
            oneboxLib = new OneboxLib(this);
        }
        oneboxLib.setLangLocale();

        setContentView(R.layout.rechar_pps_container);

        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        // True only when the sticky flag is already set. Otherwise the XORs below toggle each
        // flag; the sticky flag is known to be clear here, so it becomes set.
        if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) {
            Log.i("Is on?", "Turning immersive mode mode off. ");
        } else {
            Log.i("Is on?", "Turning immersive mode mode on.");
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.rechar_pps_custom_header);
        // The custom header is hosted inside the Toolbar. Its insets and padding are zeroed so the
        // header can span the full width.
        Toolbar parent = (Toolbar)getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0,0,0,0);

        // Tab 생성
        createTabPagerItem();

        if (oneboxClient == null) {
            // mListener is assigned at field initialisation, so it is already non-null when this
            // runs.
            oneboxClient = new OneboxClient(mContext, mListener);
        }
        // The reply is applied only when page 2 is current. At startup page 0 is shown, so this
        // first reply usually changes nothing.
        oneboxClient.reqBalance();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mSlidingTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        btnHome = (Button) parent.findViewById(R.id.btnHome);
        btnBack = (Button) parent.findViewById(R.id.btnBack);

        fm = getSupportFragmentManager();

        // -------------------------------
        // Display Metrics : 기기의 해상도를 가져오기 위한 클래스
        // -------------------------------
        dm = getResources().getDisplayMetrics();

        // -------------------------------
        // ViewPager 설정
        // -------------------------------
        mViewPager.setOffscreenPageLimit(mTabs.size());     // ViewPager에 몇개의 Fragment를 가지고 있을지 설정
        // A limit equal to the tab count keeps every page's view alive, which lets the page-2
        // fragment view stay available for balance updates.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // Header height is a fixed fraction of the screen height. For example, 1230 px high gives
        // 1230*63/615 = 126 px.
        layoutParams.height = (dm.heightPixels * 63) / 615;
        layoutParams.width = dm.widthPixels;
        parent.setMinimumHeight((dm.heightPixels * 63) / 615);
        parent.setMinimumWidth(dm.widthPixels);
        parent.setLayoutParams(layoutParams);

        AppBarLayout.LayoutParams baynLayoutPrm = (AppBarLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
        // Same scaling for the tab bar: 1230 px gives 1230*36/615 = 72 px.
        baynLayoutPrm.height = (dm.heightPixels * 36) / 615;
        mSlidingTabLayout.setMinimumHeight((dm.heightPixels * 36) / 615);
        mSlidingTabLayout.setLayoutParams(baynLayoutPrm);

        for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(i);
            tab.setCustomView((RelativeLayout) LayoutInflater.from(this).inflate(custom_tabs[i], mSlidingTabLayout, false));
            // Selecting each tab leaves the last one selected, so the first tab is reselected
            // after the loop. Because the page listener is added later, these selections never
            // trigger a balance request.
            tab.select();
        }

        mSlidingTabLayout.getTabAt(0).select();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSlidingTabLayout.setElevation(10.0f);
        }

        btnHome.setOnClickListener(new View.OnClickListener() {							    // 홈버튼
            @Override
            public void onClick(View view) {
                Intent it = getIntent();
                // Returns the launching intent with the home result code so the caller can act on
                // it. The back button sets no result, so the caller gets the default canceled
                // code.
                setResult(MESSAGE.ACT_RET_HOME_MOVE, it);
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {							    // 뒤로 버튼
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { 			// 스와이프 할때 이벤트 발생
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the box-money balance each time its page is shown; the reply arrives
                // later through mListener.
                if(position == 2) {
                    if (oneboxClient == null) {
                        oneboxClient = new OneboxClient(mContext, mListener);
                    }
                    oneboxClient.reqBalance();
                }
            }
        });
    }

    /**
     * Activity가 최종적으로 소멸될 때 호출된다.
     */
    @Override
    protected void onDestroy() {
        if(mContext != null) {
            // Cleared so that balance replies and error callbacks arriving after destruction
            // return early instead of touching views or showing toasts.
            mContext = null;
        }
        super.onDestroy();
    }

    /**
     * onebox 라이브러리 listener
     * 이벤트 수신
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        /**
         * 응답된 결과값을 판별하여 이벤트 분기한다.
         *
         * @param serviceId 이벤트 코드
         * @param errCode
         * @param responseId  응답 결과 코드
         * @param data
         */
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            if (responseId == MESSAGE.RES_BALANCE) {
                ResBalance resBalance = ((ResBalance) data);
                BeanBalance balance = resBalance.getIsUploaded();
                // Skips the update when the user has moved off page 2 before the reply arrived.
                if(mViewPager.getCurrentItem() == 2) {
                    if (mContext != null) {
                        initRecharPpsBoxFrg(true, balance);
                    }
                }
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if (mContext == null) {
                return;
            }
            // Known codes get their own message; any other code shows the generic exception
            // message with the numeric code appended.
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(mContext, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(mContext, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(mContext, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
