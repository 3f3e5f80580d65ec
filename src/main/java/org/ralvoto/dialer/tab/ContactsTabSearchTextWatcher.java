package org.ralvoto.dialer.tab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches the contacts tab for each new text of its search field; an empty text clears the
 * results.
 */
final class ContactsTabSearchTextWatcher implements TextWatcher {
	final ContactsTab contactsTab;

	ContactsTabSearchTextWatcher(ContactsTab contactsTab) {
		this.contactsTab = contactsTab;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			contactsTab.setSearchAdapter(s.toString());
		} else {
			contactsTab.searchListView.setAdapter(null);
			contactsTab.searchNoneText.setVisibility(View.GONE);
		}
	}
}
