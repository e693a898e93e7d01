package com.evtavik.paybox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every screen that opens without extras opens, with its views and resources, for a joined user. */
public class ScreensTest extends PayBoxTestBase {

	@Test
	public void everyScreenOpens() throws Exception {
		join();
		Class<?>[] screens = { OneboxHomeActivity.class, PtMallActivity.class, RecharBoxActivity.class,
				RecharFlatrateActivity.class, RecharItncActivity.class, RecharOsActivity.class, RecharPpsActivity.class,
				LangListActivity.class, DialerActivity.class, CallLogListActivity.class, ContactsListActivity.class,
				NationListActivity.class, RateListActivity.class, BalCtlActivity.class, CellCenterActivity.class,
				VaccountActivity.class, PushListActivity.class, TermsActivity.class, ProtectActivity.class,
				NotiActivity.class, RateActivity.class, UseWayActivity.class, EventPuActivity.class,
				BarcodeActivity.class, StoreWayActivity.class };
		for (Class<?> screen : screens) {
			Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
			// the replies to what the screen asked for on opening
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}
	}
}
