package com.evtavik.paybox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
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

	protected Application app;
	protected PayBoxServer server;

	@Before
	public void startDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PayBoxServer.start(30609, new File("stubs/server/paybox-data.properties"),
				new File(System.getProperty("stub.keystore")), System.getProperty("stub.pass").toCharArray());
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
