/*
 * Covers the recharge tab of the home screen and the Flatrate, Pps, Os and Box screens that its
 * rows open, in the same style as RecharItncTest: fill a tab, tap Check, confirm in the tab's
 * dialog, then wait for the alert or the new balance. Spinners report selections the way a device
 * does for every test here, so helpers such as choosePlan and blue11OnEveryTab wait for a list to
 * load and for a selection to land before going on. Several tests hold the network line, destroy
 * the screen and only then let requests fail, passing if the late replies cause no exception.
 * Others stop, restart or reconfigure the server to make a balance, carrier list or plan lookup
 * fail.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;

public class RecharOthersTest extends PayBoxTestBase {

	/** Spinners report a selection once, on layout, as on a device (not also at once, as Robolectric does by default). */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinnerSelection() {
		// Cleared after each test, so test classes run later in the same JVM keep Robolectric's
		// default.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Seven flag images load into loOsNation, each holding a bitmap. The five rows are clicked in
	 * order, and each start is taken from the queue right after its click, so the i-th started
	 * activity pairs with the i-th row. Each start carries request code 107 in its low 16 bits.
	 */
	@Test
	public void rechargeTabOpensTheFiveScreensAndShowsTheFlagsAndBoxNote() {
		OneboxHomeActivity home = joinAndLaunchHome();
		View tab = fragmentView(home, RecharFragment.class);
		LinearLayout flags = tab.findViewById(R.id.loOsNation);
		waitUntil(() -> flags.getChildCount() == 7);
		for (int i = 0; i < 7; i++) {
			assertTrue(((BitmapDrawable) ((ImageView) flags.getChildAt(i)).getDrawable()).getBitmap() != null);
		}
		assertEquals(str(R.string.rechar_BoxInfo1), text(tab, R.id.txtBoxRecharInfo));
		int[] rows = {R.id.loItncRechar, R.id.loFlatrateRechar, R.id.loPpsRechar, R.id.loOsRechar, R.id.loBoxRechar};
		Class<?>[] screens = {RecharItncActivity.class, RecharFlatrateActivity.class, RecharPpsActivity.class,
				RecharOsActivity.class, RecharBoxActivity.class};
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(107, started.requestCode & 0xffff);
		}
	}

	/**
	 * Before a carrier is picked, the plan list holds only its placeholder; the carrier list holds
	 * a placeholder plus three carriers. Carrier 2 brings two plans after the placeholder. Plan 2
	 * shows 10GB with unlimited voice and SMS, and its confirmation shows 290 points.
	 */
	@Test
	public void phonePlanByCardShowsThePlanAndIsSent() {
		RecharFlatrateActivity rechar = open(R.id.loFlatrateRechar, RecharFlatrateActivity.class);
		View card = fragmentView(rechar, RecharFlatrateCardFragment.class);
		Spinner telecom = card.findViewById(R.id.spnTelecom);
		Spinner plan = card.findViewById(R.id.spnPhonePlan);
		waitUntil(() -> plan.getAdapter() != null && plan.getAdapter().getCount() == 1);
		assertEquals(4, telecom.getAdapter().getCount());
		assertEquals(str(R.string.txtSelectTelecom), ((Telecom) telecom.getItemAtPosition(0)).getMvno_name());
		assertEquals("Green Mobile", ((Telecom) telecom.getItemAtPosition(2)).getMvno_name());
		telecom.setSelection(2);
		waitUntil(() -> plan.getAdapter().getCount() == 3);
		assertEquals(str(R.string.txtSelectFlatrate), ((PhonePlan) plan.getItemAtPosition(0)).getGoods_name());
		plan.setSelection(2);
		waitUntil(() -> text(card, R.id.txtDataPlanDetail).equals("10GB"));
		assertEquals("Unlimited", text(card, R.id.txtVoicePlanDetail));
		assertEquals("Unlimited", text(card, R.id.txtSmsPlanDetail));
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		card.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FlatrateCardDialog);
		// The dialog's content view is taken so that the View-based text helper can read the
		// dialog's fields.
		View confirm = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("Green 29", text(confirm, R.id.txtPuPhonePlan));
		assertEquals("290", text(confirm, R.id.txtPuPoint));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_pps_rechar_success));
	}

	/**
	 * With the placeholder carrier, Check gives txtErrTelecom. Carrier 1 then loads three plans,
	 * but the plan stays on its placeholder, so Check gives txtErrFlatrate. Neither refusal is
	 * awaited, so both appear as soon as Check is tapped.
	 */
	@Test
	public void phonePlanLeftOnThePlaceholderIsRefused() {
		RecharFlatrateActivity rechar = open(R.id.loFlatrateRechar, RecharFlatrateActivity.class);
		View card = fragmentView(rechar, RecharFlatrateCardFragment.class);
		Spinner telecom = card.findViewById(R.id.spnTelecom);
		Spinner plan = card.findViewById(R.id.spnPhonePlan);
		waitUntil(() -> plan.getAdapter() != null && plan.getAdapter().getCount() == 1);
		card.findViewById(R.id.btnChk).performClick();
		assertTrue(shown(R.string.txtErrTelecom));
		telecom.setSelection(1);
		waitUntil(() -> plan.getAdapter().getCount() == 4);
		card.findViewById(R.id.btnChk).performClick();
		assertTrue(shown(R.string.txtErrFlatrate));
	}

	/**
	 * The box starts at ₩ 20,000. Carrier 3's plan leaves ₩ 1,000, so it costs ₩ 19,000; the
	 * server refuses it and the balance is untouched. Blue 11 leaves ₩ 9,000, and once paid the
	 * balance itself becomes ₩ 9,000. The last plan's refusal needs no wait.
	 */
	@Test
	public void phonePlanByBoxMoneyLowersTheBoxMoneyUnlessTheCarrierRefusesIt() {
		RecharFlatrateActivity rechar = open(R.id.loFlatrateRechar, RecharFlatrateActivity.class);
		selectTab(rechar, 2);
		View box = fragmentView(rechar, RecharFlatrateBoxFragment.class);
		Spinner telecom = box.findViewById(R.id.spnTelecom);
		Spinner plan = box.findViewById(R.id.spnPhonePlan);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000") && plan.getAdapter() != null);

		// Sky Mobile takes no box money
		choosePlan(telecom, 3, plan, 1, "Sky 19");
		waitUntil(() -> text(box, R.id.txtRecharBoxBal2).equals("₩ 1,000"));
		box.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FlatrateBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_err_ret));
		pressOk();

		choosePlan(telecom, 1, plan, 1, "Blue 11");
		waitUntil(() -> text(box, R.id.txtRecharBoxBal2).equals("₩ 9,000"));
		box.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FlatrateBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_pps_rechar_success));
		pressOk();
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 9,000"));

		// more than the box money left
		choosePlan(telecom, 2, plan, 1, "Green 15");
		box.findViewById(R.id.btnChk).performClick();
		assertTrue(shown(R.string.pu_bal_err));
	}

	/**
	 * Bank position 1 gives account 781-0101-2345678, which the confirmation repeats along with
	 * plan Blue 33's 11GB of data.
	 */
	@Test
	public void phonePlanByBankTransferIsSent() {
		RecharFlatrateActivity rechar = open(R.id.loFlatrateRechar, RecharFlatrateActivity.class);
		selectTab(rechar, 1);
		View bank = fragmentView(rechar, RecharFlatrateBankFragment.class);
		Spinner telecom = bank.findViewById(R.id.spnTelecom);
		Spinner plan = bank.findViewById(R.id.spnPhonePlan);
		waitUntil(() -> plan.getAdapter() != null);
		chooseBank(bank);
		choosePlan(telecom, 1, plan, 3, "Blue 33");
		bank.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FlatrateBankDialog);
		View confirm = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("781-0101-2345678", text(confirm, R.id.txtPuAcct));
		assertEquals("11GB", text(confirm, R.id.txtDataPlanDetail));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_bank_success));
	}

	/**
	 * Amount position 2 is ₩ 30,000 and earns 300 points.
	 */
	@Test
	public void ppsByCardIsSent() {
		RecharPpsActivity rechar = open(R.id.loPpsRechar, RecharPpsActivity.class);
		View card = fragmentView(rechar, RecharPpsCardFragment.class);
		((Spinner) card.findViewById(R.id.spnAmount)).setSelection(2);
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		card.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PpsCardDialog);
		View confirm = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("₩ 30,000", text(confirm, R.id.txtPuAmt));
		assertEquals("300", text(confirm, R.id.txtPuPoint));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_pps_rechar_success));
	}

	/**
	 * Check before any bank is chosen shows only a toast; after chooseBank, the same Check opens
	 * the confirmation.
	 */
	@Test
	public void ppsByBankTransferIsSent() {
		RecharPpsActivity rechar = open(R.id.loPpsRechar, RecharPpsActivity.class);
		selectTab(rechar, 1);
		View bank = fragmentView(rechar, RecharPpsBankFragment.class);
		bank.findViewById(R.id.btnChk).performClick();
		assertEquals(str(R.string.tstErrVacNull), lastToast());
		chooseBank(bank);
		bank.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PpsBankDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_bank_success));
	}

	/**
	 * The default amount takes ₩ 10,000 of the ₩ 20,000 box money.
	 */
	@Test
	public void ppsByBoxMoneyLowersTheBoxMoney() {
		RecharPpsActivity rechar = open(R.id.loPpsRechar, RecharPpsActivity.class);
		selectTab(rechar, 2);
		View box = fragmentView(rechar, RecharPpsBoxFragment.class);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		box.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PpsBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_pps_rechar_success));
		pressOk();
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 10,000"));
	}

	/**
	 * Each of the seven numbers draws a different refusal from the server, and texts[i] pairs with
	 * numbers[i]. The wait also requires the confirmation to be showing, because until Check opens
	 * a new one the latest dialog is the previous round's closed one.
	 */
	@Test
	public void ppsRefusalsShowTheirTexts() {
		RecharPpsActivity rechar = open(R.id.loPpsRechar, RecharPpsActivity.class);
		selectTab(rechar, 2);
		View box = fragmentView(rechar, RecharPpsBoxFragment.class);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		String[] numbers = {"01099998888", "01033330001", "01033330002", "01033330003", "01033330004", "01033330005", "01033330006"};
		int[] texts = {R.string.pu_err_pps_not_pps, R.string.pu_err_pps_not_mp, R.string.pu_err_pps_no_card, R.string.pu_err_pps_expired,
				R.string.pu_err_pps_stop, R.string.pu_err_pps_kt_pw, R.string.pu_err_pps_lg_lang};
		for (int i = 0; i < numbers.length; i++) {
			type(box, R.id.edtTelnum, numbers[i]);
			box.findViewById(R.id.btnChk).performClick();
			waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PpsBoxDialog && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
			// Copied into a local variable because the lambda cannot capture the changing loop
			// index.
			int text = texts[i];
			waitUntil(() -> shown(text));
			pressOk();
		}
	}

	/**
	 * The nation list has seven entries, and each row carries a name and a flag. Country 1, code
	 * 84, loads three amounts: the first is ₩ 3,500 for VND 50,000, and position 1 is ₩ 6,500 for
	 * VND 100,000.
	 */
	@Test
	public void overseasByCardListsTheCountriesWithFlagsAndLoadsTheRates() {
		RecharOsActivity rechar = open(R.id.loOsRechar, RecharOsActivity.class);
		View card = fragmentView(rechar, RecharOsCardFragment.class);
		Spinner nation = card.findViewById(R.id.spnNation);
		waitUntil(() -> nation.getAdapter() != null);
		assertEquals(7, nation.getAdapter().getCount());
		View row = nation.getAdapter().getView(1, null, nation);
		assertEquals("Vietnam", text(row, R.id.txtSpnAmt));
		assertTrue(((ImageView) row.findViewById(R.id.imgOsNation)).getDrawable() != null);
		Spinner amount = rates(card, 1, "84", "901234567");
		assertEquals("₩ 3,500 (VND 50,000)", text(amount.getAdapter().getView(0, null, amount), R.id.txtSpnItem));
		amount.setSelection(1);
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		card.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OsCardDialog);
		View confirm = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("₩ 6,500 (VND 100,000)", text(confirm, R.id.txtPuAmt));
		confirm.findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_success));
	}

	/**
	 * Check with no amounts loaded shows tstErrAmtNull. A three-digit number is refused by the
	 * amount button itself, with a toast.
	 */
	@Test
	public void overseasNumberAndAmountMistakesAreShown() {
		RecharOsActivity rechar = open(R.id.loOsRechar, RecharOsActivity.class);
		View card = fragmentView(rechar, RecharOsCardFragment.class);
		waitUntil(() -> ((Spinner) card.findViewById(R.id.spnNation)).getAdapter() != null);
		card.findViewById(R.id.btnChk).performClick();
		assertEquals(str(R.string.tstErrAmtNull), lastToast());
		type(card, R.id.edtTelnum, "901");
		card.findViewById(R.id.loAmtReq).performClick();
		assertEquals(str(R.string.tstErrTelnum), lastToast());
	}

	@Test
	public void overseasByBankTransferIsSent() {
		RecharOsActivity rechar = open(R.id.loOsRechar, RecharOsActivity.class);
		selectTab(rechar, 1);
		View bank = fragmentView(rechar, RecharOsBankFragment.class);
		waitUntil(() -> ((Spinner) bank.findViewById(R.id.spnNation)).getAdapter() != null);
		chooseBank(bank);
		// Country 0 carries code 63; the amounts must load before Check can go through.
		rates(bank, 0, "63", "9171234567");
		bank.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OsBankDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_bank_success));
	}

	/**
	 * For country 3, code 86, amount position 1 leaves ₩ 9,500 of ₩ 20,000, so its won cost is ₩
	 * 10,500. The balance after payment equals the figure shown beforehand.
	 */
	@Test
	public void overseasByBoxMoneyLowersTheBoxMoneyByTheWonCost() {
		RecharOsActivity rechar = open(R.id.loOsRechar, RecharOsActivity.class);
		selectTab(rechar, 2);
		View box = fragmentView(rechar, RecharOsBoxFragment.class);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000") && ((Spinner) box.findViewById(R.id.spnNation)).getAdapter() != null);
		Spinner amount = rates(box, 3, "86", "13812345678");
		amount.setSelection(1);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal2).equals("₩ 9,500"));
		box.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OsBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_os_box_success));
		pressOk();
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 9,500"));
	}

	/**
	 * Position 1 adds ₩ 20,000 to the ₩ 20,000 box money, giving ₩ 40,000.
	 */
	@Test
	public void boxMoneyByCardMakesTheBoxMoneyLarger() {
		RecharBoxActivity rechar = open(R.id.loBoxRechar, RecharBoxActivity.class);
		View card = fragmentView(rechar, RecharBoxCardFragment.class);
		((Spinner) card.findViewById(R.id.spnAmount)).setSelection(1);
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		card.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BoxCardDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_success));
		pressOk();
		waitUntil(() -> text(card, R.id.txtRecharBoxBal).equals("₩ 40,000"));
	}

	@Test
	public void boxMoneyByBankTransferIsSent() {
		RecharBoxActivity rechar = open(R.id.loBoxRechar, RecharBoxActivity.class);
		selectTab(rechar, 1);
		View bank = fragmentView(rechar, RecharBoxBankFragment.class);
		chooseBank(bank);
		bank.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BoxBankDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		waitUntil(() -> shown(R.string.pu_rechar_bank_success));
	}

	/**
	 * Both confirmations are opened while the server still answers, and they are checked with no
	 * wait. The line is then held and both are confirmed, tab 0 is selected so that it asks for
	 * the balance, and the screen is destroyed before the line closes.
	 */
	@Test
	public void boxMoneyNetworkErrorsAfterLeavingAreDropped() throws Exception {
		join();
		ActivityController<RecharBoxActivity> screen = launch(RecharBoxActivity.class);
		RecharBoxActivity rechar = screen.get();
		View card = fragmentView(rechar, RecharBoxCardFragment.class);
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		card.findViewById(R.id.btnChk).performClick();
		Dialog cardConfirm = ShadowDialog.getLatestDialog();
		assertTrue(cardConfirm instanceof BoxCardDialog);
		selectTab(rechar, 1);
		View bank = fragmentView(rechar, RecharBoxBankFragment.class);
		chooseBank(bank);
		waitUntil(() -> text(bank, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		bank.findViewById(R.id.btnChk).performClick();
		Dialog bankConfirm = ShadowDialog.getLatestDialog();
		assertTrue(bankConfirm instanceof BoxBankDialog);
		ServerSocket line = holdLine();	// every request from here waits, then fails
		cardConfirm.findViewById(R.id.btnLeft).performClick();
		bankConfirm.findViewById(R.id.btnLeft).performClick();
		((TabLayout) rechar.findViewById(R.id.tabLayout)).getTabAt(0).select();	// the screen asks for the balance
		screen.pause().stop().destroy();
		line.close();
		waitForReplies();
	}

	/**
	 * All three tabs must have their nation lists, and waitForReplies must drain every startup
	 * request before holdLine. That way only the amount requests and the balance request made by
	 * selecting tab 2 are held.
	 */
	@Test
	public void overseasNetworkErrorsAfterLeavingAreDropped() throws Exception {
		join();
		ActivityController<RecharOsActivity> screen = launch(RecharOsActivity.class);
		View[] tabs = {fragmentView(screen.get(), RecharOsCardFragment.class), fragmentView(screen.get(), RecharOsBankFragment.class),
				fragmentView(screen.get(), RecharOsBoxFragment.class)};
		for (View tab : tabs) {
			waitUntil(() -> ((Spinner) tab.findViewById(R.id.spnNation)).getAdapter() != null);
		}
		waitForReplies();
		ServerSocket line = holdLine();	// every request from here waits, then fails
		for (View tab : tabs) {
			type(tab, R.id.edtTelnum, "13812345678");
			tab.findViewById(R.id.loAmtReq).performClick();
		}
		((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(2).select();	// the screen asks for the balance
		screen.pause().stop().destroy();
		line.close();
		waitForReplies();
	}

	/**
	 * Tab 2 is selected first, so the box tab loads its ₩ 20,000 balance. Back on tab 0, every
	 * startup reply is drained before the line is held.
	 */
	@Test
	public void ppsNetworkErrorsAfterLeavingAreDropped() throws Exception {
		join();
		ActivityController<RecharPpsActivity> screen = launch(RecharPpsActivity.class);
		selectTab(screen.get(), 2);
		View card = fragmentView(screen.get(), RecharPpsCardFragment.class);
		View bank = fragmentView(screen.get(), RecharPpsBankFragment.class);
		View box = fragmentView(screen.get(), RecharPpsBoxFragment.class);
		chooseBank(bank);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		fillCard(card, "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		selectTab(screen.get(), 0);
		waitForReplies();
		ServerSocket line = holdLine();	// every request from here waits, then fails
		card.findViewById(R.id.btnChk).performClick();
		bank.findViewById(R.id.btnChk).performClick();
		box.findViewById(R.id.btnChk).performClick();
		((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(2).select();	// the screen asks for the balance
		screen.pause().stop().destroy();
		line.close();
		waitForReplies();
	}

	/**
	 * Every tab already has Blue 11 chosen, the card is filled and a bank is picked, so each Check
	 * gets past the form to its server request.
	 */
	@Test
	public void phonePlanNetworkErrorsAfterLeavingAreDropped() throws Exception {
		join();
		ActivityController<RecharFlatrateActivity> screen = launch(RecharFlatrateActivity.class);
		View[] tabs = blue11OnEveryTab(screen.get());
		fillCard(tabs[0], "9410", "1234", "5678", "9012", "12", "30", "34", "851231");
		chooseBank(tabs[1]);
		selectTab(screen.get(), 0);
		ServerSocket line = holdLine();
		// the points of each tab and the box money fail after the user has left
		for (View tab : tabs) {
			tab.findViewById(R.id.btnChk).performClick();
		}
		((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
		screen.pause().stop().destroy();
		line.close();
		waitForReplies();
	}

	/**
	 * The state file keeps the server's data across the stop and restart. The Os box tab's balance
	 * request fails while the server is down; with the server back, the amounts load, and Check
	 * reports pu_bal_err because no balance is known. The Pps part launches with the server up,
	 * drains its replies, then stops the server before the box tab asks.
	 */
	@Test
	public void boxMoneyCheckAfterTheBalanceFailedShowsTheBalanceIsShort() throws Exception {
		File state = File.createTempFile("stub-state", ".properties");
		state.delete();
		state.deleteOnExit();
		restartServer(DATA, state);
		join();
		RecharOsActivity os = launch(RecharOsActivity.class).get();
		View osBox = fragmentView(os, RecharOsBoxFragment.class);
		waitUntil(() -> ((Spinner) osBox.findViewById(R.id.spnNation)).getAdapter() != null);
		waitForReplies();
		server.stop();
		selectTab(os, 2);	// its balance request fails
		waitForReplies();
		server = startServer(DATA, state);	// the network is back for the amounts
		rates(osBox, 3, "86", "13812345678");
		osBox.findViewById(R.id.btnChk).performClick();
		assertTrue(shown(R.string.pu_bal_err));
		pressOk();

		RecharPpsActivity pps = launch(RecharPpsActivity.class).get();
		waitForReplies();
		server.stop();
		selectTab(pps, 2);
		waitForReplies();
		fragmentView(pps, RecharPpsBoxFragment.class).findViewById(R.id.btnChk).performClick();
		assertTrue(shown(R.string.pu_bal_err));
	}

	/**
	 * The three posts move the balance to a new line through balanceTool with request types R and
	 * M, so the server no longer knows TELNUM. Check on the box tab is then refused with
	 * pu_was_err_ret, which is closed with OK.
	 */
	@Test
	public void ppsPointLookupRefusedFirstIsClosedWithOk() throws Exception {
		RecharPpsActivity rechar = open(R.id.loPpsRechar, RecharPpsActivity.class);
		selectTab(rechar, 2);
		View box = fragmentView(rechar, RecharPpsBoxFragment.class);
		waitUntil(() -> text(box, R.id.txtRecharBoxBal).equals("₩ 20,000"));
		// the balance moves to another phone: this line is no longer known to the server
		post("balanceTool", "telnum=" + TELNUM + "&req_type=R&email_id=me@example.com&pass_word=pw1");
		post("join", "telnum=01055556666");
		post("balanceTool", "telnum=01055556666&req_type=M&email_id=me@example.com&pass_word=pw1");
		box.findViewById(R.id.btnChk).performClick();
		waitUntil(() -> shown(R.string.pu_was_err_ret));
		pressOk();
	}

	/**
	 * The server is down from before launch, so no carrier list arrives, and Check on every tab
	 * stops at txtErrTelecom.
	 */
	@Test
	public void phonePlanCheckWithoutTheCarrierListAsksForACarrier() {
		join();
		server.stop();
		RecharFlatrateActivity rechar = launch(RecharFlatrateActivity.class).get();
		waitForReplies();
		View[] tabs = {fragmentView(rechar, RecharFlatrateCardFragment.class), fragmentView(rechar, RecharFlatrateBankFragment.class),
				fragmentView(rechar, RecharFlatrateBoxFragment.class)};
		for (int i = 0; i < tabs.length; i++) {
			selectTab(rechar, i);
			tabs[i].findViewById(R.id.btnChk).performClick();
			assertTrue(shown(R.string.txtErrTelecom));
			pressOk();
		}
	}

	/**
	 * After a restart with no state file, the line is unknown to the server. Leaving tab 2 and
	 * coming back makes the box tab ask again; the refused balance leaves its text empty, and
	 * Check gives pu_bal_err. On each tab, carrier 2's plan request is refused, and the list falls
	 * back to the placeholder alone instead of keeping carrier 1's plans, so Check gives
	 * txtErrFlatrate.
	 */
	@Test
	public void phonePlanTabsWhenTheServerRefusesTheLine() throws Exception {
		RecharFlatrateActivity rechar = open(R.id.loFlatrateRechar, RecharFlatrateActivity.class);
		View[] tabs = blue11OnEveryTab(rechar);
		restartServer(DATA, null);	// the server no longer knows this line and refuses it (E401)

		// the box money is refused: no balance is shown and the plan is more than none
		selectTab(rechar, 0);
		selectTab(rechar, 2);
		waitUntil(() -> text(tabs[2], R.id.txtRecharBoxBal).isEmpty());
		tabs[2].findViewById(R.id.btnChk).performClick();
		assertTrue(shown(R.string.pu_bal_err));
		pressOk();

		// the next carrier's plans are refused: the last carrier's plans are gone
		for (int i = 0; i < tabs.length; i++) {
			selectTab(rechar, i);
			Spinner plan = tabs[i].findViewById(R.id.spnPhonePlan);
			((Spinner) tabs[i].findViewById(R.id.spnTelecom)).setSelection(2);
			waitUntil(() -> plan.getAdapter().getCount() == 1);
			tabs[i].findViewById(R.id.btnChk).performClick();
			assertTrue(shown(R.string.txtErrFlatrate));
			pressOk();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** From the home, taps a row of the recharge tab and follows to the screen it opens. */
	private <T extends Activity> T open(int row, Class<T> cls) {
		OneboxHomeActivity home = joinAndLaunchHome();
		fragmentView(home, RecharFragment.class).findViewById(row).performClick();
		return followNext(cls);
	}

	/** Whether the latest alert shows that text (line breaks may come out as spaces). */
	private boolean shown(int id) {
		String m = dialogMessage();
		// Runs of whitespace on both sides are reduced to one space and trimmed before comparing.
		// A null message, meaning no alert yet, counts as not shown.
		return m != null && m.replaceAll("\\s+", " ").trim().equals(str(id).replaceAll("\\s+", " ").trim());
	}

	/** Picks the first bank; the server gives its virtual account. */
	private static void chooseBank(View tab) {
		((Spinner) tab.findViewById(R.id.spnBank)).setSelection(1);
		// Waiting for the account shows that the server answered the bank choice before the caller
		// goes on.
		waitUntil(() -> text(tab, R.id.txtVaccount).equals("781-0101-2345678"));
	}

	/** Picks a country, types the number, taps the amount button and waits for the amounts. */
	private static Spinner rates(View tab, int country, String code, String number) {
		((Spinner) tab.findViewById(R.id.spnNation)).setSelection(country);
		// The code text is awaited first, so the country is set before the number and the amount
		// request go in.
		waitUntil(() -> text(tab, R.id.txtNationCode).equals(code));
		type(tab, R.id.edtTelnum, number);
		tab.findViewById(R.id.loAmtReq).performClick();
		Spinner amount = tab.findViewById(R.id.spnAmount);
		// Three amounts mean the server's rates for this country and number have arrived.
		waitUntil(() -> amount.getAdapter() != null && amount.getAdapter().getCount() == 3);
		return amount;
	}

	/** On the card, bank and box-money tabs in turn, picks the first carrier's first plan; returns the three tabs. */
	private static View[] blue11OnEveryTab(RecharFlatrateActivity rechar) {
		View[] tabs = {fragmentView(rechar, RecharFlatrateCardFragment.class), fragmentView(rechar, RecharFlatrateBankFragment.class),
				fragmentView(rechar, RecharFlatrateBoxFragment.class)};
		for (int i = 0; i < tabs.length; i++) {
			// Each tab is selected before its lists are awaited. The last wait, ₩ 9,000, is ₩
			// 20,000 less the ₩ 11,000 plan, and shows that the box tab has both its balance and
			// its plan.
			selectTab(rechar, i);
			Spinner plan = tabs[i].findViewById(R.id.spnPhonePlan);
			waitUntil(() -> plan.getAdapter() != null);
			choosePlan(tabs[i].findViewById(R.id.spnTelecom), 1, plan, 1, "Blue 11");
		}
		waitUntil(() -> text(tabs[2], R.id.txtRecharBoxBal2).equals("₩ 9,000"));
		return tabs;
	}

	/** Picks a carrier, waits for its plans and picks one, checking its name. */
	private static void choosePlan(Spinner telecom, int t, Spinner plan, int p, String name) {
		telecom.setSelection(t);
		// Requiring the name as well as the count skips a list that still holds the previous
		// carrier's plans.
		waitUntil(() -> plan.getAdapter().getCount() > p && name.equals(((PhonePlan) plan.getItemAtPosition(p)).getGoods_name()));
		plan.setSelection(p);
		// With real spinner selection, the new position is reported on layout, so this wait keeps
		// later steps from seeing the old one.
		waitUntil(() -> plan.getSelectedItemPosition() == p);
	}
}
