/*
 * Robolectric tests of the home screen and the screens it opens: the home, recharge and history
 * tab pages, the balance and account screen, the bank-account screen, the event popup, and the
 * push-notification path back to a given tab. Most tests join and launch home, find a tab page
 * through the nested fragment managers, then act on it. Intents the app starts are taken with
 * started, opened with follow or open, and results are handed back to home with receiveResult. The
 * stub server both answers the app and takes direct posts, which set up the state of other lines
 * or channels.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The balances the tests expect (5,000 recharge, 3,000 points, 20,000 box money) are the stub
 * server's figures for a newly joined line.
 */
public class HomeTest extends PayBoxTestBase {

	/** The view of the home screen's tab page i (0 home, 1 recharge, 2 history). */
	private static View page(OneboxHomeActivity home, int i) {
		// Tab pages live as child fragments of the fragment with id frgmOnebox; index i counts on
		// the children being listed in tab order.
		Fragment onebox = home.getSupportFragmentManager().findFragmentById(R.id.frgmOnebox);
		return onebox.getChildFragmentManager().getFragments().get(i).getView();
	}

	private static TabLayout tabs(OneboxHomeActivity home) {
		return (TabLayout) home.findViewById(R.id.tabLayout);
	}

	/** The screen started last (or null), clearing the list of started screens. */
	private static Intent started(Activity a) {
		// Takes one started intent from the shadow and then drops the rest, so the next call sees
		// only screens started after this point; null when nothing was started.
		Intent last = shadowOf(a).getNextStartedActivity();
		shadowOf(a).clearNextStartedActivities();
		return last;
	}

	/** Opens a screen the app started and lets it draw its first frame, as a user sees it before acting. */
	private <T extends Activity> T open(Intent started, Class<T> cls) {
		T screen = follow(started, cls);
		// Half a second of main-looper time runs the screen's posted and delayed start-up work
		// before the test acts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return screen;
	}

	@Test
	public void homeTabShowsNumberIdBalancesAndBannerAndOpensEachRow() throws Exception {
		OneboxHomeActivity home = joinAndLaunchHome();
		View v = page(home, 0);
		// The balances arrive from the server after launch, so the test waits for the recharge
		// balance before reading any field.
		waitUntil(() -> !text(v, R.id.txtItnc).isEmpty());
		assertEquals("010-1234-5678", text(v, R.id.txtTelnNum));
		// No account id has been registered for this line yet, so the id field is empty.
		assertEquals("", text(v, R.id.txtObxId));
		assertEquals("5,000", text(v, R.id.txtItnc));
		assertEquals("3,000", text(v, R.id.txtPoint));
		assertEquals("20,000", text(v, R.id.txtBoxmoney));
		String banner = shadowOf((WebView) v.findViewById(R.id.w_botton_banner)).getLastLoadedUrl();
		// The home tab gets one of the two banners, banner1 or banner2, so the pattern accepts
		// either one.
		assertTrue(banner, banner.matches("https://www\\.paybox\\.example/banner/banner[12]\\.html"));
		// the recharge tab shows the other banner of the two
		assertNotEquals(banner, shadowOf((WebView) page(home, 1).findViewById(R.id.w_botton_banner)).getLastLoadedUrl());

		// a coupon bought with 1,000 points on another channel
		post("coupon", "telnum=" + TELNUM + "&control_no=" + new PreferencesLib(app).getControlNo() + "&cvs_type=G&cut_point=1000");
		// Refresh must fetch the balances again: points drop by the coupon's 1,000, from 3,000 to
		// 2,000, while the recharge balance is unchanged.
		v.findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> text(v, R.id.txtPoint).equals("2,000"));
		assertEquals("5,000", text(v, R.id.txtItnc));

		// Drops screens started so far, such as the event popup, so each loop step sees only the
		// screen its own row opened.
		started(home);
		// Each row at index i pairs with the screen at the same index in screens.
		int[] rows = {R.id.loItncRechar, R.id.loCall, R.id.loPpsRechar, R.id.loOsRechar, R.id.loBoxRechar, R.id.loPointMall};
		Class<?>[] screens = {RecharItncActivity.class, RecharFlatrateActivity.class, RecharPpsActivity.class,
				RecharOsActivity.class, RecharBoxActivity.class, PtMallActivity.class};
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			Intent opened = started(home);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Each screen is built from the very intent home started, and must not finish at once
			// on that intent.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void accountIdIsRegisteredAndShownThenOldLinesBalanceRequested() throws Exception {
		// the user's old phone line joined and registered its id on the server
		post("join", "telnum=01099998888&device_id=old&reg_account=&rcmd_code=0000&lang_type=1&lib_ver=1.0.0&os_type=A");
		// The old line registers its id and password on the server, so a later balance request
		// from this phone can name it.
		post("balanceTool", "telnum=01099998888&req_type=R&email_id=old@mail.example&pass_word=oldpw");

