/*
 * Feeds the app data messages as the push service would, by calling FCMService directly, then
 * checks what the app does with them. A message is stored through PushDBAdapter and, while the app
 * is in the background, posted as a notification. When inFront reports a screen as the top task, a
 * dialog screen opens instead. The tests also cover the stored-message list, the on/off switch,
 * and the refreshed token. Each path is checked against the stub server's per-subscriber state,
 * where reading a message, the switch and the token end up.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushTest extends PayBoxTestBase {

	@Test
	public void pushWithTheAppInTheBackgroundPostsANotificationThatOpensTheNamedTab() {
		join();
		deliver("101", "Recharge event", "Double points today", "ACT_RECHAR", "https://paybox.example/event");

		PushDBAdapter db = new PushDBAdapter(app).open();
		// Columns are read by position; column 4 is not checked.
		Cursor c = db.getAllEntries();
		assertEquals(1, c.getCount());
		assertEquals("101", c.getString(0));
		assertEquals("Recharge event", c.getString(1));
		assertEquals("Double points today", c.getString(2));
		assertEquals("ACT_RECHAR", c.getString(3));
		assertEquals("https://paybox.example/event", c.getString(5));
		// The expiry date comes from the del_date that deliver always sends.
		assertEquals("2099-12-31", c.getString(6));
		c.close();
		db.close();

		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(str(R.string.default_notification_channel_id), n.getChannelId());
		assertEquals("Recharge event", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Double points today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the user taps the notification
		PushTreatActivity treat = follow(shadowOf(n.contentIntent).getSavedIntent(), PushTreatActivity.class);
		waitUntil(() -> treat.isFinishing());
		// The tap reports the message as read before the app opens.
		assertEquals("read", server.state(TELNUM, "push.101"));
		followNext(OneboxActivity.class);
		followNext(OneboxHomeActivity.class);
		// ACT_RECHAR led the home screen to select tab 1.
		assertEquals(1, OneboxFragment.mSlidingTabLayout.getSelectedTabPosition());
	}

	@Test
	public void pushWithTheAppInFrontShowsADialogWhoseButtonsReportIt() {
		join();
		OneboxHomeActivity home = launchHome();
		// Without this, the app takes the background path and posts a notification.
		inFront(home);

		deliver("201", "Notice", "New rates", "", "https://paybox.example/rates");
		FcmPuDialog dlg = followNext(FcmPuDialog.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(d).getTitle().toString());
		assertEquals("New rates", shadowOf(d).getMessage().toString());
		// The negative button opens the message's link in a viewer.
		press(d, DialogInterface.BUTTON_NEGATIVE);
		Intent view = nextStarted(dlg);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://paybox.example/rates", view.getDataString());
		waitUntil(() -> dlg.isFinishing());
		assertEquals("read", server.state(TELNUM, "push.201"));

		deliver("202", "Hello", "Welcome", "", "");
		FcmPuDialog dlg2 = followNext(FcmPuDialog.class);
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		// With an empty link, the link button is hidden.
		assertFalse(d2.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		press(d2, DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> dlg2.isFinishing());
		assertEquals("read", server.state(TELNUM, "push.202"));
		// While the app was in front, no notification was posted.
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void pushListShowsTheNewestFirstAndOpensOne() {
		join();
		deliver("301", "Older", "First message", "", "");
		long second = System.currentTimeMillis() / 1000;
		// Waits for the clock to pass into the next second, so the two messages fall in different
		// seconds and the newest-first order has no tie.
		waitUntil(() -> System.currentTimeMillis() / 1000 > second);
		deliver("302", "Newer", "Second message", "", "https://paybox.example/news");

		PushListActivity list = openPushList();
		ListView rows = list.findViewById(R.id.listPush);
		assertEquals(2, rows.getAdapter().getCount());
		View top = rows.getAdapter().getView(0, null, rows);
		assertEquals("Newer", text(top, R.id.txtTitle));
		assertEquals("Second message", text(top, R.id.txtMsg));
		// The time is shown as two-digit month-day and hours:minutes:seconds, with the date
		// checked only as digits.
		assertTrue(text(top, R.id.txtRegDate).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Older", text(rows.getAdapter().getView(1, null, rows), R.id.txtTitle));

		// Tapping a row opens the same kind of dialog as a push in front.
		rows.performItemClick(top, 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Newer", shadowOf(d).getTitle().toString());
		assertEquals("Second message", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_NEGATIVE);
		Intent view = nextStarted(list);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://paybox.example/news", view.getDataString());
	}

	@Test
	public void pushSwitchAsksBeforeTurningOffAndTellsTheServer() {
		join();
		PushListActivity list = openPushList();
		Switch sw = list.findViewById(R.id.swPushChk);
		// A new subscriber starts with pushes on.
		assertTrue(sw.isChecked());

		// off, then Cancel: the switch goes back on and nothing is sent
		sw.performClick();
		assertEquals(str(R.string.push_block_info), dialogMessage());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(sw.isChecked());
		// Cancel sends nothing, so the server holds no flag yet.
		assertEquals("", server.state(TELNUM, "push_flag"));

		// off, then OK
		sw.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> str(R.string.tst_push_block).equals(lastToast()));
		assertEquals("N", server.state(TELNUM, "push_flag"));
		// The choice is also kept on the device.
		assertFalse(new PreferencesLib(app).getPushFlag());

		// on again
		sw.performClick();
		// Turning on asks nothing and sends at once.
		waitUntil(() -> str(R.string.tst_push_allow).equals(lastToast()));
		assertEquals("Y", server.state(TELNUM, "push_flag"));
		assertTrue(new PreferencesLib(app).getPushFlag());
	}

	@Test
	public void aPushLinkThatNoAppOpensIsStillReported() {
		join();
		OneboxHomeActivity home = launchHome();
		inFront(home);
		// With this on, starting an activity that nothing resolves throws, as a device without a
		// matching app would.
		shadowOf(app).checkActivities(true);   // no app on the device opens the link

		deliver("401", "Event", "Open the event", "", "paybox-event://recharge");
		FcmPuDialog dlg = followNext(FcmPuDialog.class);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		waitUntil(() -> dlg.isFinishing());
		// The read report is sent even though the link could not be opened.
		assertEquals("read", server.state(TELNUM, "push.401"));

		PushListActivity list = launch(PushListActivity.class).get();
		ListView rows = list.findViewById(R.id.listPush);
		// The list's link button meets the same unresolvable link; the test passes if nothing
		// throws.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void pushSwitchNetworkErrorAfterLeavingIsDropped() throws Exception {
		join();
		// Off beforehand, so the click turns pushes on, which sends without a dialog.
		new PreferencesLib(app).setPushFlag(false);
		ActivityController<PushListActivity> screen = launch(PushListActivity.class);
		Switch sw = screen.get().findViewById(R.id.swPushChk);
		ServerSocket line = holdLine();
		sw.performClick();                     // on: the request is sent at once
		screen.pause().stop().destroy();
		line.close();
		// The failure arrives after the screen is destroyed; the looper runs until the request
		// thread ends.
		waitForReplies();
	}

	@Test
	public void aRefreshedTokenIsStoredAndSentWithTheNextRenew() {
		join();
		String token = FirebaseInstanceId.getInstance().refreshToken();
		// The service stores the new token on the device at once.
		Robolectric.setupService(FCMIDService.class).onTokenRefresh();
		assertEquals(token, new PreferencesLib(app).getToken());

		launchHome();
		// The next launch's renew sends the stored token to the server.
		assertEquals(token, server.state(TELNUM, "token"));
	}

	/** The push service delivers a data message to the app. */
	private void deliver(String seq, String title, String msg, String clickAction, String url) {
		// The keys the app reads from a data message; the image is always empty and the expiry
		// fixed.
		Map<String, String> data = new HashMap<>();
		data.put("fcm_seq", seq);
		data.put("title", title);
		data.put("message", msg);
		data.put("click_action", clickAction);
		data.put("img_src", "");
		data.put("url_src", url);
		data.put("del_date", "2099-12-31");
		// The service is set up by Robolectric and given the message directly, with no push round
		// trip.
		Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage("paybox", data, null));
	}

	/** The system reports the given screen as the top of the running task. */
	private void inFront(Activity a) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(a, a.getClass());
		// A single running task whose top is the given screen.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PushListActivity openPushList() {
		OneboxHomeActivity home = launchHome();
		// The home menu's push item opens the list screen.
		shadowOf(home).clickMenuItem(MESSAGE.MENU_PUSH);
		return follow(nextStarted(home), PushListActivity.class);
	}
}
