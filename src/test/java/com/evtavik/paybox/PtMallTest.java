/*
 * Runs the point mall's four tabs (call credit, prepaid credit, overseas top-up, store coupon)
 * against the stub server. Most tests restart the server with a data file that gives a new
 * subscriber a chosen number of points, join, and open the mall from the home screen into the mall
 * field. On that screen a test taps a tab and waits for its balance, then presses the check button
 * for a confirmation dialog. It confirms and waits for the success alert and the new balance.
 * Other tests cover refusals when points are short or no balance was shown, and replies that come
 * back after the screen has gone.
 */
package com.evtavik.paybox;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Properties;

public class PtMallTest extends PayBoxTestBase {

	private PtMallActivity mall;

	@Test
	public void pointsBecomeCallCredit() throws Exception {
		joinWithPoints("20000");
		View itnc = tab(0, PtMallItncFragment.class);
		// With 20,000 points, the call credit costs 5,000, so the tab shows 20,000 - 5,000 =
		// 15,000 left before anything is sent.
		assertEquals("₩ 5,000", text(itnc, R.id.txtRecharItncBal));
		assertEquals("20,000", text(itnc, R.id.txtPointBal));
		assertEquals("15,000", text(itnc, R.id.txtPointBal2));
		View confirm = check(itnc, PtMallItncDialog.class);
		assertEquals("010-1234-5678", text(confirm, R.id.txtPuTelnum));
		assertEquals("₩ 5,000", text(confirm, R.id.txtPuAmt));
		assertEquals("15,000", text(confirm, R.id.txtPuPointBal));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_success));
		pressOk();
		// The point balance is asked for again after success, so the test waits for it instead of
		// reading it at once.
		waitUntil(() -> text(itnc, R.id.txtPointBal).equals("15,000"));
		assertEquals("₩ 10,000", text(itnc, R.id.txtRecharItncBal));
	}

	@Test
	public void pointsBecomePpsCreditUnlessTheNumberIsRefused() throws Exception {
		joinWithPoints("20000");
		View pps = tab(1, PtMallPpsFragment.class);
		// The prepaid credit costs 10,000: 20,000 - 10,000 = 10,000 left.
		assertEquals("10,000", text(pps, R.id.txtPointBal2));

		// not a mobile number
		((EditText) pps.findViewById(R.id.edtTelnum)).setText("02-555-0101");
		// The confirmation still opens for a landline; the refusal comes only after confirming.
		check(pps, PtMallPpsDialog.class).findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_err_pt_pps_not_mp));
		pressOk();

		((EditText) pps.findViewById(R.id.edtTelnum)).setText("010-1234-5678");
		View confirm = check(pps, PtMallPpsDialog.class);
		assertEquals("₩ 10,000", text(confirm, R.id.txtPuAmt));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_success));
		pressOk();
		waitUntil(() -> text(pps, R.id.txtPointBal).equals("₩ 10,000"));
	}

	@Test
	public void pointsBecomeAnOverseasTopUp() throws Exception {
		joinWithPoints("20000");
		View os = tab(2, PtMallOsFragment.class);
		rates(os, 1, "901234567");	// Vietnam
		// Once the server quotes the amounts, the first one, 3,500, leaves 20,000 - 3,500 =
		// 16,500.
		waitUntil(() -> text(os, R.id.txtRecharPtBal2).equals("16,500"));
		View confirm = check(os, PtMallOsDialog.class);
		// The number was typed without its country code; the confirmation shows it with the code
		// of the chosen country.
		assertEquals("84901234567", text(confirm, R.id.txtPuTelnum));
		assertEquals("₩ 3,500 (VND 50,000)", text(confirm, R.id.txtPuAmt));
		assertEquals("16,500", text(confirm, R.id.txtPuPointBal));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_os_box_success));
		pressOk();
		waitUntil(() -> text(os, R.id.txtRecharPtBal).equals("16,500"));
	}

	@Test
	public void pointsBuyAStoreCoupon() throws Exception {
		joinWithPoints("20000");
		View cp = tab(3, PtMallCpFragment.class);
		Spinner store = cp.findViewById(R.id.spnStore);
		assertEquals(3, store.getCount());
		store.setSelection(1);	// CU
		((Spinner) cp.findViewById(R.id.spnAmount)).setSelection(1);
		// Amount index 1 costs 5,000, leaving 15,000.
		waitUntil(() -> text(cp, R.id.txtPointBal2).equals("15,000"));
		View confirm = check(cp, PtMallCpDialog.class);
		assertEquals(R.drawable.logo_cu, shadowOf(((ImageView) confirm.findViewById(R.id.imgStore)).getDrawable()).getCreatedFromResId());
		assertEquals("₩ 5,000", text(confirm, R.id.txtPuAmt));
		assertEquals("15,000", text(confirm, R.id.txtPuPointBal));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_pt_coupon_success));
		pressOk();
		waitUntil(() -> text(cp, R.id.txtPointBal).equals("₩ 15,000"));
		// The server records exactly one coupon, built from this line number and the 5,000 amount.
		assertEquals(Collections.singletonList(TELNUM + "|C|5000"), server.coupons());
	}

	@Test
	public void anAmountAboveThePointsIsRefusedOnEveryTab() {
		join();	// a new subscriber's 3,000 points
		openPtMall();
		refused(tab(0, PtMallItncFragment.class));	// 5,000
		refused(tab(1, PtMallPpsFragment.class));	// 10,000
		View os = tab(2, PtMallOsFragment.class);
		rates(os, 0, "9171234567");	// Philippines
		((Spinner) os.findViewById(R.id.spnAmount)).setSelection(1);	// 8,500
		refused(os);
		View cp = tab(3, PtMallCpFragment.class);
		((Spinner) cp.findViewById(R.id.spnAmount)).setSelection(1);	// 5,000
		refused(cp);
		// The refusals bought nothing.
		assertEquals(Collections.emptyList(), server.coupons());
	}

	@Test
	public void checkWithNoBalanceShownIsRefused() throws Exception {
		// A state file lets the server be stopped and started again without losing the subscriber
		// that join creates.
		File state = File.createTempFile("paybox-state", ".properties");
		state.deleteOnExit();
		restartServer(DATA, state);
		join();
		server.stop();	// every balance asked for below fails
		mall = launch(PtMallActivity.class).get();
		// page, not tab: these balances never arrive, and tab would wait on them until the
		// time-out.
		refused(page(0, PtMallItncFragment.class));
		refused(page(1, PtMallPpsFragment.class));
		refused(page(3, PtMallCpFragment.class));
		View os = page(2, PtMallOsFragment.class);
		// The same state file brings back the joined subscriber, so the rates request below can
		// succeed.
		server = startServer(DATA, state);	// back, but the tab's balance has failed
		type(os, R.id.edtTelnum, "84901234567");
		os.findViewById(R.id.loAmtReq).performClick();
		// The rates arrive, but the tab's balance is still the failed one, so the check is
		// refused.
		waitUntil(() -> ((Spinner) os.findViewById(R.id.spnAmount)).getAdapter() != null);
		refused(os);
	}

	@Test
	public void repliesAfterLeavingAreDropped() throws Exception {
		joinWithPoints("20000");
		// the overseas rates arrive after the user left
		ActivityController<PtMallActivity> screen = launch(PtMallActivity.class);
		mall = screen.get();
		View os = tab(2, PtMallOsFragment.class);
		rates(os, 1, "901234567");
		os.findViewById(R.id.loAmtReq).performClick();
		screen.pause().stop().destroy();
		// The looper runs until every request thread has ended, so any handling of a late reply
		// that throws fails the test here.
		waitForReplies();
		// a request on every tab fails after the user left
		screen = launch(PtMallActivity.class);
		mall = screen.get();
		// Confirmations are opened while the server still answers, so that only the confirmed
		// requests meet the held line.
		View itnc = check(tab(0, PtMallItncFragment.class), PtMallItncDialog.class);
		View pps = check(tab(1, PtMallPpsFragment.class), PtMallPpsDialog.class);
		View cp = check(tab(3, PtMallCpFragment.class), PtMallCpDialog.class);
		os = tab(2, PtMallOsFragment.class);
		rates(os, 1, "901234567");
		// From here requests hang on the open port; closing it after the screen is destroyed makes
		// all four fail only then.
		ServerSocket line = holdLine();
		for (View confirm : new View[] {itnc, pps, cp}) confirm.findViewById(R.id.btnLeft).performClick();
		os.findViewById(R.id.loAmtReq).performClick();
		screen.pause().stop().destroy();
		line.close();
		waitForReplies();
	}

	// ---------------------------------------------------------------- helpers

	/** Taps tab i and returns its page, whether or not a balance is shown. */
	private View page(int i, Class<? extends Fragment> page) {
		// Unlike tab, this does not wait for a balance to appear.
		selectTab(mall, i);
		return fragmentView(mall, page);
	}

	/** A new subscriber who gets these points from the server, then the point mall. */
	private void joinWithPoints(String points) throws Exception {
		// The default data file is copied with one key changed, leaving the shared file as it is.
		Properties data = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(DATA), UTF_8)) {
			data.load(r);
		}
		// The points that the server hands a new subscriber.
		data.setProperty("new.point_amt", points);
		File file = File.createTempFile("paybox-data", ".properties");
		file.deleteOnExit();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
			data.store(w, null);
		}
		// In-memory state: each test starts from this data alone.
		restartServer(file, null);
		join();
		openPtMall();
	}

	/** Opens the app again and taps the home tab's point-mall row. */
	private void openPtMall() {
		OneboxHomeActivity home = launchHome();
		// The point row is tapped only once the home screen has loaded the point figure.
		waitUntil(() -> !text(home, R.id.txtPoint).isEmpty());
		home.findViewById(R.id.loPointMall).performClick();
		mall = follow(nextStarted(home), PtMallActivity.class);
	}

	/**
	 * Taps tab i and returns its page once its balance is shown: the first tab's own request at
	 * start, or the one that the tab change asks for.
	 */
	private View tab(int i, Class<? extends Fragment> page) {
		((TabLayout) mall.findViewById(R.id.tabLayout)).getTabAt(i).select();
		View v = null;
		// Only top-level fragments are searched, and if several match, the last one wins.
		for (Fragment f : mall.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) v = f.getView();
		}
		View view = v;
		// The overseas tab shows its point balance in another view.
		int balance = i == 2 ? R.id.txtRecharPtBal : R.id.txtPointBal;
		// The effectively final copy lets the lambda read the view.
		waitUntil(() -> !text(view, balance).isEmpty());
		return view;
	}

	/** Overseas tab: country, foreign number, then the amounts the server quotes for it. */
	private static void rates(View os, int country, String number) {
		Spinner nation = os.findViewById(R.id.spnNation);
		// Each step waits for the server's reply: the country list, then the country code, then
		// the quoted amounts.
		waitUntil(() -> nation.getAdapter() != null);
		nation.setSelection(country);
		waitUntil(() -> !text(os, R.id.txtNationCode).isEmpty());
		((EditText) os.findViewById(R.id.edtTelnum)).setText(number);
		os.findViewById(R.id.loAmtReq).performClick();
		Spinner amount = os.findViewById(R.id.spnAmount);
		waitUntil(() -> amount.getAdapter() != null);
	}

	/** Taps the tab's button and returns the confirmation it opens. */
	private static View check(View tab, Class<? extends Dialog> confirm) {
		tab.findViewById(R.id.btnChk).performClick();
		// The class and the showing flag are both checked, because the latest dialog may still be
		// an earlier one.
		waitUntil(() -> confirm.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's content root, so the text helpers find its views by id.
		return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
	}

	/** Taps the tab's button: the points are short, and no confirmation opens. */
	private void refused(View tab) {
		tab.findViewById(R.id.btnChk).performClick();
		// Asserted at once, not waited for: the refusal comes without any server round trip.
		assertTrue(shown(R.string.pu_pt_bal_err));
		pressOk();
	}

	private boolean shown(int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still showing counts, so an alert already dismissed by pressOk is not
		// matched again.
		return d != null && d.isShowing() && str(message).equals(shadowOf(d).getMessage().toString());
	}
}
