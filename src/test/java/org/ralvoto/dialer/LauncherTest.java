/*
 * Registers content providers, seeds one contact and one missed call from that contact's number,
 * grants the runtime permissions, and builds MainTabActivity. For each of the five tabs the test
 * selects the tab, reads the tab's content intent through the shadow, builds that intent's
 * activity class directly, drains the main looper and gathers the visible text. It fails if a tab
 * shows no text or if the tabs' activity classes are not in the expected order.
 */
package org.ralvoto.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.tab.MainTabActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher with its five tabs, each tab's activity created from the tab's intent;
 * prints what each shows. Robolectric's TabHost keeps the tabs but starts no activity, so the test
 * starts each tab's intent itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherOpensEachOfItsFiveTabs() throws Exception {
		TestData.registerProviders();
		TestData.addContact("John Smith", "555 1234");
		TestData.addCall("5551234", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
		MainTabActivity launcher = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabHost = launcher.getTabHost();
		String[] tabs = new String[5];
		for (int i = 0; i < 5; i++) {
			tabHost.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
			Intent intent = shadowOf(spec).getContentAsIntent();
			// asSubclass throws ClassCastException if the intent names a class that is not an
			// Activity, which fails the test.
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity tab = Robolectric.buildActivity(activityClass, intent).setup().get();
			// Work posted back to the main looper after setup runs here, before the text is read.
			TestData.idle();
			String shown = TestData.shownText(tab.getWindow().getDecorView());
			System.out.println(shadowOf(spec).getIndicatorLabel() + ": " + shown);
			// The class name is the assertion message, so a failure names the tab that came up
			// empty.
			assertTrue(activityClass.getSimpleName(), shown.length() > 0);
			tabs[i] = activityClass.getSimpleName();
		}
		assertEquals(Arrays.asList("FavoritesTab", "CalllogTab", "ContactsTab", "PhoneTab", "MoreTab"),
				Arrays.asList(tabs));
	}
}
