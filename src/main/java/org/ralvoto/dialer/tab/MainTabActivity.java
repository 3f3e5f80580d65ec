package org.ralvoto.dialer.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import org.ralvoto.dialerpro.R;

/**
 * The start: the five tabs, each opening its activity.
 */
public class MainTabActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.ed_favorites, FavoritesTab.class);
		addTab(tabHost, R.string.tab_recents, CalllogTab.class);
		addTab(tabHost, R.string.ed_keyborad_contacts, ContactsTab.class);
		addTab(tabHost, R.string.tab_keypad, PhoneTab.class);
		addTab(tabHost, R.string.ed_more, MoreTab.class);
	}

	private void addTab(TabHost tabHost, int label, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(activity.getSimpleName()).setIndicator(getString(label))
				.setContent(new Intent(this, activity)));
	}
}
