/*
 * On any message, whatever its code, resets the contacts tab's title bar so only the add button
 * shows. It then clears the search state and starts an async query of all contacts, ordered by
 * localized sort key, with token 11001.
 */
package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.ralvoto.dialer.widget.BaseUtil;

final class ContactsTabHandler extends Handler {
    final ContactsTab contactsTab;

    ContactsTabHandler(ContactsTab contactsTab) {
        this.contactsTab = contactsTab;
    }

    public final void handleMessage(Message message) {
        contactsTab.cancelButton.setVisibility(View.GONE);
        contactsTab.addFavoritesTitle.setVisibility(View.GONE);
        contactsTab.addButton.setVisibility(View.VISIBLE);
        contactsTab.resetSearch();
        contactsTab.queryHandler.startQuery(11001, null,
                android.provider.ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION, null, null,
                "sort_key COLLATE LOCALIZED asc");
    }
}
