/*
 * Loads the incoming, outgoing and missed call icons and their margin once, in the constructor, so
 * callers reuse the same drawables instead of loading them at each use.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.ralvoto.dialerpro.R;

/**
 * The icons of the three call types and the space after each.
 */
public class CallTypeIconCache {
	public final Drawable incoming;
	public final Drawable outgoing;
	public final Drawable missed;
	public final int iconMargin;

	public CallTypeIconCache(Context context) {
		incoming = context.getResources().getDrawable(R.drawable.ic_call_incoming, null);
		outgoing = context.getResources().getDrawable(R.drawable.ic_call_outgoing, null);
		missed = context.getResources().getDrawable(R.drawable.ic_call_missed, null);
		// The margin is in pixels, converted from the dimension resource by getDimensionPixelSize.
		iconMargin = context.getResources().getDimensionPixelSize(R.dimen.call_type_icon_margin);
	}
}
