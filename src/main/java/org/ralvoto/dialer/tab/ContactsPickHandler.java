/*
 * On any message, whatever its code, resets the pick screen's title bar so only the add button
 * shows. It then clears the search state and starts an async query of all contacts, sorted by
 * localized sort key, through the activity's queryHandler with token 11001.
 */
package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.ralvoto.dialer.widget.BaseUtil;

final class ContactsPickHandler extends Handler {
    final ContactsPickActivity activity;

    ContactsPickHandler(ContactsPickActivity contactsPickActivity) {
        activity = contactsPickActivity;
    }

    public final void handleMessage(Message message) {
        activity.cancelButton.setVisibility(View.GONE);
        activity.addFavoritesTitle.setVisibility(View.GONE);
        activity.addButton.setVisibility(View.VISIBLE);
        activity.resetSearch();
        activity.queryHandler.startQuery(11001, null,
                android.provider.ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION, null, null,
                "sort_key COLLATE LOCALIZED asc");
    }
}
