package org.ralvoto.dialer.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralvoto.dialer.model.ContactInfo;

/**
 * Helpers shared by the screens: contact queries, fonts, audio state and intents.
 */
public final class BaseUtil {
	/** Read by position as id, display name, sort key. */
	public static final String[] CONTACTS_PROJECTION = {
			Contacts._ID, Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY
	};

	private BaseUtil() {
	}

	/** Opens the phone's new-contact screen with the number filled in. */
	public static void createNewContacts(Context context, String number) {
		Intent intent = new Intent(Intents.Insert.ACTION, Contacts.CONTENT_URI);
		intent.putExtra(Intents.Insert.PHONE, number);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The section letter of a sort key: its first letter upper-cased, or "#". */
	public static String getAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.trim().charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public static Typeface getTypeface(Context context) {
		return Typeface.DEFAULT;
	}

	public static Typeface getBoldTypeface(Context context) {
		return Typeface.DEFAULT_BOLD;
	}

	public static boolean getIsMute(Context context) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute();
	}

	public static boolean getIsSpeaker(Context context) {
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
	}

	/**
	 * The contacts whose name ("name") or one of whose numbers ("number") contains the key, in
	 * sort-key order, each contact once.
	 */
	public static List getSearchList(ContentResolver resolver, String key, String field) {
		boolean byNumber = "number".equals(field);
		Uri uri = byNumber ? Phone.CONTENT_URI : Contacts.CONTENT_URI;
		String[] projection = byNumber
				? new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.NUMBER}
				: CONTACTS_PROJECTION;
		String selection = (byNumber ? Phone.NUMBER : Contacts.DISPLAY_NAME) + " LIKE ?";
		List list = new ArrayList();
		Set<String> ids = new HashSet<String>();
		Cursor cursor = resolver.query(uri, projection, selection, new String[] {"%" + key + "%"},
				Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			if (!ids.add(cursor.getString(0))) {
				continue;
			}
			ContactInfo contact = new ContactInfo();
			contact.contactId = cursor.getString(0);
			contact.displayName = cursor.getString(1);
			contact.sortKey = cursor.getString(2);
			contact.matchedNumber = byNumber ? cursor.getString(3) : "";
			list.add(contact);
		}
		cursor.close();
		return list;
	}

	/** Opens the message screen for the number. */
	public static void sendSMS(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
