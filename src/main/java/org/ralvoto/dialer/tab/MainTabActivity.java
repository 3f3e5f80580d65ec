/*
 * Sets up the app's tab host once the six contact, call-log and phone permissions are in hand.
 * onCreate checks each permission and, at the first one missing, asks for the whole set; the tabs
 * are then built from onRequestPermissionsResult instead. Each tab is an activity started through
 * an intent and tagged with its class's simple name.
 */
package org.ralvoto.dialer.tab;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TabHost;

import org.ralvoto.dialerpro.R;

/**
 * The start: the five tabs, each opening its activity, once the phone has granted the
 * permissions that the tabs need.
 */
public class MainTabActivity extends TabActivity {
	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
			Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String permission : PERMISSIONS) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				// Asks for all six at once, not just the missing one, and returns so the tabs are
				// built only when the answer comes.
				requestPermissions(PERMISSIONS, 0);
				return;
			}
		}
		addTabs();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The tabs are built whatever the answer, so they open even when some permissions are
		// denied.
		addTabs();
	}

	private void addTabs() {
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.ed_favorites, FavoritesTab.class);
		addTab(tabHost, R.string.tab_recents, CalllogTab.class);
		addTab(tabHost, R.string.ed_keyborad_contacts, ContactsTab.class);
		addTab(tabHost, R.string.tab_keypad, PhoneTab.class);
		addTab(tabHost, R.string.ed_more, MoreTab.class);
	}

	private void addTab(TabHost tabHost, int label, Class<?> activity) {
		// The tag is the class's simple name, e.g. "PhoneTab" for the keypad tab.
		tabHost.addTab(tabHost.newTabSpec(activity.getSimpleName()).setIndicator(getString(label))
				.setContent(new Intent(this, activity)));
	}
}
