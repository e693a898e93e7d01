package com.evtavik.paybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class FirstLaunchTest extends PayBoxTestBase {

	@Test
	public void firstLaunchFillsTheTablesAndOpensTheLanguageList() {
		OneboxActivity splash = launch(OneboxActivity.class).get();
		waitUntil(() -> nextStarted(splash) != null);
		LangListActivity lang = follow(nextStarted(splash), LangListActivity.class);
		assertEquals(15, ((ListView) lang.findViewById(R.id.listLang)).getAdapter().getCount());
		PreferencesLib pfl = new PreferencesLib(app);
		assertEquals(TELNUM, pfl.getTelnum());
		assertEquals("1.0.0", pfl.getLibVer());
		NationDBAdapter nations = new NationDBAdapter(app);
		nations.open();
		assertTrue(nations.countEntry() > 13);
		nations.close();
	}
}
