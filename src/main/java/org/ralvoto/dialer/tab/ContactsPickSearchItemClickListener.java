package org.ralvoto.dialer.tab;

import android.view.View;
import android.widget.AdapterView;

import org.ralvoto.dialer.model.ContactInfo;

/**
 * A tapped search result of the contact picker does what a tap on that contact's row of the list
 * does.
 */
final class ContactsPickSearchItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsPickActivity activity;

	ContactsPickSearchItemClickListener(ContactsPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String contactId = ((ContactInfo) activity.searchResults.get(position)).contactId;
		for (int i = 0; i < activity.contactList.size(); i++) {
			if (contactId.equals(((ContactInfo) activity.contactList.get(i)).contactId)) {
				new ContactsPickItemClickListener(activity).onItemClick(parent, view, i, id);
				return;
			}
		}
	}
}
