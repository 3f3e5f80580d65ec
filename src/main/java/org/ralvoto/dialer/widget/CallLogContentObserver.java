package org.ralvoto.dialer.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells its handler to reload (10011) when the observed call log or contacts change.
 */
public class CallLogContentObserver extends ContentObserver {
	private final Handler handler;

	public CallLogContentObserver(Context context, Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(10011);
	}
}
