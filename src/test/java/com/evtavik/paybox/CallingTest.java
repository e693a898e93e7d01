/*
 * Robolectric tests that drive the calling screens through the real activities. Each test joins
 * first by choosing a language and agreeing to the terms, lets the next start reach the home
 * screen, then opens the dialer from the header and, from there, the country, contact, call-log
 * and rate screens. A closing child's result is handed to its opener by hand with back(). Checks
 * read shown text, the number in the ACTION_CALL intent, saved preferences, log lines, and
 * call-log rows read straight from the database. Work that finishes later is awaited with
 * waitUntil.
 */
package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallingTest extends PayBoxTestBase {

	@Test
	public void dialerShowsTheCreditAndCallsKoreaThroughTheDomesticAccessNumber() {
		join();
		home();
		DialerActivity dialer = dialer();
		assertEquals(new OneboxLib(app).getWonHwa() + "5,000", text(dialer, R.id.txtItncAmt));
		assertEquals("South_Korea", text(dialer, R.id.txtNationName));
		assertEquals("+82", text(dialer, R.id.txtNationCode));

		// Digits are formatted as they arrive. Ten digits show as 010-222-2333, and an eleventh
		// moves one digit into the middle group, giving 010-2222-3333. One erase restores the
		// ten-digit form, and a long press clears everything.
		dial(dialer, "0102222333");
		assertEquals("010-222-2333", text(dialer, R.id.txtPhoneNumber));
		dial(dialer, "3");
		assertEquals("010-2222-3333", text(dialer, R.id.txtPhoneNumber));
		dialer.findViewById(R.id.btnErase).performClick();
		assertEquals("010-222-2333", text(dialer, R.id.txtPhoneNumber));
		dialer.findViewById(R.id.btnErase).performLongClick();
		assertEquals("", text(dialer, R.id.txtPhoneNumber));

		// Waiting for the phone-book copy to hold "Mom" makes the call-log row below carry that
		// name.
		waitForCopy("01022223333", "Mom");
		dial(dialer, "01022223333");
		dialer.findViewById(R.id.btnCall).performClick();
		// A Korean number is dialled as the domestic access number, a comma, the formatted number
		// and a closing "#". The display is cleared after the call.
		assertEquals("15990200,010-2222-3333#", dialled());
		assertEquals("", text(dialer, R.id.txtPhoneNumber));
		assertEquals("Mom|01022223333|01022223333|82", callLog().get(0));
	}

	@Test
	public void callWithNoNumberOpensTheCallLog() {
		join();
		home();
		DialerActivity dialer = dialer();
		// With nothing typed, the call button opens the call log instead of dialling, and no row
		// is written.
		dialer.findViewById(R.id.btnCall).performClick();
		followNext(CallLogListActivity.class);
		assertEquals(0, callLog().size());
	}

	@Test
	public void defaultCountryFollowsTheLanguageAndTheChosenAccessNumberIsKept() {
		// Language row 2 makes Vietnam the default country, and "001" becomes the first access
		// number.
		join(2);	// Vietnamese
		home();
		DialerActivity dialer = dialer();
		assertEquals("Vietnam", text(dialer, R.id.txtNationName));
		assertEquals("+84", text(dialer, R.id.txtNationCode));
		Spinner accessNo = dialer.findViewById(R.id.spnAccessNoIn);
		assertEquals("001", accessNo.getSelectedItem());

		dial(dialer, "901234567");
		dialer.findViewById(R.id.btnCall).performClick();
		// The dialled string is the access number, then the country code, then the typed digits:
		// "001" + "84" + "901234567".
		assertEquals("00184901234567", dialled());
		assertEquals("84901234567|901234567|84901234567|84", callLog().get(0));

		// The log is cleared so the check below sees only the lines written for this spinner
		// change.
		ShadowLog.clear();
		accessNo.setSelection(1);
		// Choosing row 1 stores "00763" in the preferences before the server is told about it.
		waitUntil(() -> "00763".equals(new PreferencesLib(app).getAccessNoIn()));
		// the server's answer is only logged; the request and reply go to the log without the line's numbers
		waitUntil(() -> ShadowLog.getLogsForTag("OneboxActivity").stream().anyMatch(l -> l.msg.equals("접속번호 WAS 전송 > 성공")));
		String controlNo = new PreferencesLib(app).getControlNo();
		// No line under these two tags may contain the subscriber's number or the control number.
		assertTrue(ShadowLog.getLogs().stream().filter(l -> l.tag.equals("SvAccessNo") || l.tag.equals("HttpClientManager"))
				.noneMatch(l -> l.msg.contains(TELNUM) || l.msg.contains(controlNo)));
		dial(dialer, "901234567");
		dialer.findViewById(R.id.btnCall).performClick();
		assertEquals("0076384901234567", dialled());

		// the next launch's renew brings the server's copy back, and the spinner shows it
		launch(OneboxActivity.class);
		followNext(OneboxHomeActivity.class);
		DialerActivity again = dialer();
		assertEquals("00763", ((Spinner) again.findViewById(R.id.spnAccessNoIn)).getSelectedItem());
	}

	@Test
	public void countryListFiltersAndThePickedCountryIsDialled() {
		join();
		home();
		DialerActivity dialer = dialer();
		dialer.findViewById(R.id.btnNationFlag).performClick();
		NationListActivity nations = followNext(NationListActivity.class);
		ListView list = nations.findViewById(R.id.listNation);
		// Row 0 holds the first main country, and the rest of the list follows them, so
		// Afghanistan only appears at row 26.
		assertEquals(53, list.getAdapter().getCount());
		assertEquals("Bangladesh", text(row(list, 0), R.id.txtNationName));	// main countries first
		assertEquals("Afghanistan", text(row(list, 26), R.id.txtNationName));
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.imgNationFlag)).getDrawable());

		EditText search = nations.findViewById(R.id.edtSearch);
		search.setText("xyz");
		// The list's adapter is read again after each search, so the count reflects the filtered
		// rows.
		assertEquals(0, ((ListView) nations.findViewById(R.id.listNation)).getAdapter().getCount());
		search.setText("kazakh");
		list = nations.findViewById(R.id.listNation);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("7", text(row(list, 0), R.id.txtNationCode));
		click(list, 0);
		back(nations, dialer);
		assertEquals("Kazakhstan", text(dialer, R.id.txtNationName));
		assertEquals("+7", text(dialer, R.id.txtNationCode));

		dial(dialer, "7011234567");
		dialer.findViewById(R.id.btnCall).performClick();
		// The country code 7 sits between the access number and the digits: "001" + "7" +
		// "7011234567".
		assertEquals("00177011234567", dialled());
		// The stored nation code for Kazakhstan is 73, while the code it dials is 7.
		assertEquals("77011234567|7011234567|77011234567|73", callLog().get(0));
	}

	@Test
	public void contactsShowTheirCountryAndThePickedOneIsDialled() {
		// Four phone-book entries are installed. The 080 number is left out of the list. The "001
		// 84 …" entry is listed without its access prefix or spaces.
		PhoneBook.install("Mom=010-2222-3333", "Hanoi friend=001 84 90 123 4567", "김민수=010-4444-5555", "Info line=080-123-4567");
		join();
		home();
		// "김민수" is the last entry to be copied, so the copy is complete once it is found.
		waitForCopy("01044445555", "김민수");
		DialerActivity dialer = dialer();
		dialer.findViewById(R.id.btnContacts).performClick();
		ContactsListActivity contacts = followNext(ContactsListActivity.class);
		ListView list = contacts.findViewById(R.id.listContacts);
		assertEquals(3, list.getAdapter().getCount());	// 080 numbers are left out
		assertEquals("Hanoi friend", text(row(list, 0), R.id.txtName));
		assertEquals("84901234567", text(row(list, 0), R.id.txtNumber));
		assertEquals("010-2222-3333", text(row(list, 1), R.id.txtNumber));
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.imgNationFlag)).getDrawable());

		EditText search = contacts.findViewById(R.id.edtSearch);
		// Each typed consonant matches the first consonant of a syllable. For 김 (U+AE40), (0xAE40
		// − 0xAC00) / 588 = 0, which is ㄱ. For 민 (U+BBFC), 4092 / 588 = 6, which is ㅁ.
		search.setText("ㄱㅁ");	// initial consonants
		list = contacts.findViewById(R.id.listContacts);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("김민수", text(row(list, 0), R.id.txtName));
		search.setText("nobody");
		assertEquals(0, ((ListView) contacts.findViewById(R.id.listContacts)).getAdapter().getCount());
		// Latin case is ignored, so "hanoi" finds "Hanoi friend".
		search.setText("hanoi");
		list = contacts.findViewById(R.id.listContacts);
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		back(contacts, dialer);
		// Picking 84901234567 splits it: the country becomes Vietnam +84 and the dialer keeps
		// 901234567.
		assertEquals("901234567", text(dialer, R.id.txtPhoneNumber));
		assertEquals("Vietnam", text(dialer, R.id.txtNationName));
		assertEquals("+84", text(dialer, R.id.txtNationCode));
	}

	@Test
	public void closingTheDialerRightAfterACallIsSafe() {
		join();
		ActivityController<DialerActivity> screen = launch(DialerActivity.class);
		dial(screen.get(), "01022223333");
		screen.get().findViewById(R.id.btnCall).performClick();
		// The activity is torn down while the number is still on screen, before it is cleared
		// after the call.
		screen.pause().stop().destroy();	// within the second before the number is cleared again
		// The test passes once no thread with this name remains after the screen is gone.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("doTimeThead")));
	}

	@Test
	public void callLogListsNewestFirstAndFillsTheDialer() {
		join();
		home();
		waitForCopy("025550101", "Office");
		DialerActivity dialer = dialer();
		dial(dialer, "01022223333");
		dialer.findViewById(R.id.btnCall).performClick();
		dial(dialer, "025550101");
		dialer.findViewById(R.id.btnCall).performClick();

		dialer.findViewById(R.id.btnCalllog).performClick();
		CallLogListActivity log = followNext(CallLogListActivity.class);
		ListView list = log.findViewById(R.id.listcalllog);
		// Two calls give two rows, newest first, so "Office" comes before "Mom".
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Office", text(row(list, 0), R.id.txtName));
		assertEquals("02-555-0101", text(row(list, 0), R.id.txtFullDn));
		// The date column has the form yyyy/MM/dd HH:mm:ss.
		assertTrue(text(row(list, 0), R.id.txtRegDate).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.imgCallFlag)).getDrawable());
		assertEquals("Mom", text(row(list, 1), R.id.txtName));

		EditText search = log.findViewById(R.id.edtSearch);
		search.setText("nobody");
		assertEquals(0, ((ListView) log.findViewById(R.id.listcalllog)).getAdapter().getCount());
		search.setText("mom");
		list = log.findViewById(R.id.listcalllog);
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		back(log, dialer);
		// Picking a call-log row fills the dialer with the formatted number and its country.
		assertEquals("010-2222-3333", text(dialer, R.id.txtPhoneNumber));
		assertEquals("South_Korea", text(dialer, R.id.txtNationName));

		dialer.findViewById(R.id.btnCalllog).performClick();
		CallLogListActivity again = followNext(CallLogListActivity.class);
		// The menu item titled 초기화 empties both the list on screen and the call-log table.
		menu(again, "초기화");
		assertEquals(0, ((ListView) again.findViewById(R.id.listcalllog)).getAdapter().getCount());
		assertEquals(0, callLog().size());
	}

	@Test
	public void ratePageIsLoadedForThisSubscriber() {
		// A fixed ANDROID_ID lets the expected device_id in the URL be spelled out below.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d07e4b68");
		join();
		home();
		DialerActivity dialer = dialer();
		dialer.findViewById(R.id.btnRate).performClick();
		RateActivity rate = followNext(RateActivity.class);
		String controlNo = new PreferencesLib(app).getControlNo();
		assertTrue(controlNo.length() > 0);
		// The page URL carries the subscriber's number, the device id and the control number saved
		// at join.
		assertEquals("https://rate.service.example:30609/skb_1box/Rate.nos?cmd=page&telnum=" + TELNUM
				+ "&device_id=5f3a9c21d07e4b68&control_no=" + controlNo,
				shadowOf((WebView) rate.findViewById(R.id.w_rate)).getLastLoadedUrl());
	}

	@Test
	public void offlineRateListShowsMainAllAndSearchedCountries() {
		join();
		OneboxHomeActivity home = home();
		menu(home, "Rates");
		RateListActivity rates = followNext(RateListActivity.class);
		ListView major = rates.findViewById(R.id.listRate);
		// The main list has seven countries. Each row shows the name with its code, the rate, the
		// minutes of use and a flag.
		assertEquals(7, major.getAdapter().getCount());
		View china = row(major, 0);
		assertEquals("China(86)", text(china, R.id.txtNation));
		assertEquals("60", text(china, R.id.txtRate));
		assertEquals("166 min", text(china, R.id.txtMinUse));
		assertNotNull(((ImageView) china.findViewById(R.id.imgNationFlag)).getDrawable());

		// Tapping the "all" header makes the full list visible, with eight countries.
		rates.findViewById(R.id.loRateAll).performClick();
		ListView all = rates.findViewById(R.id.listRateAll);
		assertEquals(View.VISIBLE, rates.findViewById(R.id.loListRateAll).getVisibility());
		assertEquals(8, all.getAdapter().getCount());
		assertEquals("Cambodia(855)", text(row(all, 0), R.id.txtNation));
		assertEquals("USA(1)", text(row(all, 6), R.id.txtNation));

		((EditText) rates.findViewById(R.id.edtSearch)).setText("viet");
		ListView found = rates.findViewById(R.id.listRateAll);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Vietnam(84)", text(row(found, 0), R.id.txtNation));
		assertEquals("83 min", text(row(found, 0), R.id.txtMinUse));
		((EditText) rates.findViewById(R.id.edtSearch)).setText("xyz");
		// Here the search button is pressed explicitly. A keyword that matches nothing leaves the
		// full list empty.
		rates.findViewById(R.id.btnRateSearch).performClick();
		assertEquals(0, ((ListView) rates.findViewById(R.id.listRateAll)).getAdapter().getCount());
	}

	@Test
	public void homeButtonsCloseBackToTheHomeScreen() {
		join();
		OneboxHomeActivity home = home();
		// The screens and buttons are paired by index, so both arrays must stay in the same order.
		List<Class<? extends Activity>> screens = Arrays.asList(NationListActivity.class, ContactsListActivity.class, CallLogListActivity.class, RateActivity.class);
		int[] buttons = {R.id.btnNationFlag, R.id.btnContacts, R.id.btnCalllog, R.id.btnRate};
		for (int i = 0; i < screens.size(); i++) {
			// Tab 1 is selected first, so a return to tab 0 is a visible change.
			OneboxFragment.mSlidingTabLayout.getTabAt(1).select();
			DialerActivity dialer = dialer();
			dialer.findViewById(buttons[i]).performClick();
			Activity screen = followNext(screens.get(i));
			screen.findViewById(R.id.btnHome).performClick();
			// The home button's result goes from the child to the dialer and then on to home,
			// which selects the first tab.
			back(screen, dialer);
			back(dialer, home);
			// The screen's class name is the failure message, so a failed assertion names the
			// screen.
			assertEquals(screens.get(i).getSimpleName(), 0, OneboxFragment.mSlidingTabLayout.getSelectedTabPosition());
		}

		OneboxFragment.mSlidingTabLayout.getTabAt(1).select();
		DialerActivity dialer = dialer();
		dialer.findViewById(R.id.btnHome).performClick();
		back(dialer, home);
		assertEquals(0, OneboxFragment.mSlidingTabLayout.getSelectedTabPosition());

		OneboxFragment.mSlidingTabLayout.getTabAt(1).select();
		menu(home, "Rates");
		RateListActivity rates = followNext(RateListActivity.class);
		rates.findViewById(R.id.btnHome).performClick();
		back(rates, home);
		assertEquals(0, OneboxFragment.mSlidingTabLayout.getSelectedTabPosition());
	}

	// ------------------------------------------------------------------ helpers

	/** First launch choosing the language in the given row of the list, then the terms: joined. */
	/** The first launch's copy of the phone book has reached its last entry (a person is never this quick). */
	private void waitForCopy(String number, String name) {
		// The contacts database is opened afresh on every poll and closed again before the name is
		// compared.
		waitUntil(() -> {
			ContactsDBAdapter copy = new ContactsDBAdapter(app);
			copy.open();
			String copied = copy.getContactsName(number);
			copy.close();
			return name.equals(copied);
		});
	}

	/**
	 * languageRow is the row index in the language list, and 2 is Vietnamese. Joining is done once
	 * the terms screen is finishing.
	 */
	private void join(int languageRow) {
		launch(OneboxActivity.class);
		LangListActivity lang = followNext(LangListActivity.class);
		click(lang.findViewById(R.id.listLang), languageRow);
		lang.findViewById(R.id.btnChoose).performClick();
		TermsAgreeActivity terms = followNext(TermsAgreeActivity.class);
		terms.findViewById(R.id.loAgree).performClick();
		waitUntil(() -> terms.isFinishing());
	}

	/** The app's next start, which the terms screen made after joining: renew, the rate table, then home. */
	private OneboxHomeActivity home() {
		// The terms screen starts OneboxActivity again, and that screen then opens the home
		// screen.
		followNext(OneboxActivity.class);
		return followNext(OneboxHomeActivity.class);
	}

	/** The header's dial button; the dialer has shown the credit the server reports. */
	private DialerActivity dialer() {
		// The dialer is returned only once its credit text is filled, so the tests never read a
		// blank amount.
		OneboxHomeActivity.mCustomHeader.findViewById(R.id.btnDialer).performClick();
		DialerActivity dialer = followNext(DialerActivity.class);
		waitUntil(() -> !text(dialer, R.id.txtItncAmt).isEmpty());
		return dialer;
	}

	/** What the phone was asked to dial by the app's call intent. */
	private String dialled() {
		// This is the part of the tel: URI after the scheme, for example
		// "15990200,010-2222-3333#".
		return takeStarted(Intent.ACTION_CALL).getData().getSchemeSpecificPart();
	}

	/** The system hands a finished screen's result to the screen that opened it for a result. */
	private static void back(Activity child, Activity parent) {
		// The child must already be finishing, otherwise the assertion fails with the child's
		// name.
		assertTrue(child.getClass().getSimpleName() + " closed", child.isFinishing());
		// The child's starting intent identifies the request, and its result code and intent are
		// passed to the parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void dial(DialerActivity dialer, String digits) {
		int[] keys = {R.id.Button00, R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04,
				R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09};
		// c - '0' turns a digit character into a key index, so only the characters 0 to 9 may be
		// passed.
		for (char c : digits.toCharArray()) dialer.findViewById(keys[c - '0']).performClick();
	}

	private static void menu(Activity a, String title) {
		// The menu is built fresh from the activity's own onCreateOptionsMenu. An item is then
		// chosen by its exact title.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				a.onOptionsItemSelected(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static View row(ListView list, int position) {
		// A new row view is made from the adapter with no view to reuse. It is not the row
		// currently on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// The click reaches the list's item listener with the row, its position and the adapter's
		// id for it.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** The app's call log, newest first: name|number|full number|nation code. */
	private List<String> callLog() {
		List<String> rows = new ArrayList<>();
		CalllogDBAdapter db = new CalllogDBAdapter(app);
		db.open();
		Cursor c = db.getAllEntries();
		// The loop starts without moving to the first row, so it reads from the position where
		// getAllEntries leaves the cursor.
		for (; !c.isAfterLast(); c.moveToNext())
			rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(5));
		c.close();
		db.close();
		return rows;
	}
}
