package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import paybox.stub.PayBoxServer;

/**
 * The device and the network for every test: the backend replacement on port 30609 (reached through
 * the hosts file and trust store that the surefire argLine sets), the runtime permissions granted,
 * a SIM line number and a push token.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayBoxTestBase {

	protected static final String TELNUM = "01012345678";
	/** The stub server's data file: what it holds for every subscriber at start. */
	protected static final File DATA = new File("stubs/server/paybox-data.properties");

	protected Application app;
	protected PayBoxServer server;

	@Before
	public void startDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = startServer(DATA, null);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(TELNUM);
		PhoneBook.install("Mom=010-2222-3333", "Hanoi friend=+84 90 123 4567", "Office=02-555-0101");
		// the push service hands the app its token
		FirebaseInstanceId.getInstance().refreshToken();
		Robolectric.setupService(FCMIDService.class).onTokenRefresh();
	}

	@After
	public void stopDevice() {
		server.stop();
	}

	/** Starts the stub server with this data file, keeping its state in the given file (null: in memory). */
	protected static PayBoxServer startServer(File data, File state) throws Exception {
		return PayBoxServer.start(30609, data, new File(System.getProperty("stub.keystore")),
				System.getProperty("stub.pass").toCharArray(), state);
	}

	/** Stops the stub server and starts it again with this data file and state file (null: in memory). */
	protected void restartServer(File data, File state) throws Exception {
		server.stop();
		server = startServer(data, state);
	}

	/** Stops the server and holds its port unanswered: requests wait until the line is closed, then fail. */
	protected ServerSocket holdLine() throws Exception {
		server.stop();
		return new ServerSocket(30609);
	}

	/** A form posted to the server by another phone's app (or another channel); returns the reply. */
	protected static String post(String service, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.paybox.example:30609/paybox/svc/" + service + "/").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		c.disconnect();
		return reply;
	}

	/** Runs the main looper until the condition holds: replies arrive from the app's worker threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until no request thread of the app is left: every reply has been handed on. */
	protected static void waitForReplies() {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ManagerThread));
	}

	/** The next activity that the given one started, or null. */
	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).peekNextStartedActivity();
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup();
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Drops the record of the screens started so far, so that nextStarted sees only new ones. */
	protected void forgetStarted() {
		shadowOf(app).clearNextStartedActivities();
	}

	/** Waits for the app to start that class (by name) or action; takes its intent, passing by the others. */
	protected static Intent takeStarted(String classOrAction) {
		Intent[] found = {null};
		waitUntil(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
				if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Follows the screen of that class that the app starts next, passing by the others. */
	protected <T extends Activity> T followNext(Class<T> cls) {
		return follow(takeStarted(cls.getName()), cls);
	}

	/** Follows an intent that the app started, as the system would. */
	protected <T extends Activity> T follow(Intent started, Class<T> cls) {
		assertTrue("expected " + cls.getSimpleName() + " but got " + started,
				started != null && cls.getName().equals(started.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** First launch, first language, agree to the terms: the subscriber then exists on the server. */
	protected void join() {
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> nextStarted(splash) != null);
		LangListActivity lang = follow(nextStarted(splash), LangListActivity.class);
		lang.findViewById(R.id.btnChoose).performClick();
		TermsAgreeActivity terms = follow(nextStarted(lang), TermsAgreeActivity.class);
		terms.findViewById(R.id.loAgree).performClick();
		waitUntil(() -> terms.isFinishing());
	}

	/** A later launch of the app: the splash renews and opens the home screen. */
	protected OneboxHomeActivity launchHome() {
		forgetStarted();
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> nextStarted(splash) != null);
		return follow(shadowOf(app).getNextStartedActivity(), OneboxHomeActivity.class);
	}

	/** Joins, then launches the app again to its home screen. */
	protected OneboxHomeActivity joinAndLaunchHome() {
		join();
		return launchHome();
	}

	/** The view of the fragment of that class, once its pager has made it (tabs nest in fragments). */
	protected static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
		waitUntil(() -> findFragmentView(a.getSupportFragmentManager().getFragments(), cls) != null);
		return findFragmentView(a.getSupportFragmentManager().getFragments(), cls);
	}

	private static View findFragmentView(List<Fragment> list, Class<? extends Fragment> cls) {
		for (Fragment f : list) {
			if (cls.isInstance(f) && f.getView() != null) return f.getView();
			View v = findFragmentView(f.getChildFragmentManager().getFragments(), cls);
			if (v != null) return v;
		}
		return null;
	}

	/** Taps tab i of the screen's tab bar. */
	protected static void selectTab(FragmentActivity a, int i) {
		((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).select();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK on the latest alert and lets the main looper run. */
	protected static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the text of an input box. */
	protected static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Fills a card tab's boxes: the four number groups, expiry month and year, password digits, birth date. */
	protected static void fillCard(View card, String c1, String c2, String c3, String c4, String mm, String yy, String pw, String birth) {
		type(card, R.id.edtCardNo1, c1);
		type(card, R.id.edtCardNo2, c2);
		type(card, R.id.edtCardNo3, c3);
		type(card, R.id.edtCardNo4, c4);
		type(card, R.id.edtMonth, mm);
		type(card, R.id.edtYear, yy);
		type(card, R.id.edtPasswd, pw);
		type(card, R.id.edtBirthDay, birth);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	protected String str(int id) {
		return app.getString(id);
	}
}
