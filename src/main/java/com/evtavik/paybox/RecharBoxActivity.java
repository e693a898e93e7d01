/*
 * Shows a screen with two tabbed pages, card and bank, and fills the visible page's balance label.
 * onCreate hides the system bars, sets up a custom header with home and back buttons, builds the
 * pages and asks OneboxClient for the balance. It asks again each time a page is selected. Each
 * answer comes back through mListener, which writes the formatted amount into whichever page is
 * current at that moment. mTabs is shared by the page adapter and the balance writers, and its
 * indices 0 and 1 must line up with custom_tabs.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RecharBoxActivity extends AppCompatActivity {
    private static final String TAG = "RecharBoxActivity";
    private Context mContext;
    private PuDefaultDialog mDialog;
    private OneboxLib obl;
    private PreferencesLib pfl;
    private OneboxClient obc;
    private TabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private List<TabPagerItem> mTabs = new ArrayList<>();
    private Button btnHome;
    private Button btnBack;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private DisplayMetrics dm;

    /**
     * Entry i is the layout inflated as the custom view of tab i, so its order must match mTabs:
     * card first, then bank.
     */
    private int[] custom_tabs = {R.layout.tab_credit_card, R.layout.tab_bank};

    /**
     * Must run before the adapter is built in onCreate, because the adapter and the balance
     * writers read pages by index 0 and 1.
     */
    private void createTabPagerItem() {
        mTabs.add(0, new TabPagerItem("", RecharBoxCardFragment.newInstance("")));
        mTabs.add(1, new TabPagerItem("", RecharBoxBankFragment.newInstance("")));
    }

    /**
     * Does nothing while the card fragment has no view yet, so a reply that arrives before the
     * page is laid out leaves the label unchanged. With isSet the text is obl's currency prefix
     * followed by the comma-formatted box_amt; otherwise the label is cleared.
     */
    private void initRecharBoxCardFrg(boolean isSet, BeanBalance bb) {
        if (mTabs.get(0).getFragment().getView() != null) {
            TextView txtView = (TextView) mTabs.get(0).getFragment().getView().findViewById(R.id.txtRecharBoxBal);
            if (isSet) {
                if (txtView != null) {
                    txtView.setText(obl.getWonHwa() + obl.setMoneyComma(bb.getBox_amt()));
                }
            } else {
                if (txtView != null) {
                    txtView.setText("");
                }
            }
        }
    }

    /**
     * Mirrors the card version for the page at index 1, the bank fragment.
     */
    private void initRecharBoxBankFrg(boolean isSet, BeanBalance bb) {
        if (mTabs.get(1).getFragment().getView() != null) {
            TextView txtView = (TextView) mTabs.get(1).getFragment().getView().findViewById(R.id.txtRecharBoxBal);
            if (isSet) {
                txtView.setText(obl.getWonHwa() + obl.setMoneyComma(bb.getBox_amt()));
            } else {
                txtView.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext also acts as a liveness flag: the client callbacks check it, and onDestroy sets
        // it to null.
        mContext = RecharBoxActivity.this;
        obl = new OneboxLib(mContext);
        pfl = new PreferencesLib(mContext);

        if(obl==null) {
            obl = new OneboxLib(RecharBoxActivity.this);
        }
        // Runs before setContentView, so the locale is applied before any layout is inflated.
        this.obl.setLangLocale();

        setContentView(R.layout.rechar_box_container);

        int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing the flag leaves the value unchanged only when the sticky-immersive bit is already
        // set.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i("Is on?", "Turning immersive mode mode off. ");
        } else {
            Log.i("Is on?", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding
        uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Status bar hiding
        uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;

        // The three XORs toggle the bits rather than set them. From a value of 0, all three become
        // set, which hides both bars in sticky immersive mode; bits that were already set would be
        // cleared instead.
        uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.rechar_box_custom_header); //Created Custom View using .xml file.
        // The custom header's parent is the Toolbar. Zeroing its insets and padding lets the
        // header span the full width.
        Toolbar parent = (Toolbar)getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);

        createTabPagerItem();
        // The client is created lazily with mListener, and the reply to reqBalance arrives in
        // mListener.OneboxResponse. The request goes out before the pager exists, so an early
        // reply may find no fragment view to write into.
        if(obc==null) {
            obc = new OneboxClient(mContext, mListener);
        }
        obc.reqBalance();

        mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
        mSlidingTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        btnHome = (Button)parent.findViewById(R.id.btnHome);
        btnBack = (Button)parent.findViewById(R.id.btnBack);

        fm = getSupportFragmentManager();
        dm = getResources().getDisplayMetrics();

        // A limit equal to the page count keeps both fragments and their views alive, so either
        // page's label can still be written to after swiping.
        mViewPager.setOffscreenPageLimit(mTabs.size());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        FrameLayout.LayoutParams tlparams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // The header height is 63/615 of the screen height, truncated by integer division; for
        // example, 1230 px gives 126 px.
        tlparams.height = (63 * dm.heightPixels) / 615;
        tlparams.width = dm.widthPixels;
        parent.setMinimumHeight((63 * dm.heightPixels) / 615);
        parent.setMinimumWidth(dm.widthPixels);
        parent.setLayoutParams(tlparams);

        AppBarLayout.LayoutParams tablayoutParams = (AppBarLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
        // The tab strip is 36/615 of the screen height; for example, 1230 px gives 72 px.
        tablayoutParams.height = (36 * dm.heightPixels) / 615;
        mSlidingTabLayout.setMinimumHeight((36 * dm.heightPixels) / 615);

        mSlidingTabLayout.setLayoutParams(tablayoutParams);

        // Gives each tab its custom layout and selects each one in turn. The call that follows
        // reselects tab 0, so the first tab ends up selected.
        for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mSlidingTabLayout.getTabAt(i);
            tabAt.setCustomView((RelativeLayout)LayoutInflater.from(this).inflate(custom_tabs[i], mSlidingTabLayout, false));
            tabAt.select();
        }
        mSlidingTabLayout.getTabAt(0).select();

        // setElevation exists only from API 21.
        if ((Build.VERSION.SDK_INT >= 21)) {
            mSlidingTabLayout.setElevation(10.0f);
        }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = RecharBoxActivity.this.getIntent();
                // Returns ACT_RET_HOME_MOVE with the launching intent. Back only finishes, so its
                // result stays the platform default, RESULT_CANCELED.
                RecharBoxActivity.this.setResult(MESSAGE.ACT_RET_HOME_MOVE, intent);
                RecharBoxActivity.this.finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecharBoxActivity.this.finish();
            }
        });

        // Refresh the balance whenever a tab page is selected
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both pages send the same request. The reply is routed by the page that is
                // current when it arrives, not by the page that asked.
                if(position==0) {
                    if(obc==null) {
                        obc = new OneboxClient(mContext, mListener);
                    }
                    obc.reqBalance();
                } else if(position==1) {
                    if(obc==null) {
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

    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            // 2003: balance request
            if (responseId == MESSAGE.RES_BALANCE) {
                // The cast assumes that a RES_BALANCE reply always carries a ResBalance.
                BeanBalance bb = ((ResBalance) data).getIsUploaded();
                // The current item is read when the reply arrives, so if the user swiped in the
                // meantime, the balance goes to the newly visible page.
                int curPos = mViewPager.getCurrentItem();
                if(curPos==0) {
                    if(mContext!=null) {
                        initRecharBoxCardFrg(true, bb);
                    }
                } else if(curPos==1) {
                    if(mContext!=null) {
                        initRecharBoxBankFrg(true, bb);
                    }
                }
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode +"]");
            // A null mContext means onDestroy has run, so no toast is shown.
            if(mContext==null) return;
            // Three known codes get their own message. Any other code gets the generic text with
            // the code appended, for example "...ERR_CODE[500]".
            if(errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(mContext, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            } else if(errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(mContext, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if(errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(mContext, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode +"]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.cancel();
        }
    };

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that any callback arriving later stops at its mContext
        // check.
        if(mContext!=null) {
            mContext = null;
        }
        super.onDestroy();
    }
}
