/*
 * Hosts three recharge tabs (card, bank and box money) in a ViewPager under a custom toolbar
 * header, and fills the box-money tab's balance labels from a server balance request. The balance
 * is requested once in onCreate and again each time page 2 is selected. A reply is applied only
 * while page 2 is showing, by finding that fragment's views by id. Every tab fragment keeps its
 * view so page 2's labels exist when a reply arrives. Home hands a result code back to the caller
 * before finishing; back just finishes.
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

public class RecharFlatrateActivity extends AppCompatActivity {

    private static final String TAG = "RechaFlatrateActivity";

    private PreferencesLib pfl;
    private OneboxClient obc;
    private OneboxLib obl;

    private DisplayMetrics dm;
    private TabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private Button btnHome, btnBack;
    /**
     * Filled once by createTabPagerItem. Positions 0 to 2 must line up with custom_tabs and with
     * the page index 2 used for the balance.
     */
    private List<TabPagerItem> mTabs = new ArrayList<>();

    /**
     * Tab header layouts indexed by tab position in the loop in onCreate; it needs at least as
     * many entries as mTabs.
     */
    private int[] custom_tabs = {R.layout.tab_credit_card, R.layout.tab_bank, R.layout.tab_boxmoney};

    private Context mContext;

    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            switch(responseId){
                case MESSAGE.RES_BALANCE:
                    ResBalance resLiveBox = (ResBalance)data;
                    BeanBalance beanLiveBox = resLiveBox.getIsUploaded();

                    // The balance is applied only while the box-money page is current. At startup
                    // page 0 is current, so the reply to the request from onCreate is dropped
                    // unless the user has already reached page 2.
                    if(mViewPager.getCurrentItem() == 2) {
                        if(mContext != null) {
                            initRecharPpsBoxFrg(beanLiveBox.getResult().equals(MESSAGE.RET_SUCCESS), beanLiveBox);
                        }
                    }
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");

            // mContext is set to null in onDestroy, so a late error after that shows nothing.
            if(mContext == null) {
                return;
            }

            if(errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(mContext, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(mContext, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(mContext, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void createTabPagerItem() {
        mTabs.add(0, new TabPagerItem("", RecharFlatrateCardFragment.newInstance("")));
        mTabs.add(1, new TabPagerItem("", RecharFlatrateBankFragment.newInstance("")));
        mTabs.add(2, new TabPagerItem("", RecharFlatrateBoxFragment.newInstance("")));
    }

    private void initRecharPpsBoxFrg(boolean success, BeanBalance beanBal) {
        // Reaches into the fragment's views by id; nothing happens if its view has not been
        // created yet.
        if(mTabs.get(2).getFragment().getView() != null) {
            TextView txtPpsBal = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharBoxBal);
            TextView txtRecharPpsBalAfter = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharBoxBal2);
            Spinner spnPhonePlan = (Spinner) mTabs.get(2).getFragment().getView().findViewById(R.id.spnPhonePlan);
            PhonePlan digPlan = (PhonePlan)spnPhonePlan.getSelectedItem();

            int balAfter = 0;

            if (success) {
                txtPpsBal.setText(obl.getWonHwa() + obl.setMoneyComma(beanBal.getBox_amt()));

                // Parses back the text just formatted, so trimWonHwa must leave only digits or
                // Integer.valueOf throws NumberFormatException.
                balAfter = Integer.valueOf(obl.trimWonHwa(txtPpsBal.getText().toString()));

                if (digPlan != null) {
                    balAfter -= Integer.parseInt(digPlan.getRecharge_amt());
                }

                // A negative result is shown as zero: a balance of 10000 and a plan of 12000 give
                // -2000, which is shown as the prefix followed by 0.
                if (balAfter < 0) {
                    txtRecharPpsBalAfter.setText(obl.getWonHwa() + "0");
                } else {
                    txtRecharPpsBalAfter.setText(obl.getWonHwa() + obl.setMoneyComma(String.valueOf(balAfter)));
                }
            } else {
                // A failed reply clears both labels rather than leaving an old balance showing.
                txtPpsBal.setText("");
                txtRecharPpsBalAfter.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        obl = new OneboxLib(mContext);
        pfl = new PreferencesLib(mContext);

        if(obl == null) {
            obl = new OneboxLib(this);
        }

        obl.setLangLocale();

        setContentView(R.layout.rechar_pps_container);
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // The OR leaves uiOptions unchanged only when IMMERSIVE_STICKY is already set.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i("Is on?", "Turning immersive mode mode off. ");
        } else {
            Log.i("Is on?", "Turning immersive mode mode on.");
            // XOR flips each flag. Sticky is known to be clear, so it turns on; hide-navigation
            // and fullscreen turn on only if they were off.
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.rechar_flatrate_custom_header);

        // The custom header's parent is the Toolbar. Its insets and padding are zeroed so the
        // header spans the bar edge to edge.
        Toolbar parent = (Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);

        createTabPagerItem();

        if(obc == null) {
            obc = new OneboxClient(mContext, mListener);
        }

        obc.reqBalance();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mSlidingTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        btnHome = (Button) parent.findViewById(R.id.btnHome);
        btnBack = (Button) parent.findViewById(R.id.btnBack);

        fm = getSupportFragmentManager();
        dm = getResources().getDisplayMetrics();

        // The limit equals the tab count of 3, so every fragment keeps its view and the balance
        // handler can find page 2's labels.
        mViewPager.setOffscreenPageLimit(mTabs.size());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        FrameLayout.LayoutParams FaParam = (FrameLayout.LayoutParams) parent.getLayoutParams();

        // Header height is 63 of a 615 reference height; a 1845 pixel screen gives 189.
        FaParam.height = (dm.heightPixels * 63) / 615;
        FaParam.width = dm.widthPixels;

        parent.setMinimumHeight((dm.heightPixels * 63) / 615);
        parent.setMinimumWidth(dm.widthPixels);
        parent.setLayoutParams(FaParam);

        AppBarLayout.LayoutParams TlParam = (AppBarLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
        // Tab strip height is 36 of 615; a 1845 pixel screen gives 108.
        TlParam.height = (dm.heightPixels * 36) / 615;
        mSlidingTabLayout.setMinimumHeight((dm.heightPixels * 36) / 615);
        mSlidingTabLayout.setLayoutParams(TlParam);

        for(int i = 0; i < mSlidingTabLayout.getTabCount(); i++){
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(i);

            RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(custom_tabs[i], mSlidingTabLayout, false);

            tab.setCustomView(relativeLayout);

            tab.select();
        }

        // The loop leaves the last tab selected, so the first tab is selected again to open on
        // page 0.
        mSlidingTabLayout.getTabAt(0).select();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSlidingTabLayout.setElevation(10);
        }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backintent = getIntent();
                // Hands the incoming intent back with ACT_RET_HOME_MOVE so the caller can tell a
                // home press from a plain back.
                setResult(MESSAGE.ACT_RET_HOME_MOVE, backintent);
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for the balance again each time page 2 is selected, so the tab shows a
                // fresh value.
                if(position == 2) {
                    if(obc == null) {
                        obc = new OneboxClient(mContext, mListener);
                    }

                    obc.reqBalance();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing mContext also stops balance replies, which check it before touching page 2.
        if(mContext != null) {
            mContext = null;
        }

        super.onDestroy();
    }
}
