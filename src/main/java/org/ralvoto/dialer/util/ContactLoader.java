/*
 * Builds the contact list from one query over the phone-number rows, ordered by sort key in the
 * locale's collation. A LinkedHashMap keyed by contact id folds each contact's rows into one
 * ContactInfo, so contacts keep the order of their first row and each row adds one RawContactItem.
 */
package org.ralvoto.dialer.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.model.RawContactItem;

/**
 * Loads the contacts that have phone numbers, in sort-key order, each with its numbers.
 */
public final class ContactLoader {
	/**
	 * Read by index in loadContacts: 0 the contact id, 1 the name, 2 the sort key, and 3 to 6 the
	 * phone row's id, number, type and label. The order here must not change.
	 */
	private static final String[] PROJECTION = {
			Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone._ID, Phone.NUMBER,
			Phone.TYPE, Phone.LABEL
	};

	private ContactLoader() {
	}

	public static List loadContacts(Context context) {
		Map<String, ContactInfo> contacts = new LinkedHashMap<String, ContactInfo>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
				Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
		// A null cursor gives an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String contactId = cursor.getString(0);
				ContactInfo contact = contacts.get(contactId);
				// Only a contact's first row sets its name and sort key; e.g. a contact with a
				// mobile and a work number gives one ContactInfo with two phones.
				if (contact == null) {
					contact = new ContactInfo();
					contact.contactId = contactId;
					contact.displayName = cursor.getString(1);
					contact.sortKey = cursor.getString(2);
					contacts.put(contactId, contact);
				}
				contact.getPhones().add(new RawContactItem(cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6)));
			}
			cursor.close();
		}
		return new ArrayList(contacts.values());
	}
}
