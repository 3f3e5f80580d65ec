package org.ralvoto.dialer.tab;

import android.view.View;
import android.widget.AdapterView;

import org.ralvoto.dialer.model.ContactInfo;

/**
 * A tapped search result of the contacts tab does what a tap on that contact's row of the list
 * does.
 */
final class ContactsTabSearchItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsTab contactsTab;

	ContactsTabSearchItemClickListener(ContactsTab contactsTab) {
		this.contactsTab = contactsTab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String contactId = ((ContactInfo) contactsTab.searchResults.get(position)).contactId;
		for (int i = 0; i < contactsTab.contactList.size(); i++) {
			if (contactId.equals(((ContactInfo) contactsTab.contactList.get(i)).contactId)) {
				new ContactsTabItemClickListener(contactsTab).onItemClick(parent, view, i, id);
				return;
			}
		}
	}
}
