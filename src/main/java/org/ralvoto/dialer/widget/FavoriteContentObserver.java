package org.ralvoto.dialer.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import org.ralvoto.dialer.tab.FavoritesTab;

/**
 * Tells the favorites tab's handler to reload (REFRESH_FAVORITE_LIST) when the contacts change.
 */
public class FavoriteContentObserver extends ContentObserver {
	private final Handler handler;

	public FavoriteContentObserver(Context context, Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(FavoritesTab.REFRESH_FAVORITE_LIST);
	}
}
