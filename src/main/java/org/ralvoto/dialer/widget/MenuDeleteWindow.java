package org.ralvoto.dialer.widget;

import android.content.Context;

import org.ralvoto.dialerpro.R;

/**
 * A confirmation menu with one delete button; subclasses delete in onClick.
 */
public class MenuDeleteWindow extends MenuListWindow {
	public MenuDeleteWindow(Context context, int layoutId) {
		super(context, layoutId, new int[] {R.string.ed_delete});
	}
}
