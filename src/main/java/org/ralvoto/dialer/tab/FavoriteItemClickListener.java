/*
 * Turns a tap on a favorites row into a LISTVIEW_ITEM_CLICKED message on the tab's handler, so the
 * handler, not the list callback, decides what the tap does.
 */
package org.ralvoto.dialer.tab;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a tapped favorite to the tab's handler (LISTVIEW_ITEM_CLICKED with its position).
 */
final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	final FavoritesTab favoritesTab;

	FavoriteItemClickListener(FavoritesTab favoritesTab) {
		this.favoritesTab = favoritesTab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message message = favoritesTab.handler.obtainMessage(FavoritesTab.LISTVIEW_ITEM_CLICKED);
		Bundle data = new Bundle();
		// The row index travels in the message's data under the key "position", and whatever reads
		// the message must use the same key.
		data.putInt("position", position);
		message.setData(data);
		favoritesTab.handler.sendMessage(message);
	}
}
