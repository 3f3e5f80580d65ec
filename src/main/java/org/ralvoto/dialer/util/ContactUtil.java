package org.ralvoto.dialer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

/**
 * Look-ups and changes of the phone's contacts.
 */
public final class ContactUtil {
	private ContactUtil() {
	}

	public static boolean isInContacts(Context context, String number) {
		if (number == null || number.length() == 0) {
			return false;
		}
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] {PhoneLookup._ID}, null, null, null);
		if (cursor == null) {
			return false;
		}
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/** The label of a phone number type, such as "Mobile" for Phone.TYPE_MOBILE. */
	public static String getNumberType(Context context, int type) {
		return Phone.getTypeLabel(context.getResources(), type, "").toString();
	}

	public static void deleteContact(Context context, String contactId) {
		context.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?",
				new String[] {contactId});
	}

	/** The first raw contact of a contact, or -1 if it has none. */
	public static long getRawContactId(Context context, String contactId) {
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] {RawContacts._ID}, RawContacts.CONTACT_ID + "=?", new String[] {contactId}, null);
		long id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		return id;
	}

	/** Adds a data row (a phone, email, name and so on) to a raw contact. */
	public static Uri addData(Context context, long rawContactId, String mimeType, String value, String type) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, mimeType);
		values.put(Data.DATA1, value);
		values.put(Data.DATA2, type);
		return context.getContentResolver().insert(Data.CONTENT_URI, values);
	}
}
