/*
 * Builds the favorites list from an async query result in which column 0 is a contact id and
 * column 1 a display name. For each row, a synchronous query of the phone data table joins that
 * contact's numbers into one colon-terminated string. A ContactInfo is added to favoriteList for
 * each row, and the favorites are shown. Whether or not rows came back, the title edit and add
 * buttons are then styled from showIcon.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialerpro.R;

final class FavoritesQueryHandler extends AsyncQueryHandler {
    final FavoritesTab favoritesTab;

    public FavoritesQueryHandler(FavoritesTab favoritesTab, ContentResolver contentResolver) {
        super(contentResolver);
    	this.favoritesTab = favoritesTab;
    }

    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
    	Log.i("abc", "-------complete query favorite");
        if (cursor != null && cursor.getCount() > 0) {
            // The existing list is cleared in place rather than replaced, so anything holding the
            // same list reference sees the new entries.
            if (favoritesTab.favoriteList == null) {
            	favoritesTab.favoriteList = new ArrayList<ContactInfo>();
            } else {
            	favoritesTab.favoriteList.clear();
            }
            
            // The activity takes over this cursor's lifecycle, which is why it is not closed here.
            favoritesTab.startManagingCursor(cursor);

            while (cursor.moveToNext()) {
                String contactId = cursor.getString(0);
                
                Cursor phones =
                        favoritesTab.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
                String phoneNumber = "";
                
                if (phones != null && phones.getCount() > 0) {
                    String last = "";
                    while (phones.moveToNext()) {
                        //当前联系人的电话号码
                        String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                        // Only consecutive duplicates are dropped. For example, numbers A, A, B
                        // give "A:B:", but A, B, A give "A:B:A:".
                        if ( !TextUtils.equals(last, number)) {
                        	phoneNumber += (number + ":");
                        }
                        
                        last = number;
                    }
                }
                phones.close();
                
                String displayName = cursor.getString(1);
                
                ContactInfo contact = new ContactInfo();
                contact.displayName = displayName;
                contact.phoneList = phoneNumber;
                contact.contactId = contactId;
                //add into list
                favoritesTab.favoriteList.add(contact);
            }
            
            // Each cursor row adds exactly one entry, so after a non-empty cursor this check
            // passes.
            if (favoritesTab.favoriteList.size() > 0) {
            	favoritesTab.showFavorites();
            }
        } else {
        	// On an empty result the list is cleared and pushed to the adapter only if an adapter
        	// already exists; otherwise nothing is redrawn. The cursor is managed like a full one.
        	if (cursor != null) {
        		favoritesTab.startManagingCursor(cursor);
        	}
        	if (favoritesTab.favoritesAdapter != null) {
            	if (favoritesTab.favoriteList == null) {
            		favoritesTab.favoriteList = new ArrayList<ContactInfo>();
            	} else {
            		favoritesTab.favoriteList.clear();
            	}
            	favoritesTab.favoritesAdapter.setDataList(favoritesTab.favoriteList);
            	favoritesTab.favoritesAdapter.notifyDataSetChanged();

        		favoritesTab.updateEmptyView();
            	
            	favoritesTab.favoritesAdapter.setShowIcon(favoritesTab.showIcon);
            	favoritesTab.titleAddButton.setVisibility(View.VISIBLE);
            	favoritesTab.titleEditButton.setText(R.string.elp_notification_edit_text);
            }
        }

        // The edit button shows only when the cursor had rows; the null test comes first, so
        // getCount is not called on a null cursor.
        favoritesTab.titleEditButton.setVisibility((cursor != null && cursor.getCount() > 0) ? View.VISIBLE : View.GONE);
        favoritesTab.titleEditButton.setBackgroundResource(favoritesTab.showIcon ? R.drawable.btn_done : R.drawable.btn_blue_normal);
        favoritesTab.titleAddButton.setVisibility(favoritesTab.showIcon ? View.GONE : View.VISIBLE);
        // Runs after either branch, so when showIcon is true it overrides the edit text set in the
        // empty branch.
        favoritesTab.titleEditButton.setText(favoritesTab.showIcon ? R.string.elp_notification_finish_text: R.string.elp_notification_edit_text);
    }
}
