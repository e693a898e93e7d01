/*
 * Hosts a three-tab pager for card, bank and box-money recharge under a custom toolbar header.
 * onCreate builds the tab list, requests the balance, and sizes the header and tab strip as
 * fractions of screen height. It also gives each tab a custom view and wires the home and back
 * buttons. A balance response is applied only while page 2 is showing: initRecharOsBoxFrg writes
 * the box amount into that fragment's views and subtracts the selected spinner amount. Selecting
 * page 2 requests the balance again. mContext is shared by the listener and onDestroy; once it is
 * cleared, late callbacks do nothing.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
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

public class RecharOsActivity extends AppCompatActivity {

    private static final String TAG = "RecharOsActivity";

    private Context mContext;

    private TabLayout mSlidingTabLayout;
    /**
     * List index equals pager position and custom_tabs index; index 2 is the box fragment that
     * initRecharOsBoxFrg and onPageSelected rely on.
     */
    private List<TabPagerItem> mTabs = new ArrayList<>();

    private Button btnHome;
    private Button btnBack;

    private DisplayMetrics dm;

    /**
     * One tab layout per position, indexed by the loop over tabs in onCreate, so the pager must
     * not have more tabs than entries here.
     */
    private int[] custom_tabs={
            R.layout.tab_credit_card,
            R.layout.tab_bank,
            R.layout.tab_boxmoney};

    private OneboxClient obc;
    private OneboxLib ol;
    private PreferencesLib pfl;

    private OneboxClientListener mListener = new OneboxClientListener() {

        // Override the OneboxClientListener method to receive the results
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            if(responseId == MESSAGE.RES_BALANCE) {
                ResBalance resBalance = null;
                BeanBalance balance;

                resBalance = (ResBalance)data;
                balance = resBalance.getIsUploaded();

                // Responses are dropped unless the box page is current; switching to page 2 issues
                // a fresh request, so the amount shown is refreshed then.
                if(mViewPager.getCurrentItem() == 2) {
                    if(mContext != null)
                        initRecharOsBoxFrg(true, balance);
                }
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            // onDestroy nulls mContext, so callbacks after destruction show no toast.
            if(mContext == null)
                return;
            if(errorCode == MESSAGE.ERR_EXCPT_CODE)
                Toast.makeText(mContext, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERROR_NO_USIM)
                Toast.makeText(mContext, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(mContext, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
        }
    };

    private PuDefaultDialog mDialog;
    private ViewPager mViewPager;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDialog.cancel();
        }
    };

    /**
     * Called once from onCreate on an empty list, so the explicit indices match the positions 0 to
     * 2.
     */
    private void createTabPagerItem() {
        mTabs.add(0, new TabPagerItem("", RecharOsCardFragment.newInstance("")));
        mTabs.add(1, new TabPagerItem("", RecharOsBankFragment.newInstance("")));
        mTabs.add(2, new TabPagerItem("", RecharOsBoxFragment.newInstance("")));
    }

    private void initRecharOsBoxFrg(boolean status, BeanBalance balance) {
        // The fragment's view is null until it has been created, in which case nothing is updated.
        if(mTabs.get(2).getFragment().getView() != null) {
            TextView txtRecharBoxBal = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharBoxBal);
            TextView txtRecharBoxBal2 = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharBoxBal2);
            Spinner spnAmount = (Spinner) mTabs.get(2).getFragment().getView().findViewById(R.id.spnAmount);

            if (status) {
                // Both fields first get box_amt; the second is then overwritten with the remainder
                // after the selected amount.
                txtRecharBoxBal.setText(ol.getWonHwa() + ol.setMoneyComma(balance.getBox_amt()));
                txtRecharBoxBal2.setText(ol.getWonHwa() + ol.setMoneyComma(balance.getBox_amt()));

                if(spnAmount.getSelectedView() != null) {
                    TextView txtSpnItem;
                    int rechValue;
                    int rechResult;

                    txtSpnItem = (TextView) spnAmount.getSelectedView().findViewById(R.id.txtSpnItem);
                    // The balance is read back from the text just written, after trimWonHwa strips
                    // the currency prefix.
                    rechValue = Integer.valueOf(ol.trimWonHwa(txtRecharBoxBal2.getText().toString())).intValue();

                    // Remaining balance after the selected recharge amount
                    rechResult = rechValue - Integer.parseInt(ol.getSpnOsAmt(txtSpnItem.getText().toString()));

                    // Example: a balance of 10000 with 3000 selected gives 7000. With 15000
                    // selected it gives -5000, which is clamped to display 0.
                    if(rechResult < 0)
                        txtRecharBoxBal2.setText(ol.getWonHwa() + "0");
                    else
                        txtRecharBoxBal2.setText(ol.getWonHwa() + ol.setMoneyComma(String.valueOf(rechResult)));
                }
            } else {
                // status false clears both fields; the only caller passes true.
                txtRecharBoxBal.setText("");
                txtRecharBoxBal2.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself serves as the context for the helpers, the client and the toasts.
        mContext = this;

        ol = new OneboxLib(mContext);
        pfl = new PreferencesLib(mContext);

        if(ol == null)
            ol = new OneboxLib(this);

        ol.setLangLocale();

        setContentView(R.layout.rechar_os_container);

        // The current flags are read so each one can be flipped relative to its present state;
        // starting from none set, the three XORs below turn all three on. isImmersiveModeEnabled
        // only chooses the log message.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if (isImmersiveModeEnabled) {
            Log.i("Is on?", "Turning immersive mode mode off. ");
        } else {
            Log.i("Is on?", "Turning immersive mode mode on.");
        }

        // Toggle navigation bar, status bar and sticky immersive flags
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.rechar_os_custom_header);

        // The custom header view sits inside the Toolbar; zeroing its insets and padding lets the
        // header span the full width.
        Toolbar parent = (Toolbar)getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.getContentInsetEnd();
        parent.setPadding(0,0,0,0);

        createTabPagerItem();

        // First balance request at creation; its response is applied only if page 2 is current.
        if(obc == null)
            obc = new OneboxClient(mContext, mListener);
        obc.reqBalance();

        dm = getResources().getDisplayMetrics();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mSlidingTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        btnHome = (Button)parent.findViewById(R.id.btnHome);
        btnBack = (Button)parent.findViewById(R.id.btnBack);

        // A limit equal to the tab count keeps every fragment alive off screen, so their views are
        // not torn down when switching pages.
        mViewPager.setOffscreenPageLimit(mTabs.size());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));

        mSlidingTabLayout.setupWithViewPager(mViewPager);

        FrameLayout.LayoutParams toplayoutParams = (FrameLayout.LayoutParams)parent.getLayoutParams();
        // The header is 63/615 of screen height, and the tab strip 36/615. For a 1230 px screen
        // that is 126 px and 72 px, with integer division truncating.
        toplayoutParams.height = ((dm.heightPixels*63)/615);
        toplayoutParams.width = dm.widthPixels;
        parent.setMinimumHeight((dm.heightPixels*63)/615);
        parent.setMinimumWidth(dm.widthPixels);
        parent.setLayoutParams(toplayoutParams);

        AppBarLayout.LayoutParams layoutParams_tab = (AppBarLayout.LayoutParams)mSlidingTabLayout.getLayoutParams();
        layoutParams_tab.height = ((dm.heightPixels*36)/615);
        mSlidingTabLayout.setMinimumHeight((dm.heightPixels*36)/615);
        mSlidingTabLayout.setLayoutParams(layoutParams_tab);

        // setupWithViewPager created one tab per adapter page. Each tab gets its layout from
        // custom_tabs, and the select() calls here are overridden by selecting tab 0 afterwards.
        for(int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(i);
            tab.setCustomView((RelativeLayout) LayoutInflater.from(this).inflate(custom_tabs[i], mSlidingTabLayout, false));
            tab.select();
        }

        mSlidingTabLayout.getTabAt(0).select();

        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSlidingTabLayout.setElevation(10);
        }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home returns ACT_RET_HOME_MOVE to the caller with the launching intent; back
                // finishes with the default result.
                Intent it = getIntent();
                setResult(MESSAGE.ACT_RET_HOME_MOVE, it);
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the box-money page does work on selection: it requests the balance,
                // creating obc first if needed.
                switch (position) {
                    case 0:
                        break;

                    case 1:
                        break;

                    case 2:
                        if(obc == null)
                            obc = new OneboxClient(mContext, mListener);

                        obc.reqBalance();
                        break;

                    case 3:
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing mContext makes listener callbacks that arrive after destruction skip toasts and
        // fragment updates.
        if(mContext != null) {
            mContext = null;
        }
        super.onDestroy();
    }
}
