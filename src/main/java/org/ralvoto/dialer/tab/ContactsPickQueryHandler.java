/*
 * Receives async contact query results for the pick screen. A non-empty cursor replaces
 * contactList with the entries from the activity's getContactsList. It then refreshes and shows
 * the section index, and, depending on the token, shows the list or the no-results text. Token
 * 11002 acts like 11001 and 11003, but below JELLY_BEAN_MR2 it also starts a follow-up
 * all-contacts query under token 11003, so a second result arrives later.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.BaseUtil;

final class ContactsPickQueryHandler extends AsyncQueryHandler {
    final ContactsPickActivity activity;

    public ContactsPickQueryHandler(ContactsPickActivity contactsPickActivity, ContentResolver contentResolver) {
        super(contentResolver);
        activity = contactsPickActivity;
    }

    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
        	// Each non-empty result gets a new list object, so earlier references to contactList
        	// do not see the new entries.
        	activity.contactList = new ArrayList<ContactInfo>();
        	activity.contactList.addAll(activity.getContactsList(cursor));
        	
            activity.updateSectionIndex();
            activity.sectionListView.setVisibility(View.VISIBLE);
            switch (token) {
	            case 11001:
	                // This check fails only if getContactsList yields no entries for a cursor that
	                // has rows.
	                if (activity.contactList.size() > 0) {
	                	ContactsPickActivity.showContactList(activity, activity.contactList, activity.searchFlag);
	                } else {
	                	activity.searchNoneText.setVisibility(View.VISIBLE);
	                }
	                break;
	            case 11002:
	                if (activity.contactList.size() > 0) {
	                	ContactsPickActivity.showContactList(activity, activity.contactList, activity.searchFlag);
	                } else {
	                	activity.searchNoneText.setVisibility(View.VISIBLE);
	                }
	                // The follow-up query is issued only after a non-empty result, and its token
	                // 11003 starts no further query, so the chain stops after one extra round.
	                if (activity.contactList.size() > 0 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
		                activity.queryHandler.startQuery(11003, null,
		                        android.provider.ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION, null,
		                        null,
		                        "sort_key COLLATE LOCALIZED asc");
	                }
	                break;
	            case 11003:
	                if (activity.contactList.size() > 0) {
	                	ContactsPickActivity.showContactList(activity, activity.contactList, activity.searchFlag);
	                } else {
	                	activity.searchNoneText.setVisibility(View.VISIBLE);
	                }
	                break;
            }
        } else {
        	// An empty or null cursor empties the list in place, or creates it, so the click
        	// listener's size() check always has a list. The section index is hidden, and an
        	// empty cursor is closed.
        	if (cursor != null) {
        		cursor.close();
        	}
        	if (activity.contactList == null) {
        		activity.contactList = new ArrayList<ContactInfo>();
        	} else {
        		activity.contactList.clear();
        	}
        	
        	activity.sectionListView.setVisibility(View.GONE);
        }
    }
}
