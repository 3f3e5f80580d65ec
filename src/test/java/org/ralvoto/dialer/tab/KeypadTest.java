/*
 * Exercises the keypad tab: key presses with tones, contact search by T9 letters and by phone
 * digits, result order, calling a match, adding the typed number to a contact, and folding the
 * keypad. setUp adds John Smith with one number and Jane Doe with two. The numbers are picked so
 * "1234" finds both contacts and "0208" finds only Jane. The type helper relies on the tab
 * assigning displayedContacts whenever a search result is shown.
 */
package org.ralvoto.dialer.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.TestData;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.ScaleLayout;
import org.ralvoto.dialerpro.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

/** The keypad tab: dial, find by T9 and number, call a match, add the number, collapse. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
	/**
	 * Jane's id, returned through the picker when the typed number is added to her.
	 */
	private String janeId;

	@Before
	public void setUp() {
		TestData.registerProviders();
		TestData.addContact("John Smith", "555-1234");
		janeId = TestData.addContact("Jane Doe", "555 9876", "0208 1234");
	}

	private static PhoneTab start() {
		PhoneTab tab = Robolectric.buildActivity(PhoneTab.class).setup().get();
		TestData.idle();
		return tab;
	}

	/** Types the input and waits for its search to be shown; returns the names shown. */
	private static List<String> type(PhoneTab tab, String input) {
		// Clearing the field first lets the loop tell this search's result apart from the previous
		// one.
		tab.displayedContacts = null;
		tab.digitsView.setText(input);
		// Idles at most 100 times; if displayedContacts never gets set, names are read from
		// whatever adapter is present.
		for (int i = 0; i < 100 && tab.displayedContacts == null; i++) {
			TestData.idle();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tab.resultContainer.getAdapter().getCount(); i++) {
			names.add(((ContactInfo) tab.resultContainer.getAdapter().getItem(i)).displayName);
		}
		return names;
	}

	@Test
	public void keysTypeWithTonesDeleteAndCall() {
		ShadowToneGenerator.reset();
		PhoneTab tab = start();
		for (int key : new int[] {R.id.key_5, R.id.key_star, R.id.key_0, R.id.key_pound}) {
			tab.findViewById(key).performClick();
		}
		assertEquals("5*0#", tab.digitsView.getText().toString());
		// Text appended straight to the field is dropped, so the field rejects "(".
		tab.digitsView.getText().append("(");
		assertEquals("5*0#", tab.digitsView.getText().toString());
		// The fourth tone played is the one for #, the last key pressed.
		assertEquals(ToneGenerator.TONE_DTMF_P, ShadowToneGenerator.getPlayedTones().get(3).type());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Delete removes the last character: "5*0#" becomes "5*0".
		tab.findViewById(R.id.key_delete).performClick();
		assertEquals("5*0", tab.digitsView.getText().toString());
		tab.findViewById(R.id.key_call).performClick();
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call URI keeps the typed digits, "*" included, as its scheme-specific part.
		assertEquals("5*0", call.getData().getSchemeSpecificPart());
	}

	@Test
	public void digitsFindContactsByT9LettersAndByNumber() {
		PhoneTab tab = start();
		// On a phone keypad 5 holds JKL and 7 holds PQRS, so "57" matches J and S of John Smith,
		// recorded as matchedKey "JohnS".
		assertEquals(Arrays.asList("John Smith"), type(tab, "57"));
		ContactInfo john = (ContactInfo) tab.displayedContacts.get(0);
		assertEquals("JohnS", john.matchedKey);
		assertEquals("555-1234", john.matchedNumber);
		// "5263" spells J-A-N-E in keypad letters.
		assertEquals(Arrays.asList("Jane Doe"), type(tab, "5263"));
		assertEquals(Arrays.asList("Jane Doe"), type(tab, "9876"));
		// "9876" occurs in Jane's first number, so that number is the one recorded as matched.
		assertEquals("555 9876", ((ContactInfo) tab.displayedContacts.get(0)).matchedNumber);
		// "1234" occurs in a number of each contact, and Jane is listed first.
		assertEquals(Arrays.asList("Jane Doe", "John Smith"), type(tab, "1234"));
		assertEquals(Arrays.asList("Jane Doe"), type(tab, "0208"));
		assertEquals(Arrays.asList(), type(tab, "0526"));
		tab.digitsView.setText("");
		// Clearing the digits leaves the results adapter with no items.
		assertEquals(0, tab.resultContainer.getAdapter().getCount());
	}

	/** Plain-digit matched numbers sort first, then the others by length, shortest first. */
	@Test
	public void searchResultsSortNumbersFirstThenByLength() {
		List<ContactInfo> results = new ArrayList<ContactInfo>();
		for (int i = 0; i < 60; i++) {
			ContactInfo contact = new ContactInfo();
			// Every third number has no space, such as "5553" for i = 3; the rest are "555 " plus
			// a suffix of "1234567", such as "555 67" for i = 5.
			contact.matchedNumber = i % 3 == 0 ? "555" + i : "555 " + "1234567".substring(i % 7);
			results.add(contact);
		}
		// A fixed seed gives a repeatable shuffle, so the sorted result cannot come from input
		// order.
		Collections.shuffle(results, new Random(1));
		Collections.sort(results, new ContactNumberComparator(null));
		for (int i = 1; i < results.size(); i++) {
			String before = results.get(i - 1).matchedNumber;
			String after = results.get(i).matchedNumber;
			// Each adjacent pair passes only if the earlier number has no space, or both have
			// spaces and the earlier one is no longer.
			assertTrue(before + " before " + after, !before.contains(" ")
					|| after.contains(" ") && before.length() <= after.length());
		}
	}

	@Test
	public void tappedMatchShowsAndCallsItsNumber() {
		PhoneTab tab = start();
		type(tab, "5263");
		tab.resultContainer.performItemClick(null, 0, 0);
		// A tapped match shows its number in a toast and calls that number.
		assertEquals("555 9876", ShadowToast.getTextOfLatestToast());
		assertEquals("555 9876", shadowOf(tab).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void addNumberToNewOrExistingContact() {
		PhoneTab tab = start();
		tab.digitsView.setText("5550000");
		tab.findViewById(R.id.key_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.string.ed_add_new_contact).performClick();
		Intent insert = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intents.Insert.ACTION, insert.getAction());
		assertEquals("5550000", insert.getStringExtra(Intents.Insert.PHONE));
		// Choosing a new contact sends the digits in the insert intent's PHONE extra and clears
		// the field.
		assertEquals("", tab.digitsView.getText().toString());

		tab.digitsView.setText("5550000");
		tab.findViewById(R.id.key_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.string.ed_add_to_existing_contact).performClick();
		Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals("org.ralvoto.contactlist.PICK_UP", pick.getAction());
		assertTrue(pick.getBooleanExtra("hide_title", false));
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact_id", janeId));
		Cursor phones = TestData.resolver().query(Phone.CONTENT_URI, new String[] {Phone.NUMBER},
				Phone.CONTACT_ID + "=?", new String[] {janeId}, Phone._ID);
		// The returned id gets the number as Jane's third phone row, which comes last in _ID
		// order.
		assertEquals(3, phones.getCount());
		phones.moveToLast();
		assertEquals("5550000", phones.getString(0));
		phones.close();
	}

	@Test
	public void pointIndicatorFoldsAndUnfoldsTheKeypad() {
		PhoneTab tab = start();
		ScaleLayout keypad = (ScaleLayout) tab.findViewById(R.id.keypad_layout);
		// The first click folds the keypad and hides the bottom panel with an up arrow; the second
		// restores both with a down arrow.
		tab.pointIndicator.performClick();
		assertEquals(ScaleLayout.Status.SCALE_STATUS, keypad.getStatus());
		assertEquals(View.GONE, keypad.getVisibility());
		assertEquals(View.GONE, tab.bottomPanel.getVisibility());
		assertEquals(R.drawable.btn_dail_point_up, shadowOf(tab.pointIndicator.getDrawable()).getCreatedFromResId());
		tab.pointIndicator.performClick();
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(View.VISIBLE, tab.bottomPanel.getVisibility());
		assertEquals(R.drawable.btn_dail_point_down, shadowOf(tab.pointIndicator.getDrawable()).getCreatedFromResId());
	}
}
