/*
 * A MenuDeleteWindow built on calllog_tab_layout that keeps a reference to its tab. Its click
 * handler does nothing.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.view.View;

import org.ralvoto.dialer.widget.MenuDeleteWindow;
import org.ralvoto.dialerpro.R;

final class CalllogMenuWindow extends MenuDeleteWindow
{
	final CalllogTab tab;
	
	CalllogMenuWindow(CalllogTab calllogTab, Context context)
	{
		super(context, R.layout.calllog_tab_layout);
		tab = calllogTab;
	}

	@Override
	public final void onClick(View view)
	{
	}
}
