/*
 * Robolectric tests of the app's first launch, the permission check, choosing a language, joining
 * on the terms screen, later launches that renew the line's data, and changing the language from
 * home. Before each test the stub server is restarted on a state file in a temporary folder, so
 * stored can read what the server kept for this line. A test drives the splash, language-list and
 * terms screens in turn, following each intent the app starts, then compares the preferences and
 * local tables with the server's state. restartServer with a changed data file, or posts made as
 * another phone, set up the server answers that the renew step must refuse.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;

/** First launch, choosing the language, joining, later launches and changing the language. */
public class JoinAndLaunchTest extends PayBoxTestBase {

	/**
	 * A folder made fresh for each test, so no server state carries over from one test to the
	 * next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The server's state file for the current test; it may not exist until the server writes to
	 * it.
	 */
	private File state;

	/** The server keeps its state in a file, so a test can read what it holds and restart it. */
	@Before
	public void keepServerState() throws Exception {
		// restartServer takes both the server's data file and this state file, so each test starts
		// from the same data and an empty state.
		state = new File(tmp.getRoot(), "state.properties");
		restartServer(DATA, state);
	}

	@Test
	public void firstLaunchFillsTheTablesAndOpensTheLanguageList() throws Exception {
		// The Google account the app reads at first launch becomes the line's registered account,
		// checked below.
		shadowOf(AccountManager.get(app)).addAccount(new Account("mom.son@gmail.com", "com.google"));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f3c9b7d2e41");
		OneboxActivity splash = launch(OneboxActivity.class).get();
		// the init and push-token threads both report before the screen reads either report
		long end = System.currentTimeMillis() + 15000;
		while (!(splash.init && splash.init_fcm) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		waitUntil(() -> nextStarted(splash) != null);
		LangListActivity lang = follow(shadowOf(app).getNextStartedActivity(), LangListActivity.class);
		// Only one language list may be started, even though two threads report in.
		assertNull("the language list opens once", nextStarted(splash));
		assertEquals(15, ((ListView) lang.findViewById(R.id.listLang)).getAdapter().getCount());
		// The first-launch part of the language screen is shown, unlike the list opened later from
		// home.
		assertEquals(View.VISIBLE, lang.findViewById(R.id.loLangFirst).getVisibility());
		PreferencesLib pfl = new PreferencesLib(app);
		assertEquals(TELNUM, pfl.getTelnum());
		assertEquals("1.0.0", pfl.getLibVer());
		assertEquals("mom.son@gmail.com", pfl.getRegAccount());
		assertEquals("5a1e0f3c9b7d2e41", pfl.getDevid());
		NationDBAdapter nations = new NationDBAdapter(app);
		nations.open();
		// The nation table is filled at first launch with 53 rows.
		assertEquals(53, nations.countEntry());
		nations.close();
		waitUntil(() -> contacts().contains("Office="));	// copied by a thread of its own, Office last
		assertEquals("Hanoi friend=+84901234567/82, Mom=01022223333/82, Office=025550101/82", contacts());
	}

	@Test
	public void deniedPermissionClosesTheApp() {
		// Only READ_CONTACTS is denied; the other three requested permissions are granted below.
		shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
		OneboxActivity splash = launch(OneboxActivity.class).get();
		ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
		shadowOf(splash).getNextStartedActivity();	// the system's permission dialog
		assertEquals(4, asked.requestedPermissions.length);
		int[] answers = new int[4];
		for (int i = 0; i < 4; i++) {
			answers[i] = asked.requestedPermissions[i].equals(Manifest.permission.READ_CONTACTS)
					? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
		}
		// The test delivers the answers itself, as the system dialog would.
		splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
		assertEquals(str(R.string.permit_chk), lastToast());
		// The app does not close at once: it shows the toast, then finishes after a delay, and the
		// two seconds of idling cover that delay.
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		assertNull(nextStarted(splash));
	}

	@Test
	public void chosenLanguageIsStoredAndShownOnTheTerms() {
		TermsAgreeActivity terms = chooseLanguage(2);	// Vietnamese
		// The row index and the stored language code differ: row 2 is stored as 10. The default
		// locale is switched to Vietnamese as well.
		assertEquals(10, new PreferencesLib(app).getLangPre());
		assertEquals("vi", Locale.getDefault().getLanguage());
		assertEquals(str(R.string.lang_2), text(terms, R.id.txtLangName));
		assertEquals(terms.getDrawable(R.drawable.flag_vn).getConstantState(),
				((ImageView) terms.findViewById(R.id.imgLangPhoto)).getDrawable().getConstantState());
	}

	@Test
	public void joinWithARecommenderCode() throws Exception {
		TermsAgreeActivity terms = chooseLanguage(3);	// Thai
		((EditText) terms.findViewById(R.id.edtRcmdCode)).setText("RC7788");
		terms.findViewById(R.id.loAgree).performClick();
		// Joining runs against the server, so the test waits for the terms screen to finish before
		// checking what it started.
		waitUntil(() -> terms.isFinishing());
		assertEquals(OneboxActivity.class.getName(), nextStarted(terms).getComponent().getClassName());
		PreferencesLib pfl = new PreferencesLib(app);
		assertFalse(pfl.getFirstSetup());
		assertEquals("RC7788", stored("rcmd_code"));
		// Row 3 of the language list (Thai) is sent to the server as language type 5.
		assertEquals("5", stored("lang_type"));
		// The control number and both barcode values the server assigned are stored locally
		// without change.
		assertEquals(stored("control_no"), pfl.getControlNo());
		assertEquals(stored("bar_code1"), pfl.getBarCode1());
		assertEquals(stored("bar_code2"), pfl.getBarCode2());
		assertFalse(pfl.getControlNo().isEmpty());
	}

	@Test
	public void joinWithoutARecommenderCodeSends0000() throws Exception {
		join();	// the code box left blank
		assertEquals("0000", stored("rcmd_code"));

		// the box unchecked: a code typed before is not sent
		TermsAgreeActivity terms = launch(TermsAgreeActivity.class).get();
		((EditText) terms.findViewById(R.id.edtRcmdCode)).setText("RC7788");
		((CheckBox) terms.findViewById(R.id.chkRcmd)).performClick();
		// Unchecking the box disables the code field, and the code already typed is then ignored.
		assertFalse(terms.findViewById(R.id.edtRcmdCode).isEnabled());
		terms.findViewById(R.id.loAgree).performClick();
		waitUntil(() -> terms.isFinishing());
		// Both the local copy and the server get 0000, the value sent when no recommender code is
		// given.
		assertEquals("0000", new PreferencesLib(app).getRcmdCode());
		assertEquals("0000", stored("rcmd_code"));
	}

	@Test
	public void refusedJoinShowsTheServerError() throws Exception {
		// a SIM number the app lets through but the server does not take
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01-2345678");
		// The stub server refuses this number, so the join fails after the app has sent it.
		TermsAgreeActivity terms = chooseLanguage(0);
		terms.findViewById(R.id.loAgree).performClick();
		waitUntil(() -> dialogMessage() != null);
		assertEquals(str(R.string.pu_was_err_ret), dialogMessage());
		// A refused join leaves nothing on the server and keeps the app in first-setup state, so
		// the next launch starts over.
		assertNull(stored("control_no"));
		assertTrue(new PreferencesLib(app).getFirstSetup());
		pressOk();
		assertTrue(terms.isFinishing());
		assertNull(nextStarted(terms));
	}

	@Test
	public void laterLaunchRenewsAndShowsTheServersBalances() throws Exception {
		join();
		OneboxHomeActivity home = relaunchToHome();
		PreferencesLib pfl = new PreferencesLib(app);
		// A later launch gets a token from the server and stores it; it must equal the one the
		// server kept.
		assertEquals(pfl.getToken(), stored("token"));
		assertFalse(pfl.getToken().isEmpty());
		assertEquals("3", pfl.getBxRate());
		assertEquals("001", pfl.getAccessNoIn());
		assertEquals("15990200", pfl.getAccessNoDo());
		assertEquals("https://www.paybox.example/event/popup.html", pfl.getOpenUrl());
		// The renew reply also brings the rate, the access numbers, the event popup URL and two
		// banner URLs, all kept in preferences.
		assertEquals(2, pfl.getBannerUrl().size());
		waitUntil(() -> !text(home, R.id.txtItnc).isEmpty());
		assertEquals("5,000", text(home, R.id.txtItnc));
		assertEquals("3,000", text(home, R.id.txtPoint));
		assertEquals("20,000", text(home, R.id.txtBoxmoney));
	}

	@Test
	public void renewRefusalsSendTheUserToTheStore() throws Exception {
		join();

		// the server asks for a newer version than the app's 1.0.0
		File newer = tmp.newFile("newer.properties");
		// Copies the server data with lib_ver raised to 1.0.1. The leading newline limits the
		// replacement to a line that starts with lib_ver=.
		Files.write(newer.toPath(), new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)
				.replace("\nlib_ver=1.0.0", "\nlib_ver=1.0.1").getBytes(StandardCharsets.UTF_8));
		restartServer(newer, state);
		assertRenewSendsToTheStore(str(R.string.pu_ver_err_ret));
		// A refused renew leaves the rate at 0, not the 3 that a successful renew stores.
		assertEquals("0", new PreferencesLib(app).getBxRate());

		// this phone's app registered an id (balanceTool R); a new phone joins and moves the balance there (M)
		restartServer(DATA, state);
		// The state file still holds this line's join, so its control number still holds after the
		// restart.
		String control = new PreferencesLib(app).getControlNo();
		postAccepted("balanceTool", "telnum=" + TELNUM + "&control_no=" + control + "&req_type=R&email_id=me@mail.example&pass_word=pw12");
		postAccepted("join", "telnum=01098765432&device_id=new&reg_account=&rcmd_code=0000&lang_type=1&lib_ver=1.0.0&os_type=A");
		postAccepted("balanceTool", "telnum=01098765432&control_no=&req_type=M&email_id=me@mail.example&pass_word=pw12");
		// When the balance has moved to a new phone, the renew shows a two-line message and also
		// sends the user to the store.
		assertRenewSendsToTheStore(str(R.string.pu_bal_move1) + "\n" + str(R.string.pu_bal_move2));
	}

