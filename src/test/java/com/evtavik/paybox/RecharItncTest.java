/*
 * Exercises RecharItncActivity and its card, bank, store and box tabs under Robolectric, against a
 * local server that the base class starts and that restartServer and startServer can replace. Each
 * test opens the screen either by launch after join or by tapping a row on the home screen. The
 * payment tests fill a tab's form, tap Check, confirm in that tab's dialog, and then wait for the
 * alert or the figures that the server's reply produces. The helpers at the end wrap the shared
 * steps: finding the activity started for a result, waiting for a confirmation of a given class,
 * and reading the message that one Check press shows before closing it. Two helpers rewrite the
 * server's state file between runs, so the card limits can be reached without many real payments.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.Properties;

public class RecharItncTest extends PayBoxTestBase {

	/**
	 * Positions of the bank, store and box tabs as selectTab takes them; the card tab is used
	 * without selecting anything.
	 */
	private static final int BANK = 1, STORE = 2, BOX = 3;

	/**
	 * Position 1 of the amount spinner is ₩ 20,000 and earns 200 points. The bank tab afterwards
	 * shows ₩ 25,000: the ₩ 5,000 balance seen in the other tests plus the ₩ 20,000 just paid.
	 */
	@Test
	public void cardRechargeAddsCallCreditAndKeepsTheCard() {
		RecharItncActivity rechar = openFromHomeTab();
		View card = fragmentView(rechar, RecharItncCardFragment.class);
		assertEquals("010-1234-5678", text(card, R.id.edtTelnum));
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		((Spinner) card.findViewById(R.id.spnAmount)).setSelection(1);
		card.findViewById(R.id.btnChk).performClick();
		Dialog confirm = confirmation(ItncCardDialog.class);
		// The confirmation masks the fourth group of the card number.
		assertEquals("9410-1234-5678-****", text(confirm, R.id.txtPuCardNo));
		assertEquals("010-1234-5678", text(confirm, R.id.txtPuTelnum));
		assertEquals("₩ 20,000", text(confirm, R.id.txtPuAmt));
		assertEquals("200", text(confirm, R.id.txtPuPoint));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> str(R.string.pu_rechar_success).equals(dialogMessage()));
		pressOk();
		// pressOk closes only the result alert, so the confirmation must already be gone on its
		// own and not left showing behind it.
		assertTrue(!confirm.isShowing());

		// the card is kept AES-encoded and fills the boxes next time
		String saved = new PreferencesLib(app).getCardNo();
		assertNotEquals("9410123456789012", saved);
		assertEquals("9410123456789012", OneboxLib.aes256Decode(saved));
		View again = fragmentView(launch(RecharItncActivity.class).get(), RecharItncCardFragment.class);
		assertEquals("9410", text(again, R.id.edtCardNo1));
		assertEquals("9012", text(again, R.id.edtCardNo4));

		// another tab asks for the balance: the server's call credit grew by the amount
		selectTab(rechar, BANK);
		View bank = fragmentView(rechar, RecharItncBankFragment.class);
		// The balance arrives asynchronously after the tab is selected, so it is awaited rather
		// than asserted.
		waitUntil(() -> text(bank, R.id.txtRecharItncBal).equals("₩ 25,000"));
	}

	@Test
	public void cardRefusalsShowTheServersTexts() throws Exception {
		File state = restartServerWithState();
		join();
		RecharItncActivity rechar = launch(RecharItncActivity.class).get();
		View card = fragmentView(rechar, RecharItncCardFragment.class);

		fillCard(card, "9410", "1234", "5678", "9012", "01", "20", "34", "851231");	// expired in 2020
		assertEquals(str(R.string.pu_rechar_expired_err), cardRefusal(card));
		fillCard(card, "9410", "1234", "5678", "90I2", "12", "30", "34", "851231");	// a letter pasted into the card number
		assertEquals(str(R.string.pu_rechar_cardno_err), cardRefusal(card));
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "3*", "851231");	// a sign pasted into the password
		assertEquals(str(R.string.pu_rechar_passwd_err), cardRefusal(card));

		// LocalDate.toString gives an ISO yyyy-MM-dd date, so substring(0, 7) is the yyyy-MM month
		// key the state uses.
		String today = LocalDate.now().toString();
		cardUsedBefore(state, today + " 495000", today.substring(0, 7) + " 495000");
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		assertEquals(str(R.string.pu_rechar_err_limit), cardRefusal(card));	// day limit 500,000
		// The form is still filled from the previous attempt, so Check can be pressed again
		// without calling fillCard.
		cardUsedBefore(state, "2000-01-01 0", today.substring(0, 7) + " 1995000");
		assertEquals(str(R.string.pu_rechar_err_limit), cardRefusal(card));	// month limit 2,000,000
	}

	/**
	 * Starts one request from every tab, plus the store tab's result and the balance request from
	 * tab 0, while the line is held. The screen is destroyed before the line is closed, so every
	 * failure arrives after the fragments are gone. The test has no assertion and passes only if
	 * those late replies are handled without an exception.
	 */
	@Test
	public void networkErrorsAfterLeavingAreDropped() throws Exception {
		join();
		ActivityController<RecharItncActivity> screen = launch(RecharItncActivity.class);
		RecharItncActivity rechar = screen.get();
		View card = fragmentView(rechar, RecharItncCardFragment.class);
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		selectTab(rechar, STORE);
		View store = fragmentView(rechar, RecharItncStoreFragment.class);
		store.findViewById(R.id.loBarcode).performClick();
		// The intent is kept so the bar-code screen's result can be delivered later, while the
		// held line keeps the store tab's request waiting.
		ShadowActivity.IntentForResult full = startedForResult(rechar, FullBarcodeActivity.class);
		selectTab(rechar, BOX);
		View box = fragmentView(rechar, RecharItncBoxFragment.class);
		// Each tab's startup requests are allowed to finish before holdLine, so that only the
		// requests started afterwards are the ones that fail.
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		selectTab(rechar, BANK);
		View bank = fragmentView(rechar, RecharItncBankFragment.class);
		((Spinner) bank.findViewById(R.id.spnBank)).setSelection(2);
		waitUntil(() -> text(bank, R.id.txtVaccount).equals("711-0101-2345678") && text(bank, R.id.txtRecharItncBal).equals("₩ 5,000"));
		ServerSocket line = holdLine();	// every request from here waits, then fails
		card.findViewById(R.id.btnChk).performClick();
		bank.findViewById(R.id.btnChk).performClick();
		box.findViewById(R.id.btnChk).performClick();
		shadowOf(rechar).receiveResult(full.intent, Activity.RESULT_OK, null);	// back from the big bar codes: the store tab asks
		((TabLayout) rechar.findViewById(R.id.tabLayout)).getTabAt(0).select();	// the screen asks for the balance
		// This order is the point of the test: if the line were closed first, the failures would
		// reach live fragments.
		screen.pause().stop().destroy();
		line.close();
		waitForReplies();
	}

	/**
	 * The server is stopped after join, so the box balance request fails and the balance text
	 * stays empty. Check then treats the unknown balance as too little and shows pu_bal_err.
	 */
	@Test
	public void boxCheckWithNoBalanceShownSaysTooLittle() {
		join();
		server.stop();	// the balance never comes
		RecharItncActivity rechar = launch(RecharItncActivity.class).get();
		selectTab(rechar, BOX);
		waitForReplies();
		View box = fragmentView(rechar, RecharItncBoxFragment.class);
		assertEquals("", text(box, R.id.txtRecharBoxBal));
		box.findViewById(R.id.btnChk).performClick();
		assertEquals(str(R.string.pu_bal_err), dialogMessage());
	}

	/**
	 * Each check call sets one field to a wrong value, and the following type call restores it, so
	 * only one mistake is live per Check. A number one digit short and one with a 015 prefix are
	 * refused, while 011 gets past. Birth date 85123 is too short, and 851331, with month 13, gets
	 * a different message.
	 */
	@Test
	public void cardFormMistakes() {
		join();
		View card = fragmentView(launch(RecharItncActivity.class).get(), RecharItncCardFragment.class);
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		assertEquals(str(R.string.tstErrTelnum), check(card, R.id.edtTelnum, "010-1234-567"));
		assertEquals(str(R.string.tstErrTelnum), check(card, R.id.edtTelnum, "015-1234-5678"));
		type(card, R.id.edtTelnum, "011-1234-5678");
		assertEquals(str(R.string.puErrCard), check(card, R.id.edtCardNo3, "567"));
		type(card, R.id.edtCardNo3, "5678");
		assertEquals(str(R.string.puErrVaild), check(card, R.id.edtMonth, "13"));
		type(card, R.id.edtMonth, "12");
		assertEquals(str(R.string.puErrPasswd), check(card, R.id.edtPasswd, "3"));
		type(card, R.id.edtPasswd, "34");
		assertEquals(str(R.string.puErrBirth), check(card, R.id.edtBirthDay, "85123"));
		assertEquals(str(R.string.puChkBirth), check(card, R.id.edtBirthDay, "851331"));
		assertEquals("", text(card, R.id.edtBirthDay));	// cleared for a new try
	}

	@Test
	public void bankRechargeUsesTheChosenBanksAccount() {
		join();
		RecharItncActivity rechar = launch(RecharItncActivity.class).get();
		selectTab(rechar, BANK);
		View bank = fragmentView(rechar, RecharItncBankFragment.class);
		((Spinner) bank.findViewById(R.id.spnBank)).setSelection(2);	// NH, code 11
		waitUntil(() -> text(bank, R.id.txtVaccount).equals("711-0101-2345678"));
		// The chosen bank's code is also written to preferences as the current bank.
		assertEquals("11", new PreferencesLib(app).getBankCur());
		((Spinner) bank.findViewById(R.id.spnAmount)).setSelection(2);
		bank.findViewById(R.id.btnChk).performClick();
		Dialog confirm = confirmation(ItncBankDialog.class);
		assertEquals("711-0101-2345678", text(confirm, R.id.txtPuAcct));
		assertEquals("₩ 30,000", text(confirm, R.id.txtPuAmt));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> str(R.string.pu_rechar_bank_success).equals(dialogMessage()));
		pressOk();
		assertTrue(!confirm.isShowing());
	}

	/**
	 * Check before any bank is chosen shows only a toast. After a bank loads its account, a number
	 * of the form 02-555-0101 is refused as a phone number.
	 */
	@Test
	public void bankFormMistakes() {
		join();
		RecharItncActivity rechar = launch(RecharItncActivity.class).get();
		selectTab(rechar, BANK);
		View bank = fragmentView(rechar, RecharItncBankFragment.class);
		bank.findViewById(R.id.btnChk).performClick();
		assertEquals(str(R.string.tstErrVacNull), lastToast());
		((Spinner) bank.findViewById(R.id.spnBank)).setSelection(1);
		waitUntil(() -> !text(bank, R.id.txtVaccount).isEmpty());
		assertEquals(str(R.string.tstErrTelnum), check(bank, R.id.edtTelnum, "02-555-0101"));
	}

	/**
	 * Both bar codes are drawn as 1260-pixel-wide bitmaps and shown with the codes saved in
	 * preferences. Check opens StoreWayActivity, and the bar-code area opens FullBarcodeActivity
	 * for request 110.
	 */
	@Test
	public void storeTabShowsTheBarCodes() {
		join();
		PreferencesLib pfl = new PreferencesLib(app);
		RecharItncActivity rechar = launch(RecharItncActivity.class).get();
		selectTab(rechar, STORE);
		View store = fragmentView(rechar, RecharItncStoreFragment.class);
		waitUntil(() -> text(store, R.id.txtRecharItncBal).equals("₩ 5,000"));
		assertEquals(pfl.getBarCode1(), text(store, R.id.txtBar1));
		assertEquals(pfl.getBarCode2(), text(store, R.id.txtBar2));
		assertEquals(1260, barCode(store, R.id.imgBar1).getWidth());
		assertEquals(1260, barCode(store, R.id.imgBar2).getWidth());

		store.findViewById(R.id.btnChk).performClick();
		followNext(StoreWayActivity.class);

		store.findViewById(R.id.loBarcode).performClick();
		ShadowActivity.IntentForResult full = startedForResult(rechar, FullBarcodeActivity.class);
		// A support fragment's startActivityForResult keeps its own index in the upper 16 bits, so
		// only the low 16 bits hold the screen's request code.
		assertEquals(110, full.requestCode & 0xffff);
		FullBarcodeActivity big = follow(full.intent, FullBarcodeActivity.class);
		assertEquals(pfl.getBarCode1(), text(big, R.id.txtBar1));
		assertEquals(pfl.getBarCode2(), text(big, R.id.txtBar2));
		assertNotNull(((BitmapDrawable) ((ImageView) big.findViewById(R.id.imgBar2)).getDrawable()).getBitmap());
		// back on the tab, the balance is asked again (the figure shown before is dropped to see it)
		((TextView) store.findViewById(R.id.txtRecharItncBal)).setText("");
		big.finish();
		// Robolectric does not hand a finished activity's result back by itself, so it is
		// delivered by hand with the code that FullBarcodeActivity set.
		shadowOf(rechar).receiveResult(full.intent, shadowOf(big).getResultCode(), null);
		waitUntil(() -> text(store, R.id.txtRecharItncBal).equals("₩ 5,000"));
	}

	/**
	 * The box holds ₩ 20,000. The default amount leaves ₩ 10,000, and position 1 (₩ 20,000) leaves
	 * ₩ 0. After paying, the box shows ₩ 0 and the call credit ₩ 25,000, which is ₩ 5,000 plus ₩
	 * 20,000.
	 */
	@Test
	public void boxMoneyPaysForCallCredit() {
		RecharItncActivity rechar = openFromRecharTab();
		selectTab(rechar, BOX);
		// first visit: the box bonus note with the rate from renew
		waitUntil(() -> dialogMessage() != null && dialogMessage().contains(str(R.string.txtPuBoxInfo1)));
		// The note must show a rate of 3 right before txtPuBoxInfo3.
		assertTrue(dialogMessage().contains("3" + str(R.string.txtPuBoxInfo3)));
		pressOk();
		View box = fragmentView(rechar, RecharItncBoxFragment.class);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		assertEquals("₩ 10,000", text(box, R.id.txtRecharBoxBal2));
		((Spinner) box.findViewById(R.id.spnAmount)).setSelection(1);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal2).equals("₩ 0"));
		box.findViewById(R.id.btnChk).performClick();
		Dialog confirm = confirmation(ItncBoxDialog.class);
		assertEquals("₩ 20,000", text(confirm, R.id.txtPuAmt));
		assertEquals("₩ 0", text(confirm, R.id.txtPuBoxBal));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> str(R.string.pu_rechar_success).equals(dialogMessage()));
		pressOk();
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 0"));
		assertEquals("₩ 25,000", text(box, R.id.txtRecharItncBal));
		assertEquals("₩ 0", text(box, R.id.txtRecharBoxBal2));
	}

	/**
	 * Against ₩ 20,000 of box money, amount position 3 is refused with pu_bal_err. Position 0 then
	 * brings the amount back within the balance, so the next Check reaches the phone-number test.
	 * idle lets each selection callback run before Check.
	 */
	@Test
	public void boxFormMistakes() {
		join();
		RecharItncActivity rechar = launch(RecharItncActivity.class).get();
		selectTab(rechar, BOX);
		View box = fragmentView(rechar, RecharItncBoxFragment.class);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		((Spinner) box.findViewById(R.id.spnAmount)).setSelection(3);
		idle();
		box.findViewById(R.id.btnChk).performClick();
		assertEquals(str(R.string.pu_bal_err), dialogMessage());
		((Spinner) box.findViewById(R.id.spnAmount)).setSelection(0);
		idle();
		assertEquals(str(R.string.tstErrTelnum), check(box, R.id.edtTelnum, "010-12-5678"));
	}

	/**
	 * The home button finishes the screen with result 203. Once that result is delivered to the
	 * home activity and the looper idles, the sliding tabs are back on position 0. Robolectric
	 * does not deliver the result by itself, hence receiveResult.
	 */
	@Test
	public void homeButtonBringsTheHomeTabBack() {
		OneboxHomeActivity home = joinAndLaunchHome();
		OneboxFragment.mSlidingTabLayout.getTabAt(1).select();
		assertEquals(1, OneboxFragment.mSlidingTabLayout.getSelectedTabPosition());
		fragmentView(home, RecharFragment.class).findViewById(R.id.loItncRechar).performClick();
		ShadowActivity.IntentForResult opened = startedForResult(home, RecharItncActivity.class);
		assertEquals(107, opened.requestCode & 0xffff);
		RecharItncActivity rechar = follow(opened.intent, RecharItncActivity.class);
		rechar.getSupportActionBar().getCustomView().findViewById(R.id.btnHome).performClick();
		assertTrue(rechar.isFinishing());
		assertEquals(203, shadowOf(rechar).getResultCode());
		shadowOf(home).receiveResult(opened.intent, 203, shadowOf(rechar).getResultIntent());
		idle();
		assertEquals(0, OneboxFragment.mSlidingTabLayout.getSelectedTabPosition());
	}

	// ---------------------------------------------------------------- helpers

	/** The call-credit row of the home tab. */
	private RecharItncActivity openFromHomeTab() {
		OneboxHomeActivity home = joinAndLaunchHome();
		fragmentView(home, HomeFragment.class).findViewById(R.id.loItncRechar).performClick();
		return followNext(RecharItncActivity.class);
	}

	/** The call-credit row of the recharge tab (request 107). */
	private RecharItncActivity openFromRecharTab() {
		OneboxHomeActivity home = joinAndLaunchHome();
		OneboxFragment.mSlidingTabLayout.getTabAt(1).select();
		fragmentView(home, RecharFragment.class).findViewById(R.id.loItncRechar).performClick();
		return followNext(RecharItncActivity.class);
	}

	/** The activity of that class started next, skipping others (the event popup, earlier screens). */
	private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
		// A one-slot array holds the match because a lambda can only capture effectively final
		// locals.
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> {
			ShadowActivity.IntentForResult i;
			// Drains the queue of started activities, dropping those of other classes, and stops
			// at the first match so that later starts stay queued. waitUntil keeps retrying while
			// the wanted start has not happened yet.
			while (found[0] == null && (i = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (i.intent.getComponent().getClassName().equals(cls.getName())) found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static Dialog confirmation(Class<? extends Dialog> cls) {
		// Both checks are needed: the latest dialog may still be an earlier one, or of the right
		// class but not yet showing.
		waitUntil(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so that posted UI work such as selection
		// callbacks has happened before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static android.graphics.Bitmap barCode(View root, int id) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Types one field, presses Check and returns the message shown (then closes it). */
	private static String check(View form, int id, String typed) {
		type(form, id, typed);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.btnChk).performClick();
		// Comparing against the alert seen before the click proves that Check raised a new
		// message, and not that an old one is still being reported.
		assertTrue("no message", ShadowAlertDialog.getLatestAlertDialog() != before);
		String msg = dialogMessage();
		pressOk();
		return msg;
	}

	/** Check, confirm, and the server's answer as the card tab shows it (then closed). */
	private static String cardRefusal(View card) {
		card.findViewById(R.id.btnChk).performClick();
		Dialog confirm = confirmation(ItncCardDialog.class);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.btnLeft).performClick();
		// A ProgressDialog is an AlertDialog, so the wait skips the progress shown while the
		// server is asked and stops at the answer.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		String msg = dialogMessage();
		pressOk();
		return msg;
	}

	/** The server again, now keeping its state in a file the test can write to. */
	private File restartServerWithState() throws Exception {
		// createTempFile only reserves a unique path. The file is deleted at once and the path is
		// handed to the server; cardUsedBefore later opens it for reading, so the server must have
		// written it by then. deleteOnExit removes whatever is left when the JVM ends.
		File state = File.createTempFile("stub-state", ".properties");
		state.delete();
		state.deleteOnExit();
		restartServer(DATA, state);
		return state;
	}

	/** What the subscriber already paid by card ("<day> <sum>", "<month> <sum>"), as the server keeps it. */
	private void cardUsedBefore(File state, String day, String month) throws Exception {
		// The server is stopped while its file is rewritten, and a new one is started on the same
		// file, so the next request sees the seeded sums.
		server.stop();
		Properties st = new Properties();
		try (FileInputStream in = new FileInputStream(state)) {
			st.load(in);
		}
		// Each key is the subscriber's number plus .card_day or .card_month, and each value is a
		// date or month and a sum separated by one space.
		st.setProperty(TELNUM + ".card_day", day);
		st.setProperty(TELNUM + ".card_month", month);
		try (FileOutputStream out = new FileOutputStream(state)) {
			st.store(out, null);
		}
		// Stored back into the shared field, so that later stops and restarts act on the running
		// instance.
		server = startServer(DATA, state);
	}
}
