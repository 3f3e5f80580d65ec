/*
 * Stand-in for the app-store service's download tracker, which cannot be had: it sends nothing and
 * only logs the package it was asked to track.
 */
package org.ralvoto.apphelper.apphub;

import android.content.Context;
import android.util.Log;

public final class DownloadTracker {
	private static DownloadTracker instance;

	private DownloadTracker() {
	}

	public static synchronized DownloadTracker getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTracker();
		}
		return instance;
	}

	public void track(String packageName) {
		Log.i("DownloadTracker", "stand-in: not tracked " + packageName);
	}
}
