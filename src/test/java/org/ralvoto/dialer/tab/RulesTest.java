/*
 * Checks, under Robolectric, the rules the dialer's lists and searches rely on: how a contact's
 * search key and section letter are formed, how keypad digits and typed numbers match contacts in
 * PhoneTab, how ContactsTab filters by name, and how CallLogItemView names a call's weekday. Each
 * test builds its contacts through the contact helper, and the matching tests read the fields that
 * a successful match writes onto the contact.
 */
package org.ralvoto.dialer.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.model.RawContactItem;
import org.ralvoto.dialer.widget.BaseUtil;
import org.ralvoto.dialer.widget.CallLogItemView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the lists and searches rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Builds a test contact whose sort key also serves as its display name, with one phone item
	 * per given number; passing no numbers gives a contact with an empty phone list.
	 */
	private static ContactInfo contact(String sortKey, String... numbers) {
		ContactInfo contact = new ContactInfo();
		contact.sortKey = sortKey;
		contact.displayName = sortKey;
		for (String number : numbers) {
			contact.getPhones().add(new RawContactItem("1", number, "2", null));
		}
		return contact;
	}

	@Test
	public void searchKeysAndSections() {
		// The search key drops every space, even doubled and edge ones, and starts each word with
		// a capital while lowering the rest, so "john  SMITH" becomes "JohnSmith"; a null sort key
		// yields a null key.
		assertEquals("JohnSmith", contact("john  SMITH").getSearchKey());
		assertEquals("Ann", contact(" ann ").getSearchKey());
		assertNull(contact(null).getSearchKey());
		assertEquals("A", BaseUtil.getAlpha("anna"));
		assertEquals("#", BaseUtil.getAlpha("1 Taxi"));
		// Digits, and letters outside A to Z such as this one, fall into the "#" section, as do
		// null and empty names.
		assertEquals("#", BaseUtil.getAlpha("\u5f20"));
		assertEquals("#", BaseUtil.getAlpha(null));
		assertEquals("#", BaseUtil.getAlpha(""));
	}

	@Test
	public void keypadMatchesSearchKeysAndNumbers() {
		PhoneTab tab = new PhoneTab();
		ContactInfo john = contact("John Smith", "+1 (555) 123-4567");
		// Keypad "76" becomes the letter pattern [pqrs][mno], which the test expects to hit the
		// "Sm" of "JohnSmith", case-insensitively.
		assertTrue(tab.contains(john, "76", null, Pattern.compile("[pqrs][mno]", Pattern.CASE_INSENSITIVE)));
		// A successful match stores the matched part of the key and the contact's number on the
		// contact, so these reads are only meaningful after contains returned true.
		assertEquals("Sm", john.matchedKey);
		assertEquals("+1 (555) 123-4567", john.matchedNumber);
		// A contact with no search key never matches a keypad query.
		assertTrue(!tab.contains(contact(null), "5", null, Pattern.compile("[jkl]")));
		// The bare digits 5551234 must match the formatted number "+1 (555) 123-4567", so spaces,
		// brackets and dashes in the stored number do not block a match; the query itself is then
		// kept as the matched key.
		assertTrue(tab.matchesNumber(john, "5551234"));
		assertEquals("5551234", john.matchedKey);
		assertTrue(tab.matchesNumber(john, "+1555"));
		// The bracketed star query fails against a number with no star, yet below it matches
		// "*31#", where the star is present.
		assertTrue(!tab.matchesNumber(john, "[*]1"));
		assertTrue(tab.matchesNumber(contact("Star", "*31#"), "[*]31#"));
	}

	@Test
	public void contactsFilterByPrefixThenAnywhere() {
		ContactsTab tab = new ContactsTab();
		ContactInfo mary = contact("mary ann lee");
		// Both a dash-separated query of word initials and "annl", which starts inside the name,
		// are expected to match "mary ann lee"; "m-x" is not.
		assertTrue(tab.contains("m-a-l", mary));
		assertTrue(tab.contains("annl", mary));
		assertTrue(!tab.contains("m-x", mary));
		assertTrue(!tab.contains("a", contact(null)));
	}

	@Test
	public void weekdayOfACallComesFromWeek() {
		Calendar sunday = Calendar.getInstance();
		sunday.set(2026, Calendar.DECEMBER, 13);
		// The view is built with null attributes, which is enough for dateToWeek; the set day is a
		// Sunday, and six days later gives Saturday.
		CallLogItemView view = new CallLogItemView(RuntimeEnvironment.getApplication(), null);
		assertEquals("Sunday", view.dateToWeek(sunday.getTime()));
		sunday.add(Calendar.DAY_OF_MONTH, 6);
		assertEquals("Saturday", view.dateToWeek(sunday.getTime()));
	}
}
