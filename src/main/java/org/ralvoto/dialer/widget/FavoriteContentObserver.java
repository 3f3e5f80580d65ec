package org.ralvoto.dialer.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the favorites tab's handler to reload (10001) when the contacts change.
 */
public class FavoriteContentObserver extends ContentObserver {
	private final Handler handler;

	public FavoriteContentObserver(Context context, Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(10001);
	}
}
