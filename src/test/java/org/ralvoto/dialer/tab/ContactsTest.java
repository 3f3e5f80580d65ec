/*
 * Runs the same browse and search checks against two screens, the contacts tab and the contact
 * picker, then checks what a tapped row does under each intent. setUp adds four contacts whose
 * names start with a digit, with upper case, and with lower case, so sorting and sectioning have
 * real work to do. The names helper reads straight from a list's adapter and keeps only
 * ContactInfo items, so any other adapter items are left out of name lists and positions.
 */
package org.ralvoto.dialer.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.TestData;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.BaseUtil;
import org.ralvoto.dialer.widget.MyLetterView;
import org.ralvoto.dialerpro.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab and the contact picker: browse, search, tap and pick. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Id of Alice Adams, the contact expected at row 1 and from the "Al" and "0001" searches.
	 */
	private String aliceId;

	@Before
	public void setUp() {
		TestData.registerProviders();
		// The contacts are added out of order and in mixed case, so the list has to sort them
		// rather than keep insertion order.
		TestData.addContact("Carol Clark", "555 0003");
		aliceId = TestData.addContact("Alice Adams", "555 0001");
		TestData.addContact("bob brown", "555 0002");
		TestData.addContact("123 Taxi", "555 0123");
	}

	/**
	 * Same start sequence as in the detail test, but for either screen class.
	 */
	private static Activity start(Class<? extends Activity> activityClass, Intent intent) {
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		TestData.idle();
		return activity;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ContactInfo) {
				names.add(((ContactInfo) adapter.getItem(i)).displayName);
			}
		}
		return names;
	}

	@Test
	public void contactsTabBrowsesInSections() {
		browse(ContactsTab.class);
	}

	@Test
	public void pickerBrowsesInSections() {
		browse(ContactsPickActivity.class);
	}

	/**
	 * Sort-key order in sections with the footer count, the letter bar moving the list to the
	 * letter's first contact, and a reload when the contacts change.
	 */
	private void browse(Class<? extends Activity> activityClass) {
		// Adds Dee through Zee, 23 contacts with numbers such as "555 1M", so every letter from D
		// on has a section.
		for (char letter = 'D'; letter <= 'Z'; letter++) {
			TestData.addContact(letter + "ee", "555 1" + letter);
		}
		TestData.addContact("Amber Ash", "555 0004");
		Activity activity = start(activityClass, new Intent());
		ListView list = (ListView) activity.findViewById(R.id.section_list_view);
		List<String> names = names(list);
		// "123 Taxi" sorts first, and "bob brown" falls among the B names despite its lower case.
		assertEquals(Arrays.asList("123 Taxi", "Alice Adams", "Amber Ash", "bob brown"), names.subList(0, 4));
		// The footer counts every ContactInfo row: 4 from setUp, 23 letter contacts and Amber Ash
		// make 28.
		assertEquals(names.size() + " contacts",
				((TextView) activity.findViewById(R.id.count_text)).getText().toString());
		// Row 1 opens section A, so its header is shown; row 2, Amber Ash, is in the same section,
		// so its header is GONE; row 0 sits under "#".
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("A", ((TextView) row.findViewById(R.id.section_header)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.section_header).getVisibility());
		assertEquals("#", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.section_header))
				.getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.section_header)
				.getVisibility());

		MyLetterView letters = (MyLetterView) activity.findViewById(R.id.myView);
		// Touches the middle of the thirteenth of 27 equal bands, the one for M when A is band 0;
		// for a 540 px bar, y = 540 * 12.5 / 27 = 250.
		float y = letters.getHeight() * (('M' - 'A') + 0.5f) / 27;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TestData.idle();
		// The letter touch scrolls the list so that Mee's row is the first one visible.
		assertEquals(names.indexOf("Mee"), list.getFirstVisiblePosition());
		// The two screens hold the pinned header in differently named fields.
		View pinnedHeader = activity instanceof ContactsTab ? ((ContactsTab) activity).pinnedHeader
				: ((ContactsPickActivity) activity).sectionHeaderView;
		assertEquals("M", ((TextView) pinnedHeader).getText().toString());

		// A contact added while the screen is open reloads the list without a restart, and Aaron
		// Able lands right after "123 Taxi".
		TestData.addContact("Aaron Able", "555 0009");
		TestData.idle();
		assertEquals("Aaron Able", names(list).get(1));

		ArrayAdapter contacts = activity instanceof ContactsTab ? ((ContactsTab) activity).standardAdapter
				: ((ContactsPickActivity) activity).contactAdapter;
		assertTrue(contacts.getView(0, null, list).findViewById(R.id.name) instanceof TextView);
		// An empty cursor with the contacts projection is handed straight to each screen's query
		// handler; the test requires the handler to close it.
		Cursor empty = new MatrixCursor(BaseUtil.CONTACTS_PROJECTION);
		if (activity instanceof ContactsTab) {
			((ContactsTabQueryHandler) ((ContactsTab) activity).queryHandler).onQueryComplete(11001, null, empty);
		} else {
			((ContactsPickQueryHandler) ((ContactsPickActivity) activity).queryHandler).onQueryComplete(11001, null, empty);
		}
		assertTrue(empty.isClosed());
	}

	@Test
	public void contactsTabSearches() {
		search(ContactsTab.class);
	}

	@Test
	public void pickerSearches() {
		search(ContactsPickActivity.class);
	}

	/**
	 * Letters filter by search key, digits find numbers, Chinese finds names; no match shows
	 * search_none_text, an empty text clears, cancel goes back to the list, and a tapped result does
	 * what its row does.
	 */
	private void search(Class<? extends Activity> activityClass) {
		// The name written in Unicode escapes is what the single-character search below must find.
		TestData.addContact("\u5f20\u4f1f", "555 0888");
		Activity activity = start(activityClass, new Intent());
		EditText searchEdit = (EditText) activity.findViewById(R.id.search_edit);
		ListView results = (ListView) activity.findViewById(R.id.search_list_view);
		View none = activity.findViewById(R.id.search_none_text);
		// Tapping the search box hides the section list and shows the cancel button.
		searchEdit.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.section_list_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_cancel_btn).getVisibility());

		// "bb" are the initials of bob brown and "Cl" starts Clark, so letter searches match more
		// than the start of the full name.
		searchEdit.setText("bb");
		assertEquals(Arrays.asList("bob brown"), names(results));
		searchEdit.setText("Cl");
		assertEquals(Arrays.asList("Carol Clark"), names(results));
		// Digits match part of a phone number, here Alice's 555 0001.
		searchEdit.setText("0001");
		assertEquals(Arrays.asList("Alice Adams"), names(results));
		searchEdit.setText("\u5f20");
		assertEquals(Arrays.asList("\u5f20\u4f1f"), names(results));
		searchEdit.setText("qq");
		assertEquals(View.VISIBLE, none.getVisibility());
		// A search text containing a bracket matches nothing, and the results list is hidden as
		// well as the none text shown.
		searchEdit.setText("a(");
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		// An empty text hides the none text and removes the results adapter altogether.
		searchEdit.setText("");
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(null, results.getAdapter());

		searchEdit.setText("Al");
		results.performItemClick(null, 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + aliceId, view.getDataString());

		// search_clear empties the text but keeps search mode, and cancel then returns to the
		// section list.
		activity.findViewById(R.id.search_clear).performClick();
		assertEquals("", searchEdit.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_cancel_btn).getVisibility());
		activity.findViewById(R.id.search_cancel_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.section_list_view).getVisibility());
		assertEquals("", searchEdit.getText().toString());
	}

	/** Row 1 is Alice Adams. */
	private static Activity tapAlice(Class<? extends Activity> activityClass, Intent intent) {
		Activity activity = start(activityClass, intent);
		ListView list = (ListView) activity.findViewById(R.id.section_list_view);
		// Clicks position 1 together with child 1, which holds Alice Adams after "123 Taxi" in
		// sort order.
		list.performItemClick(list.getChildAt(1), 1, 1);
		return activity;
	}

	@Test
	public void tappedRowOpensPicksOrShowsDetail() {
		// Without a pick action, a tap on either screen opens the contact with ACTION_VIEW.
		Intent view = shadowOf(tapAlice(ContactsTab.class, new Intent())).getNextStartedActivity();
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + aliceId, view.getDataString());
		view = shadowOf(tapAlice(ContactsPickActivity.class, new Intent())).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());

		// With PICK_UP on the tab or PICK_UP_CONTACT on the picker, a tap returns the id in
		// contact_id with RESULT_OK and finishes the screen.
		for (Activity picker : Arrays.asList(
				tapAlice(ContactsTab.class, new Intent("org.ralvoto.contactlist.PICK_UP")),
				tapAlice(ContactsPickActivity.class, new Intent("org.ralvoto.contactlist.PICK_UP_CONTACT")))) {
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			assertEquals(aliceId, shadowOf(picker).getResultIntent().getStringExtra("contact_id"));
			assertTrue(picker.isFinishing());
		}

		// Adding show_detail to PICK_UP opens ContactDetailActivity with CONTACT_ID instead of
		// returning a result.
		Intent detail = shadowOf(tapAlice(ContactsTab.class,
				new Intent("org.ralvoto.contactlist.PICK_UP").putExtra("show_detail", true))).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(aliceId, detail.getStringExtra("CONTACT_ID"));

		Activity picker = start(ContactsPickActivity.class, new Intent("org.ralvoto.contactlist.PICK_UP_CONTACT"));
		picker.findViewById(R.id.cancelBtn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());

		Activity contacts = start(ContactsTab.class, new Intent());
		// The add button starts the detail screen in create mode.
		contacts.findViewById(R.id.addBtn).performClick();
		assertTrue(shadowOf(contacts).getNextStartedActivity().getBooleanExtra("creatnewcontact", false));
	}
}