	@Test
	public void languageChangedFromHomeIsSentToTheServer() throws Exception {
		join();
		OneboxHomeActivity home = relaunchToHome();
		shadowOf(home).clickMenuItem(MESSAGE.MENU_LANG);
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The language screen is started for a result with the request code for language changes.
		assertEquals(MESSAGE.ACT_LANG, started.requestCode);
		LangListActivity lang = follow(started.intent, LangListActivity.class);
		assertEquals(View.VISIBLE, lang.findViewById(R.id.loLang).getVisibility());
		assertEquals(View.GONE, lang.findViewById(R.id.loLangFirst).getVisibility());
		// Row 11 (Burmese) is stored as language code 18, both locally and on the server.
		pickRow(lang, 11);	// Burmese
		lang.findViewById(R.id.btnChoose).performClick();
		waitUntil(() -> lang.isFinishing());
		assertEquals(18, new PreferencesLib(app).getLangPre());
		assertEquals("18", stored("lang_type"));
	}

	// ------------------------------------------------------------------------------------------

	/** What the server holds for this telnum. */
	private String stored(String field) throws Exception {
		// Reads the state file afresh on each call. It returns null when the file does not exist
		// yet or the server holds no such field; keys are the line number, a dot, then the field.
		Properties p = new Properties();
		if (state.isFile()) {
			try (FileInputStream in = new FileInputStream(state)) {
				p.load(in);
			}
		}
		return p.getProperty(TELNUM + "." + field);
	}