		OneboxHomeActivity home = joinAndLaunchHome();
		View v = page(home, 0);
		// Clears earlier starts so that toBalCtl is the intent from the button click.
		started(home);
		v.findViewById(R.id.btnBalCtl).performClick();
		Intent toBalCtl = started(home);
		BalCtlActivity balCtl = open(toBalCtl, BalCtlActivity.class);
		waitUntil(() -> text(balCtl, R.id.txtCcTelno).equals("15990100"));

		// An id without "@" is refused first, then an empty password; each refusal shows its own
		// toast and sends nothing.
		type(balCtl, R.id.edtRegId, "kim.mail.example");
		type(balCtl, R.id.edtRegPw, "secret");
		balCtl.findViewById(R.id.btnIdPwReg).performClick();
		assertEquals(str(R.string.pu_bal_err_id), lastToast());
		type(balCtl, R.id.edtRegId, "kim@mail.example");
		type(balCtl, R.id.edtRegPw, "");
		balCtl.findViewById(R.id.btnIdPwReg).performClick();
		assertEquals(str(R.string.pu_bal_err_pw), lastToast());

		type(balCtl, R.id.edtRegPw, "secret");
		balCtl.findViewById(R.id.btnIdPwReg).performClick();
		waitUntil(() -> str(R.string.pu_reg_success).equals(dialogMessage()));
		pressOk();
		assertTrue(balCtl.isFinishing());
		// Robolectric does not route a finished screen's result to its caller, so the test passes
		// the result code and intent to home itself.
		shadowOf(home).receiveResult(toBalCtl, shadowOf(balCtl).getResultCode(), shadowOf(balCtl).getResultIntent());
		waitUntil(() -> true);
		// After registering, the id shows both on the home tab and in the shared custom header.
		assertEquals("kim@mail.example", text(v, R.id.txtObxId));
		assertEquals("kim@mail.example", text(OneboxHomeActivity.mCustomHeader, R.id.txtAccount));

		// the balance request for the old line: a wrong password, then the right one
		v.findViewById(R.id.btnBalCtl).performClick();
		BalCtlActivity wrong = open(started(home), BalCtlActivity.class);
		waitUntil(() -> !text(wrong, R.id.txtCcTelno).isEmpty());
		// The request screen fills in the id this line registered, which the test overwrites with
		// the old line's id.
		assertEquals("kim@mail.example", text(wrong, R.id.edtReqId));
		type(wrong, R.id.edtReqId, "old@mail.example");
		type(wrong, R.id.edtReqPw, "guess");
		wrong.findViewById(R.id.btnBalReq).performClick();
		// A wrong password for the old line gets the server's refusal, and OK closes the screen.
		waitUntil(() -> str(R.string.pu_bal_err_ret).equals(dialogMessage()));
		pressOk();
		assertTrue(wrong.isFinishing());

