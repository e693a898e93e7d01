/*
 * Hosts a four-tab pager of recharge methods (card, bank, store and box money) under a custom
 * header and keeps each tab's balance text current. Every balance request goes through one
 * OneboxClient. Its RES_BALANCE reply is routed by the pager's current page to the matching init
 * method, which writes into that tab fragment's view. onCreate builds the tab list before the
 * adapter, sizes the header and tab strip from the screen height, and installs the custom tab
 * views. Only then does it add the page listener, which re-requests the balance on each page
 * change and shows a one-time box-money notice. Home finishes with ACT_RET_HOME_MOVE, while back
 * just finishes.
 */
package com.evtavik.paybox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class RecharItncActivity extends AppCompatActivity {
    private static final String TAG = "RecharItncActivity";

    private Context mContext;
    private TabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Positions are fixed by createTabPagerItem: 0 card, 1 bank, 2 store, 3 box. The adapter,
     * custom_tabs and the four init methods all index by this position.
     */
    private List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();
    private Button btnHome, btnBack;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private DisplayMetrics dm;
    private PuDefaultDialog mDialog;

    private OneboxClient obc;
    private PreferencesLib pfl;
	private OneboxLib obl;
    /**
     * Custom tab layouts by tab position. The loop in onCreate reads custom_tabs[i] for every tab
     * the strip has, so this array needs at least as many entries as mTabs.
     */
    private int[] custom_tabs = {
            R.layout.tab_credit_card,               // 신용 카드
            R.layout.tab_bank,                      // 은행 계좌
            R.layout.tab_store,                     // 전국 매장
            R.layout.tab_boxmoney,                  // 박스머니전용
    };


    /**
     * The target tab comes from getCurrentItem when the reply arrives, not when it was requested,
     * so a balance that returns after the user has swiped lands in the page now shown. Each branch
     * also skips work once onDestroy has cleared mContext.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            switch (responseId) {
                case MESSAGE.RES_BALANCE:
                    BeanBalance uploadData = ((ResBalance) data).getIsUploaded();
                    int selectedTab = mViewPager.getCurrentItem();
                    if (selectedTab == 0) {
                        if (mContext != null) {
                            initRecharItncCardFrg(true, uploadData);
                        }
                    } else if (selectedTab == 1) {
                        if (mContext != null) {
                            initRecharItncBankFrg(true, uploadData);
                        }
                    }  else if (selectedTab == 2) {
                        if (mContext != null) {
                            initRecharItncStoreFrg(true, uploadData);
                        }
                    } else if (selectedTab == 3) {
                        if (mContext != null) {
                            initRecharItncBoxFrg(true, uploadData);
                        }
                    }
                    break;

            }
        }

        // Known error codes get their own toast, and any other code shows the generic message
        // followed by ERR_CODE[code]. Nothing is shown once mContext has been cleared.
        @Override
        public void OneboxNetworkError(int serviceId, int errorCode)
        {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if (mContext == null)
                return;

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

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.cancel();
        }
    };

    /**
     * Inserts the four tab fragments at explicit positions 0 to 3 with empty titles. It must run
     * once, before the adapter is built, because a second call would push four more items into
     * mTabs.
     */
    private void createTabPagerItem() {
        mTabs.add(0, new TabPagerItem("", RecharItncCardFragment.newInstance("")));     // 신용 카드
        mTabs.add(1, new TabPagerItem("", RecharItncBankFragment.newInstance("")));     // 은행 계좌
        mTabs.add(2, new TabPagerItem("", RecharItncStoreFragment.newInstance("")));    // 전국 매장
        mTabs.add(3, new TabPagerItem("", RecharItncBoxFragment.newInstance("")));      // 박스머니전용
    }

    /**
     * The clear flag picks the branch: true writes the card balance with the prefix from getWonHwa
     * and the formatting from setMoneyComma, and false empties the text. Nothing happens while the
     * tab fragment has no view.
     */
    private void initRecharItncCardFrg(boolean clear, BeanBalance balance) {
        if (mTabs.get(0).getFragment().getView() != null) {
            TextView txtRecharItncBal = (TextView) mTabs.get(0).getFragment().getView().findViewById(R.id.txtRecharItncBal);
            if (clear){
				txtRecharItncBal.setText(obl.getWonHwa()+obl.setMoneyComma(balance.getCard_amt()));
            } else {
                txtRecharItncBal.setText("");
            }
        }
    }

    /**
     * Same as the card tab but at position 1; this tab also shows the card_amt field.
     */
    private void initRecharItncBankFrg(boolean clear, BeanBalance balance) {
        if (mTabs.get(1).getFragment().getView() != null) {
            TextView txtRecharItncBal = (TextView) mTabs.get(1).getFragment().getView().findViewById(R.id.txtRecharItncBal);
            if (clear){
				txtRecharItncBal.setText(obl.getWonHwa()+obl.setMoneyComma(balance.getCard_amt()));
            } else {
                txtRecharItncBal.setText("");
            }
        }
    }
    /**
     * Position 2, again showing card_amt.
     */
    private void initRecharItncStoreFrg(boolean clear, BeanBalance balance) {
        if (mTabs.get(2).getFragment().getView() != null) {
            TextView txtRecharItncBal = (TextView) mTabs.get(2).getFragment().getView().findViewById(R.id.txtRecharItncBal);
            if (clear){
				txtRecharItncBal.setText(obl.getWonHwa()+obl.setMoneyComma(balance.getCard_amt()));
            } else {
                txtRecharItncBal.setText("");
            }
        }
    }
    /**
     * Box-money tab at position 3. Besides card_amt, it shows box_amt and a remaining balance,
     * which is the box balance minus the amount chosen in spnAmount, floored at zero.
     */
    private void initRecharItncBoxFrg(boolean clear, BeanBalance balance) {
        if (mTabs.get(3).getFragment().getView() != null) {
            TextView txtRecharItncBal = (TextView) mTabs.get(3).getFragment().getView().findViewById(R.id.txtRecharItncBal);
            TextView txtRecharBoxBal = (TextView) mTabs.get(3).getFragment().getView().findViewById(R.id.txtRecharBoxBal);
            TextView txtRecharBoxBalRemain = (TextView) mTabs.get(3).getFragment().getView().findViewById(R.id.txtRecharBoxBal2);
            Spinner spnAmount = (Spinner) mTabs.get(3).getFragment().getView().findViewById(R.id.spnAmount);
            if (clear){
				txtRecharItncBal.setText(obl.getWonHwa()+obl.setMoneyComma(balance.getCard_amt()));
				txtRecharBoxBal.setText(obl.getWonHwa()+obl.setMoneyComma(balance.getBox_amt()));
                // 남은 박스 머니 잔액 notify
                int box_money = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString()));
                // box_money is read back from the text just set, so trimWonHwa must strip
                // everything getWonHwa and setMoneyComma added or Integer.valueOf throws. The
                // spinner position is then turned into an amount string by getSpnAmt, which
                // parseInt must also accept.
                int selPos = spnAmount.getSelectedItemPosition();
                String selAmt = obl.getSpnAmt(selPos);
                // Example: a box balance of 10000 with 3000 selected gives 7000, shown formatted.
                // With 15000 selected it gives -5000, and the negative branch shows the prefix
                // followed by 0.
                int remainBox = box_money - Integer.parseInt(selAmt);
                String strRemainBox = String.valueOf(remainBox);

                if(remainBox < 0)
				   txtRecharBoxBalRemain.setText(obl.getWonHwa()+"0");
                else
				   txtRecharBoxBalRemain.setText(obl.getWonHwa()+obl.setMoneyComma(strRemainBox));
            } else {
                txtRecharItncBal.setText("");
                txtRecharBoxBal.setText("");
                txtRecharBoxBalRemain.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        pfl = new PreferencesLib(mContext);
        obl = new OneboxLib(mContext);
		if (obl == null) {
            obl = new OneboxLib(mContext);
        }
        // 언어 적용
        obl.setLangLocale();

        setContentView(R.layout.rechar_itnc_container);

        // Immersive mode
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing the sticky flag into the current options leaves them unchanged only if that flag
        // is already set, so this is true exactly when sticky immersive mode is on.
        boolean isImmersiveModeEnabled = ((newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == newUiOptions);
        if (isImmersiveModeEnabled) {
            Log.i("Is on?", "Turning immersive mode mode off. ");
        } else {
            // Here the sticky flag is known to be clear, so XOR sets it. HIDE_NAVIGATION and
            // FULLSCREEN are toggled the same way, so each ends up set only if it was clear
            // before.
            Log.i("Is on?", "Turning immersive mode mode on.");
            // Hide navigation and status bars in sticky immersive mode
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions
                    ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    ^ View.SYSTEM_UI_FLAG_FULLSCREEN
                    ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Config Header size
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.rechar_itnc_custom_header);
        // The custom header's parent is the Toolbar. Zeroing its content insets and padding lets
        // the header fill the bar edge to edge, and the same Toolbar later supplies the home and
        // back buttons and is resized below.
        Toolbar parent=(Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0,0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);

        // Add Fragment to ViewPager
        createTabPagerItem();

        if (obc == null) {
            obc = new OneboxClient(mContext, mListener);
        }
        // Fetches the balance for the first shown tab; later page changes send their own requests.
        obc.reqBalance();

        // Instantiate a ViewPager
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // Inflate Custom Tab Layout
        mSlidingTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        btnHome = (Button) parent.findViewById(R.id.btnHome);
        btnBack = (Button) parent.findViewById(R.id.btnBack);

        // Set Tab Layout (Custom)
        fm = getSupportFragmentManager();
        dm = getResources().getDisplayMetrics();
        // A limit equal to the tab count keeps all four fragments' views alive, so the init
        // methods normally find a view for any page. This relies on mTabs already being filled.
        mViewPager.setOffscreenPageLimit(mTabs.size());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mTabs));

        // Attach the view pager to the tab strip
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        // Set Height Toolbar
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // Header height is 63/615 of the screen height, multiplied before dividing to keep integer
        // precision. For example, a 1920-pixel-tall screen gives 63*1920/615 = 196 pixels.
        params.height = 63 * dm.heightPixels / 615;
        params.width = dm.widthPixels;
        parent.setMinimumHeight(63 * dm.heightPixels / 615);
        parent.setMinimumWidth(dm.widthPixels);
        parent.setLayoutParams(params);

        // Set Height Tablayout
        AppBarLayout.LayoutParams paramsTab = (AppBarLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
        // The tab strip gets 36/615 of the screen height, e.g. 36*1920/615 = 112 pixels on a
        // 1920-pixel-tall screen.
        paramsTab.height = 36 * dm.heightPixels / 615;
        mSlidingTabLayout.setMinimumHeight(36 * dm.heightPixels / 615);
        mSlidingTabLayout.setLayoutParams(paramsTab);

        // Each tab gets the custom view at its index. Selecting every tab and then tab 0 leaves
        // the first page current, and because the page listener is added only afterwards, these
        // selections send no balance requests.
        for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSlidingTabLayout.getTabAt(i);
            tab.setCustomView((RelativeLayout) LayoutInflater.from(this)
                    .inflate(custom_tabs[i], mSlidingTabLayout, false));
            tab.select();
        }
        // Reset tab to 1st tab
        mSlidingTabLayout.getTabAt(0).select();

        // setElevation is only available from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mSlidingTabLayout.setElevation(10);
        }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechar Tab Layout 을 처음걸로 되돌리기위한 값과 함께 종료
                Intent reIntent = getIntent();
                // ACT_RET_HOME_MOVE is the code RecharFragment.onActivityResult checks to send its
                // parent tab strip back to tab 0. The launching intent is returned as the result
                // data.
                setResult(MESSAGE.ACT_RET_HOME_MOVE, reIntent);
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without setting an explicit result code.
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // On every page change obc is re-created if needed and the balance is requested,
                // and the reply then updates the newly current page.
                switch (position) {
                    case 0:
                        // 신용카드
                        if (obc == null) {
                            obc = new OneboxClient(mContext, mListener);
                        }
                        obc.reqBalance();
                        break;
                    case 1:
                        // 은행계좌
                        if (obc == null) {
                            obc = new OneboxClient(mContext, mListener);
                        }
                        obc.reqBalance();
                        break;
                    case 2:
                        // 전국매장
                        if (obc == null) {
                            obc = new OneboxClient(mContext, mListener);
                        }
                        obc.reqBalance();
                        break;
                    case 3:
                        // 박스머니
                        if (obc == null) {
                            obc = new OneboxClient(mContext, mListener);
                        }
                        obc.reqBalance();

                        // The first-start flag is cleared before the rate is checked, so the
                        // notice gets a single chance: if the rate is 0 on that first visit, the
                        // dialog never appears later. parseInt requires the stored rate to be an
                        // integer string.
                        if (pfl.getFirstStart())
                        {
                            pfl.setFirstStart(false);
                            if (Integer.parseInt(pfl.getBxRate()) != 0)
                            {
                                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mContext);
                                // Not cancelable, so only the Close button closes the dialog,
                                // through the default dismissal of a dialog button; its handler
                                // adds nothing.
                                alert_confirm.setCancelable(false);

                                // The message is HTML: a black font span around the three info
                                // strings, with the stored rate between the second and the third,
                                // converted by obl.fromHtml.
                                String strMsg = "<font color='#000000'>";
                                strMsg += getResources().getString(R.string.txtPuBoxInfo1) + "\n";
                                strMsg += getResources().getString(R.string.txtPuBoxInfo2) + "\n";
                                strMsg += pfl.getBxRate();
                                strMsg += getResources().getString(R.string.txtPuBoxInfo3) + "</font>";

                                alert_confirm.setMessage(obl.fromHtml(strMsg));

                                alert_confirm.setNeutralButton(getResources().getString(R.string.btnClose),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                alert_confirm.show();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing mContext before the super call makes any later listener callback skip its work,
        // since both callbacks check mContext first.
        if (mContext != null)
            mContext = null;
        super.onDestroy();
    }
}
