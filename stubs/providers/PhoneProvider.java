/*
 * Stand-in for the phone's own contacts and call-log providers, which Robolectric lacks: one
 * SQLite ContentProvider that answers the URIs and columns this app queries, inserts, updates and
 * deletes. Each raw contact is its own contact (contact_id = _id). Runs and tests register it with
 * Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY) and
 * (..., CallLog.AUTHORITY); the manifest does not name it.
 */
package providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneProvider extends ContentProvider {
	private static final int CONTACTS = 1, CONTACT = 2, DATA = 3, PHONES = 4, RAW_CONTACTS = 5,
			PHONE_LOOKUP = 6, CALLS = 7;
	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String contacts = ContactsContract.AUTHORITY;
		MATCHER.addURI(contacts, "contacts", CONTACTS);
		MATCHER.addURI(contacts, "contacts/#", CONTACT);
		MATCHER.addURI(contacts, "data", DATA);
		MATCHER.addURI(contacts, "data/phones", PHONES);
		MATCHER.addURI(contacts, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(contacts, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
	}
	private static final String[] SCHEMA = {
			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
					+ " starred INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
					+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)",
			"CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts"
					+ " BEGIN DELETE FROM data WHERE raw_contact_id = old._id; END",
			"CREATE VIEW contacts AS SELECT _id, starred, display_name, display_name AS sort_key,"
					+ " has_phone_number FROM (SELECT r.contact_id AS _id, r.starred AS starred,"
					+ " (SELECT data1 FROM data WHERE raw_contact_id = r._id"
					+ " AND mimetype = 'vnd.android.cursor.item/name') AS display_name,"
					+ " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + PHONE
					+ "') AS has_phone_number FROM raw_contacts r)",
			"CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
					+ " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3,"
					+ " d.data15 AS data15, r.contact_id AS contact_id, c.display_name AS display_name,"
					+ " c.sort_key AS sort_key, c.starred AS starred FROM data d"
					+ " JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN contacts c ON c._id = r.contact_id",
			"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
					+ " duration INTEGER, type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT,"
					+ " new INTEGER)"
	};
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null database name makes SQLite keep the data in memory, so every contact and call is
		// lost when the provider is created again, unlike the phone's providers, which keep them
		// on disk.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : SCHEMA) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table or view of a URI. */
	private static String table(int match, boolean write) {
		switch (match) {
		case CONTACTS:
		case CONTACT:
			return write ? "raw_contacts" : "contacts";
		case DATA:
		case PHONES:
			return write ? "data" : "view_data";
		case RAW_CONTACTS:
			return "raw_contacts";
		case CALLS:
			return "calls";
		default:
			throw new IllegalArgumentException("Unknown URI");
		}
	}

	/** The selection narrowed to the URI's row or kind, with its arguments. */
	private static String where(Uri uri, int match, String selection, List<String> args, boolean write) {
		String narrow = null;
		if (match == CONTACT) {
			narrow = (write ? "contact_id" : "_id") + " = ?";
			args.add(0, uri.getLastPathSegment());
		} else if (match == PHONES) {
			narrow = "mimetype = ?";
			args.add(0, PHONE);
		}
		if (narrow == null) {
			return selection;
		}
		return selection == null ? narrow : narrow + " AND (" + selection + ")";
	}

	private static List<String> list(String[] args) {
		return args == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(args));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == PHONE_LOOKUP) {
			// Phone lookup ignores the projection, selection and sort order and always returns
			// these five columns, while the platform provider honours the requested projection.
			return lookup(uri.getLastPathSegment());
		}
		List<String> args = list(selectionArgs);
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(match, false));
		Cursor cursor = builder.query(helper.getReadableDatabase(), projection,
				where(uri, match, selection, args, false), args.toArray(new String[0]), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** The contacts with a phone number equal to the number, as PhoneLookup gives them. */
	private Cursor lookup(String number) {
		MatrixCursor result = new MatrixCursor(new String[] {"_id", "display_name", "number", "type", "label"});
		Cursor phones = helper.getReadableDatabase().query("view_data",
				new String[] {"contact_id", "display_name", "data1", "data2", "data3"}, "mimetype = ?",
				new String[] {PHONE}, null, null, null);
		while (phones.moveToNext()) {
			if (PhoneNumberUtils.compare(number, phones.getString(2))) {
				result.addRow(new Object[] {phones.getLong(0), phones.getString(1), phones.getString(2),
						phones.getString(3), phones.getString(4)});
			}
		}
		phones.close();
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Inserting into the contacts URI here adds a raw contact row, while the platform provider
		// rejects direct inserts there because it creates aggregate contacts itself.
		long id = db.insertOrThrow(table(match, true), "_id", values);
		if (match == RAW_CONTACTS) {
			db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] {id});
		}
		changed(match);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		List<String> args = list(selectionArgs);
		int count = helper.getWritableDatabase().update(table(match, true), values,
				where(uri, match, selection, args, true), args.toArray(new String[0]));
		changed(match);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		List<String> args = list(selectionArgs);
		int count = helper.getWritableDatabase().delete(table(match, true),
				where(uri, match, selection, args, true), args.toArray(new String[0]));
		changed(match);
		return count;
	}

	private void changed(int match) {
		getContext().getContentResolver().notifyChange(
				match == CALLS ? CallLog.Calls.CONTENT_URI : ContactsContract.Contacts.CONTENT_URI, null);
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, while the platform providers report a MIME type for each URI
		// they serve.
		return null;
	}
}
