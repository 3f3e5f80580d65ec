package org.ralvoto.dialer.call;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default shared preferences, and the state of the current call.
 */
public final class CallScreenSettings {
	/** When the current call went off-hook, in milliseconds; 0 with no call. */
	public static long callBaseTime = 0;
	/** Whether the keypad also finds contacts by the letters of its keys. */
	public static boolean t9SearchEnabled = true;

	private CallScreenSettings() {
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void putStringSetting(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
