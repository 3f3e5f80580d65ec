/*
 * Runs one contact search off the UI thread. Holding tab.searchLock makes runs wait for one
 * another. Each run waits until contact loading ends, fills fresh result lists on the tab, and
 * posts message 203 with the query unless it was cancelled. Setting the volatile cancelled flag
 * stops the contact loop and suppresses that message.
 */
package org.ralvoto.dialer.tab;

import android.os.Message;
import android.util.Log;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialer.util.T9Letters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

final class PhoneTabSearchThread extends Thread {

	private final String query;
	final PhoneTab tab;

	public volatile boolean cancelled;

	public PhoneTabSearchThread(PhoneTab phoneTab, String query) {
		tab = phoneTab;
		this.query = query;
	}

	@Override
	public final void run() {
		synchronized (tab.searchLock) { 
			// New lists are assigned before matching, so the tab's fields point at this run's
			// results.
			tab.searchResults = new ArrayList();
			tab.extraSearchResults = new ArrayList();
			// Polls every 300 ms until loading is false. An interrupt is only printed, and the
			// wait continues.
			while (tab.loading) {
				try {
					sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			matchContacts(query, tab.searchResults, tab.extraSearchResults);
			if (!cancelled) { 

				Message msg = new Message();	
				msg.obj = query;
				msg.what = 203;
				tab.handler.sendMessage(msg);	
			}
		}

	}

	private void matchContacts(String input, List results, List extraResults) {
		// '*' is wrapped in a character class because the input is later compiled into regular
		// expressions.
		input = input.replace("*", "[*]");
		// A load is requested only when neither contact list exists and no load is running.
		if (!tab.loading && tab.allContacts == null && tab.cachedContacts == null) {
			tab.loadContacts(false);
		}
		extraResults.clear();
		results.clear();
		// T9 matching runs only when it is enabled and the input does not start with 1, 0 or +.
		// All other input uses number matching only.
		if (CallScreenSettings.t9SearchEnabled && !input.startsWith("1")
				&& !input.startsWith("0")
				&& !input.startsWith("+")) {

			// digits become their keypad letters, separated by "-"
			StringBuffer number = new StringBuffer();
			for (int i = 0; i < input.length(); i++) {

				// Each digit becomes its T9Letters.digitLetters entry, at index char minus '0'. For
				// example, '2' gives entry 2. Other characters are kept as they are.
				number.append(input.charAt(i) <= '9'
						&& input.charAt(i) >= '0' ? T9Letters.digitLetters[input
						.charAt(i) - '0']
						: Character.valueOf(input.charAt(i)));

				// Entries are joined with "-". For example, "23" gives entry 2, then "-", then
				// entry 3.
				if (i != input.length() - 1) {
					number.append("-");
				}
			}

			String toT9String = number.toString();
			Pattern prefixPattern = null;
			// Only inputs shorter than 6 characters get a prefix pattern. Each "-" becomes
			// [*+#a-z]*, which allows lowercase letters or *, +, # between the uppercase letters
			// of neighbouring digits. Longer inputs pass a null prefix pattern to contains.
			if (input.length() < 6) {

				prefixPattern = Pattern.compile("^"
						+ toT9String
								.toUpperCase()
								.replace("-", "[*+#a-z]*"));
			}
			// The separators are dropped and '+' is escaped.
			Pattern anywherePattern = Pattern.compile(toT9String
					.replace("-", "").replace("+", "[+]"), Pattern.CASE_INSENSITIVE);
			for (Iterator iterator = tab.allContacts.iterator(); iterator
					.hasNext();) {
				ContactInfo contact = (ContactInfo) iterator
						.next();
				if (cancelled) {
					break;
				}
				// Match fields are cleared before each test so values from an earlier search do
				// not remain. An empty matchedNumber sorts as non-numeric.
				contact.matchedNumber = "";
				contact.matchedKey = "";
				contact.matchedName = "";
				// A contact is added at most once: a name/pattern match is tried first, then a
				// number match.
				if (tab.contains(contact, input, prefixPattern, anywherePattern)) {

					results.add(contact);
				} else if (tab.matchesNumber(contact, input)) {

					results.add(contact);
				}
			}

			Collections.sort(results, new ContactNumberComparator(tab));
		} else {
			for (Iterator iterator = tab.allContacts.iterator(); iterator
					.hasNext();) {

				// Cancellation is checked before next, so the loop stops without reading further
				// contacts.
				if (!cancelled) {
					ContactInfo contact = (ContactInfo) iterator
							.next();
					contact.matchedNumber = "";
					contact.matchedKey = "";
					contact.matchedName = "";
					// On this path an exception from matchesNumber is logged and that contact is
					// skipped. The search continues.
					try {

						if (tab.matchesNumber(contact, input)) {
							results.add(contact);
						}
					} catch (Exception e) {
						Log.e("null", "PhoneTat Exception e="
								+ e.getMessage());
					}
				} else {
					break;
				}
			}

		}

	}
}