		v.findViewById(R.id.btnBalCtl).performClick();
		Intent toRight = started(home);
		BalCtlActivity right = open(toRight, BalCtlActivity.class);
		waitUntil(() -> !text(right, R.id.txtCcTelno).isEmpty());
		type(right, R.id.edtReqId, "old@mail.example");
		type(right, R.id.edtReqPw, "oldpw");
		right.findViewById(R.id.btnBalReq).performClick();
		waitUntil(() -> str(R.string.pu_bal_ctl_req).equals(dialogMessage()));
		pressOk();
		shadowOf(home).receiveResult(toRight, shadowOf(right).getResultCode(), shadowOf(right).getResultIntent());
		// After a successful move each balance is twice its earlier value: 5,000 to 10,000, 3,000
		// to 6,000, 20,000 to 40,000. The id shown becomes the old line's.
		waitUntil(() -> text(v, R.id.txtItnc).equals("10,000"));
		assertEquals("6,000", text(v, R.id.txtPoint));
		assertEquals("40,000", text(v, R.id.txtBoxmoney));
		assertEquals("old@mail.example", text(v, R.id.txtObxId));
	}

	@Test
	public void accountScreensWithoutTheServer() throws Exception {
		// With the server down, the balance screen's start-up request fails and a toast tells the
		// user.
		server.stop();
		ActivityController<BalCtlActivity> balCtl = launch(BalCtlActivity.class);
		waitForReplies();
		assertEquals(str(R.string.tstErrExcptCode), lastToast());
		// The call row does nothing here, because the centre number it dials never came from the
		// server.
		balCtl.get().findViewById(R.id.loCall).performClick();	// no centre number yet: nothing is dialled
		assertNull(started(balCtl.get()));

		// failures that arrive after the user has left are dropped
		ServerSocket line = holdLine();
		launch(BalCtlActivity.class).pause().stop().destroy();
		ActivityController<VaccountActivity> vac = launch(VaccountActivity.class);
		((Spinner) vac.get().findViewById(R.id.spnBank)).setSelection(2);
		// Idling lets the spinner's selection listener run and send its request, so the request is
		// in flight when the screen is destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		vac.pause().stop().destroy();
		line.close();
		// No assertion follows; the test only has to run through the replies that come after the
		// screens are gone.
		waitForReplies();
	}

	@Test
	public void bankIsPickedFetchedOnceAndRegistered() {
		OneboxHomeActivity home = joinAndLaunchHome();
		started(home);
		OneboxHomeActivity.mCustomHeader.findViewById(R.id.btnVaccount).performClick();
		VaccountActivity vac = open(started(home), VaccountActivity.class);
		// Clears toasts from earlier screens so lastToast below comes only from this screen.
		ShadowToast.reset();

		vac.findViewById(R.id.btnVacReg).performClick();
		// Registering before any bank is chosen is refused with a toast.
		assertEquals(str(R.string.tstErrVacNull), lastToast());

		ShadowToast.reset();
		// (without the animate flag Robolectric's spinner calls the listener once more itself)
		((Spinner) vac.findViewById(R.id.spnBank)).setSelection(2, false);
		// Choosing a bank fetches its account number from the server, shows it and stores it in
		// preferences.
		waitUntil(() -> !text(vac, R.id.txtSelVaccount).isEmpty());
		assertEquals("711-0101-2345678", text(vac, R.id.txtSelVaccount));
		assertEquals("711-0101-2345678", new PreferencesLib(app).getBankNH());
		// A null toast here means the fetch raised no error toast since the reset above.
		assertNull(lastToast());

		vac.findViewById(R.id.btnVacReg).performClick();
		assertEquals(str(R.string.pu_mod_success), dialogMessage());
		pressOk();
		// Registering stores the chosen bank's code in preferences and shows the account as the
		// current one.
		assertEquals("11", new PreferencesLib(app).getBankCur());
		assertEquals("711-0101-2345678", text(vac, R.id.txtVaccount));
	}

	@Test
	public void eventPopupShowsRenewsUrlUntilHiddenForToday() {
		OneboxHomeActivity home = joinAndLaunchHome();
		// On the first launch home opens the event popup, with the URL the server gave at launch.
		EventPuActivity popup = follow(started(home), EventPuActivity.class);
		assertEquals("https://www.paybox.example/event/popup.html",
				shadowOf((WebView) popup.findViewById(R.id.w_event)).getLastLoadedUrl());
		popup.findViewById(R.id.btnExit).performClick();
		assertTrue(popup.isFinishing());

		OneboxHomeActivity again = launchHome();
		popup = follow(started(again), EventPuActivity.class);
		// Checking the box before closing hides the popup on the launches that follow, so the
		// third launch starts no screen.
		popup.findViewById(R.id.chkEventPu).performClick();
		popup.findViewById(R.id.btnExit).performClick();

		OneboxHomeActivity later = launchHome();
		assertNull(started(later));
	}

	@Test
	public void historyTabLoadsTheHistoryPageOfThisLine() {
		// the device's id, which the app reads at its first launch
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e21b7d864");
		// The history tab's page URL carries the line number, this device id and the control
		// number as query parameters.
		OneboxHomeActivity home = joinAndLaunchHome();
		assertEquals("https://app.payservice.example:30609/skb_1box/Hist.nos?cmd=page&telnum=" + TELNUM
				+ "&device_id=5f3a9c0e21b7d864&control_no=000000000001",
				shadowOf((WebView) page(home, 2).findViewById(R.id.w_hist)).getLastLoadedUrl());
	}

	@Test
	public void rechargeScreensHomeButtonAndPushClickActionSelectTabs() {
		OneboxHomeActivity home = joinAndLaunchHome();
		started(home);
		// The test starts from the recharge tab, so coming back on tab 0 shows that the Home
		// button moved home.
		selectTab(home, 1);
		page(home, 1).findViewById(R.id.loItncRechar).performClick();
		Intent toItnc = started(home);
		RecharItncActivity itnc = follow(toItnc, RecharItncActivity.class);
		itnc.findViewById(R.id.btnHome).performClick();
		// The recharge screen's Home button finishes it with a result that makes home select tab
		// 0; the test hands that result over itself.
		shadowOf(home).receiveResult(toItnc, shadowOf(itnc).getResultCode(), shadowOf(itnc).getResultIntent());
		waitUntil(() -> true);
		assertEquals(0, tabs(home).getSelectedTabPosition());

		// a push naming the history tab, tapped in the notification bar
		Map<String, String> data = new HashMap<>();
		// The click_action value names the tab that home should open; the other fields fill the
		// notification.
		data.put("fcm_seq", "77");
		data.put("title", "Usage");
		data.put("message", "See your history");
		data.put("click_action", MESSAGE.FCM_ACT_HISTORY);
		Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage("paybox", data, null));
		// onMessageReceived posts a notification, and its content intent is what a tap in the
		// notification bar would send.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The notification's saved intent opens PushTreatActivity, which starts the splash screen;
		// the splash later starts home with the tab to show.
		Activity treat = Robolectric.buildActivity(PushTreatActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		OneboxActivity splash = follow(started(treat), OneboxActivity.class);
		waitUntil(() -> nextStarted(splash) != null);
		OneboxHomeActivity pushed = follow(started(splash), OneboxHomeActivity.class);
		waitUntil(() -> true);
		// Home opened from the push lands on tab 2, the history tab named by click_action.
		assertEquals(2, tabs(pushed).getSelectedTabPosition());
	}
}
