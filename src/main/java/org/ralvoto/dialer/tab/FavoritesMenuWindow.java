/*
 * Number menu for the favorites tab: a click passes the tapped item's tag string to
 * favoritesTab.callNumber and then closes the tab's menu window.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.view.View;

import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialerpro.R;

final class FavoritesMenuWindow extends MenuListWindow {
    final FavoritesTab favoritesTab;

    FavoritesMenuWindow(FavoritesTab favoritesTab, Context context, String items[])
    {
        super(context, R.layout.favorites_tab_layout, items);
    	this.favoritesTab = favoritesTab;
    }

    public final void onClick(View view)
    {
    	favoritesTab.callNumber(view.getTag().toString());
    	favoritesTab.menuWindow.close();
    }
}
