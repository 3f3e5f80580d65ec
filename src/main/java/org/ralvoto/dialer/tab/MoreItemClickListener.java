/*
 * Acts on a tap in the More tab's list by row position: row 0 opens the call settings screen, row
 * 1 views the tab's moreUrl, and any other row shows an about dialog with the app name and
 * version.
 */
package org.ralvoto.dialer.tab;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import org.ralvoto.dialerpro.R;

/**
 * The More tab's rows: the call screen settings, the home page in the browser, and the about box.
 */
final class MoreItemClickListener implements AdapterView.OnItemClickListener {
	final MoreTab moreTab;

	MoreItemClickListener(MoreTab moreTab) {
		this.moreTab = moreTab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are told apart only by position, so the list's order has to match these branches.
		if (position == 0) {
			moreTab.startActivity(new Intent(moreTab, CallSettingsActivity.class));
		} else if (position == 1) {
			moreTab.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreTab.moreUrl)));
		} else {
			String version;
			try {
				version = moreTab.getPackageManager().getPackageInfo(moreTab.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package can't be found, the about text is shown with an empty version.
				version = "";
			}
			// about_text is formatted with two arguments: the app name first, then the version.
			new AlertDialog.Builder(moreTab).setTitle(R.string.menu_about)
					.setMessage(moreTab.getString(R.string.about_text, moreTab.getString(R.string.app_name), version))
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
