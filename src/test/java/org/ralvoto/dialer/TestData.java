/*
 * Registers PhoneProvider under both the contacts and call-log authorities, then offers helpers
 * that insert contacts and calls through the application's ContentResolver and read back what a
 * view tree shows. Tests call registerProviders before inserting anything, because the inserts go
 * to those authorities. idle alternates draining the main looper with short sleeps, so results
 * that other threads post there run before the assertions.
 */
package org.ralvoto.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ralvoto.dialer.util.ContactUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import providers.PhoneProvider;

/** Registers the stand-in providers and fills them for the tests. */
public final class TestData {
	private TestData() {
	}

	public static void registerProviders() {
		// Contacts queries and call-log queries in a test are both answered by PhoneProvider.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
	}

	public static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Adds a contact with a name and mobile numbers; returns its contact id. */
	public static String addContact(String name, String... numbers) {
		// An empty raw-contact row is inserted first. The id parsed from its URI links the name
		// row and each number row added after it.
		long raw = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContactUtil.addData(RuntimeEnvironment.getApplication(), raw, StructuredName.CONTENT_ITEM_TYPE, name, null);
		for (String number : numbers) {
			ContactUtil.addData(RuntimeEnvironment.getApplication(), raw, Phone.CONTENT_ITEM_TYPE, number,
					String.valueOf(Phone.TYPE_MOBILE));
		}
		// The value returned is the raw contact id parsed from the insert URI, as a string.
		return String.valueOf(raw);
	}

	public static long addCall(String number, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		// Every seeded call is cached with the mobile number type.
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
		return ContentUris.parseId(resolver().insert(CallLog.Calls.CONTENT_URI, values));
	}

	/** Runs what waits on the main looper, and what other threads post there within a few seconds. */
	public static void idle() {
		// Twenty passes of 20 ms give other threads about 400 ms to post their results. The final
		// idle runs whatever arrived during the last sleep.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored rather than swallowed, and the loop carries on.
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews under view, joined by " | ". */
	public static String shownText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is GONE or INVISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, so no empty segment appears between separators. The
		// separator goes only before the second and later texts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
