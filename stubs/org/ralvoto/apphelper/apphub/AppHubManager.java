/*
 * Stand-in for the app-store download service, which cannot be had: it downloads nothing and
 * loads no icon; it only logs what it was asked.
 */
package org.ralvoto.apphelper.apphub;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

public final class AppHubManager {
	private static AppHubManager instance;

	private AppHubManager() {
	}

	public static synchronized AppHubManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppHubManager();
		}
		return instance;
	}

	public void download(String url) {
		Log.i("AppHubManager", "stand-in: no download of " + url);
	}

	public void pause(String url) {
		Log.i("AppHubManager", "stand-in: nothing to pause for " + url);
	}

	public void loadIcon(String url, ImageView imageView) {
		Log.i("AppHubManager", "stand-in: no icon loaded from " + url);
	}
}
