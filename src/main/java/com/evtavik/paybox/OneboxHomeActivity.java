package com.evtavik.paybox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Home screen, opened by OneboxActivity once init and renew are done. Its action-bar header shows
 * the account id and opens the virtual account and the dialer; the body is OneboxFragment with the
 * home, recharge and history tabs; the options menu opens the remaining screens.
 */
public class OneboxHomeActivity extends AppCompatActivity {

	/**
	 * The custom header of the newest home. HomeFragment writes the account id into its txtAccount
	 * after an account change.
	 */
	public static View mCustomHeader = null;

	private PreferencesLib pfl;
	private OneboxLib obl;
	private DisplayMetrics dm;
	/**
	 * Language in use when the screen was built; a change made in LangListActivity rebuilds it.
	 */
	private int lang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pfl = new PreferencesLib(this);
		obl = new OneboxLib(this);
		// 언어 적용
		obl.setLangLocale();
		lang = pfl.getLangPre();

		// Holds OneboxFragment, whose tab strip exists once this returns
		setContentView(R.layout.onebox_home);

		// custom header 적용 //
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onebox_custom_header);
		mCustomHeader = getSupportActionBar().getCustomView();
		// The custom header's parent is the action bar Toolbar. Zeroing its insets and padding
		// lets the header span the full width.
		Toolbar parent = (Toolbar) mCustomHeader.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		parent.getContentInsetEnd();
		parent.setPadding(0, 0, 0, 0);

		// Set Height Toolbar: 63/615 of the screen height, as in the other tabbed screens
		dm = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
		params.height = 63 * dm.heightPixels / 615;
		params.width = dm.widthPixels;
		parent.setMinimumHeight(63 * dm.heightPixels / 615);
		parent.setMinimumWidth(dm.widthPixels);
		parent.setLayoutParams(params);

		((TextView) mCustomHeader.findViewById(R.id.txtAccount)).setText(pfl.getOneboxId());

		// 계좌 표시
		mCustomHeader.findViewById(R.id.btnVaccount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(OneboxHomeActivity.this, VaccountActivity.class), MESSAGE.ACT_BANK);
			}
		});

		// 전화 걸기
		mCustomHeader.findViewById(R.id.btnDialer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(OneboxHomeActivity.this, DialerActivity.class), MESSAGE.ACT_CALL);
			}
		});

		// Only a fresh start; a rebuilt screen keeps its tab and shows no popup again.
		if (savedInstanceState == null) {
			// A tapped push names the tab to open. The other push extras were handled before.
			String click_action = getIntent().getStringExtra("CLICK_ACTION");
			if (MESSAGE.FCM_ACT_RECHAR.equals(click_action))
				OneboxFragment.mSlidingTabLayout.getTabAt(1).select();
			else if (MESSAGE.FCM_ACT_HISTORY.equals(click_action))
				OneboxFragment.mSlidingTabLayout.getTabAt(2).select();

			// Event popup from renew, unless the user hid it for today
			if (!pfl.getOpenUrl().equals("")
					&& !(pfl.getEventPuChk() && pfl.getEventPuDay().equals(OneboxLib.getCurDay())))
				startActivity(new Intent(this, EventPuActivity.class));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MESSAGE.MENU_LANG, 0, "Language");
		menu.add(0, MESSAGE.MENU_NOTI, 0, "Notice");
		menu.add(0, MESSAGE.MENU_SVC_CENTER, 0, "Customer centre");
		menu.add(0, MESSAGE.MENU_TERMS, 0, "Terms of use");
		menu.add(0, MESSAGE.MENU_PROTECT, 0, "Privacy policy");
		menu.add(0, MESSAGE.MENU_USE_WAY, 0, "How to use");
		menu.add(0, MESSAGE.MENU_PUSH, 0, "Push messages");
		menu.add(0, MESSAGE.ACT_RATE, 0, "Rates");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MESSAGE.MENU_LANG:
			// Not first setup, so LangListActivity runs in its change-language mode
			open(LangListActivity.class, MESSAGE.ACT_LANG);
			break;
		case MESSAGE.MENU_NOTI:
			open(NotiActivity.class, MESSAGE.ACT_RET);
			break;
		case MESSAGE.MENU_SVC_CENTER:
			open(CellCenterActivity.class, MESSAGE.ACT_RET);
			break;
		case MESSAGE.MENU_TERMS:
			open(TermsActivity.class, MESSAGE.ACT_RET);
			break;
		case MESSAGE.MENU_PROTECT:
			open(ProtectActivity.class, MESSAGE.ACT_RET);
			break;
		case MESSAGE.MENU_USE_WAY:
			open(UseWayActivity.class, MESSAGE.ACT_RET);
			break;
		case MESSAGE.MENU_PUSH:
			open(PushListActivity.class, MESSAGE.ACT_RET);
			break;
		case MESSAGE.ACT_RATE:
			open(RateListActivity.class, MESSAGE.ACT_RATE);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void open(Class<?> cls, int reqCode) {
		startActivityForResult(new Intent(this, cls), reqCode);
	}

	/**
	 * super hands the fragments' own results to them (HomeFragment 103, RecharFragment 107). A
	 * screen's home button (203) brings the first tab back; a new language rebuilds the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == MESSAGE.ACT_RET_HOME_MOVE && OneboxFragment.mSlidingTabLayout != null)
			OneboxFragment.mSlidingTabLayout.getTabAt(0).select();

		if (requestCode == MESSAGE.ACT_LANG && pfl.getLangPre() != lang)
			recreate();
	}
}
