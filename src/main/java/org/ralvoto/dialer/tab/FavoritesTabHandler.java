/*
 * Dispatches favorites-tab messages by the code constants on FavoritesTab, working on the tab's
 * fields. REFRESH_FAVORITE_LIST redraws the view and then queues CHANGE_TITLE.
 * REFRESH_BUTTON_SELECTED_STATUS resets the delete button of the visible row whose edit image is
 * tagged with the given position. LISTVIEW_ITEM_CLICKED dials the favorite at that position.
 * CHANGE_TITLE acts only while showIcon is false, setting the add button's visibility and the edit
 * button's text and background from hasDelButShow.
 */
package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.FavoriteItemView;
import org.ralvoto.dialerpro.R;

/**
 * Handles favorites tab messages. REFRESH_BUTTON_SELECTED_STATUS and LISTVIEW_ITEM_CLICKED read the
 * row index from the "position" extra.
 */
final class FavoritesTabHandler extends Handler {
	final FavoritesTab favoritesTab;

	FavoritesTabHandler(FavoritesTab favoritesTab) {
		this.favoritesTab = favoritesTab;
	}
	
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FavoritesTab.REFRESH_FAVORITE_LIST) {
        	favoritesTab.reFreshView();

        	// After the refresh, CHANGE_TITLE syncs the title buttons with the delete-button state.
        	favoritesTab.handler.sendEmptyMessage(FavoritesTab.CHANGE_TITLE);
        } else if(msg.what == FavoritesTab.REFRESH_BUTTON_SELECTED_STATUS) {
        	int position = msg.getData().getInt("position");
        	for (int i = 0; i < favoritesTab.listView.getChildCount(); i++) {
        		FavoriteItemView favoriteItemView = (FavoriteItemView) favoritesTab.listView.getChildAt(i);
        		if (favoriteItemView != null) {
        			// Each row's edit image must carry its list position as an Integer tag; that
        			// tag is compared with the requested position.
        			int currentPosition = (Integer) favoriteItemView.findViewById(R.id.img_edit).getTag();
        			if (currentPosition == position) {
        				// showIcon selects which of the item view's two reset methods is used;
        				// both are called with false.
        				if (favoritesTab.showIcon) {
        					favoriteItemView.hitDelDetailBtn(false);
        				} else {
        					favoriteItemView.hitOnlyDelDetailBtn(false);
        				}
        			}
        		}
        	}
        } else if(msg.what == FavoritesTab.LISTVIEW_ITEM_CLICKED) {
        	int position = msg.getData().getInt("position");
        	favoritesTab.dialAction((ContactInfo) favoritesTab.favoriteList.get(position));
        } else if (msg.what == FavoritesTab.CHANGE_TITLE) {
        	if (!favoritesTab.showIcon) {
        		favoritesTab.titleAddButton.setVisibility(favoritesTab.hasDelButShow ? View.GONE : View.VISIBLE);
        		favoritesTab.titleEditButton.setText(favoritesTab.hasDelButShow ? R.string.elp_notification_finish_text: R.string.elp_notification_edit_text);
        		favoritesTab.titleEditButton.setBackgroundResource(favoritesTab.hasDelButShow ? R.drawable.btn_done : R.drawable.btn_blue_normal);
        	}
        }
	}
}