	/** A request from another phone's app, which the server accepts. */
	private static void postAccepted(String leaf, String form) throws Exception {
		// The reply text goes into the failure message, so a refusal shows what the server
		// answered.
		String reply = post(leaf, form);
		assertTrue(reply, reply.contains("\"result\":\"0000\""));
	}

	private static void pickRow(LangListActivity lang, int row) {
		// performItemClick needs the row's view, which the adapter builds here; position and id
		// are both the row index.
		ListView list = lang.findViewById(R.id.listLang);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** First launch up to the terms screen, choosing the language in the given row. */
	private TermsAgreeActivity chooseLanguage(int row) {
		// From the splash the app starts the language list; after a choice, the language screen
		// starts the terms screen, which is taken from the application's list of started screens.
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> nextStarted(splash) != null);
		LangListActivity lang = follow(shadowOf(app).getNextStartedActivity(), LangListActivity.class);
		assertNull("the language list opens once", nextStarted(splash));
		pickRow(lang, row);
		lang.findViewById(R.id.btnChoose).performClick();
		return follow(shadowOf(app).getNextStartedActivity(), TermsAgreeActivity.class);
	}

	private OneboxHomeActivity relaunchToHome() {
		// Clears intents started by earlier steps, such as join, so only the relaunch's home
		// screen is found.
		forgetStarted();
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> nextStarted(splash) != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNull("the home screen opens once", nextStarted(splash));
		return follow(started, OneboxHomeActivity.class);
	}

	/** A later launch shows the message; OK opens this app's store page and closes the splash. */
	private void assertRenewSendsToTheStore(String message) {
		// The dialog shown before this launch is kept, so that waiting for a different dialog
		// cannot match an old one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		forgetStarted();
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals(message, dialogMessage());
		pressOk();
		Intent store = nextStarted(splash);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// OK opens this app's page in the store and closes the splash.
		assertEquals("market://details?id=com.evtavik.paybox", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	/** The app's copy of the phone book: name=number/nation, by name. */
	private String contacts() {
		// Columns 1, 2 and 3 of each row are name, number and nation. A ", " goes before every
		// entry but the first.
		ContactsDBAdapter db = new ContactsDBAdapter(app);
		db.open();
		StringBuilder sb = new StringBuilder();
		Cursor c = db.getAllEntries();
		for (; !c.isAfterLast(); c.moveToNext()) {
			sb.append(sb.length() == 0 ? "" : ", ").append(c.getString(1)).append('=').append(c.getString(2)).append('/').append(c.getString(3));
		}
		c.close();
		db.close();
		return sb.toString();
	}
}
