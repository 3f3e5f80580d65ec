/*
 * Stand-in for the client library's install id, which cannot be had: a random id made on first
 * use and kept in the app's preferences.
 */
package cn.fmsoft.common.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ClientIdHelper {
	private ClientIdHelper() {
	}

	public static String getClientId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("client", Context.MODE_PRIVATE);
		String id = prefs.getString("client_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("client_id", id).apply();
		}
		return id;
	}
}
