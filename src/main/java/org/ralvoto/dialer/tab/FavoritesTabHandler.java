package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.FavoriteItemView;
import org.ralvoto.dialerpro.R;

/**
 * Handles favorites tab messages. 10002 and 10003 read the row index from the "position" extra.
 */
final class FavoritesTabHandler extends Handler {
	final FavoritesTab favoritesTab;

	FavoritesTabHandler(FavoritesTab favoritestab) {
		favoritesTab = favoritestab;
	}
	
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10001) {
        	favoritesTab.reFreshView();

        	// After the refresh, message 1004 syncs the title buttons with the delete-button
        	// state.
        	favoritesTab.handler.sendEmptyMessage(1004);
        } else if(msg.what == 10002) {
        	int position = msg.getData().getInt("position");
        	// Only attached children are checked. The matching row's delete button is hidden in
        	// either icon mode.
        	for (int i = 0; i < favoritesTab.listView.getChildCount(); i++) {
        		FavoriteItemView favoriteItemView = (FavoriteItemView) favoritesTab.listView.getChildAt(i);
        		if (favoriteItemView != null) {
        			int currentPosition = (Integer) favoriteItemView.findViewById(R.id.img_edit).getTag();
        			if (currentPosition == position) {
        				if (favoritesTab.showIcon) {
        					favoriteItemView.hitDelDetailBtn(false);
        				} else {
        					favoriteItemView.hitOnlyDelDetailBtn(false);
        				}
        			}
        		}
        	}
        } else if(msg.what == 10003) {
        	int position = msg.getData().getInt("position");
        	favoritesTab.dialAction((ContactInfo) favoritesTab.favoriteList.get(position));
        } else if (msg.what == 1004) {
        	// Title buttons are left alone in icon mode. Otherwise add is hidden and "finish" is
        	// shown while a row's delete button is visible.
        	if (!favoritesTab.showIcon) {
        		favoritesTab.titleAddButton.setVisibility(favoritesTab.hasDelButShow ? View.GONE : View.VISIBLE);
        		favoritesTab.titleEditButton.setText(favoritesTab.hasDelButShow ? R.string.elp_notification_finish_text: R.string.elp_notification_edit_text);
        		favoritesTab.titleEditButton.setBackgroundResource(favoritesTab.hasDelButShow ? R.drawable.btn_done : R.drawable.btn_blue_normal);
        	}
        }
	};
}
