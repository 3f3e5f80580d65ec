package org.ralvoto.dialer.tab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches the contact picker for each new text of its search field; an empty text clears the
 * results.
 */
final class ContactsPickSearchTextWatcher implements TextWatcher {
	final ContactsPickActivity activity;

	ContactsPickSearchTextWatcher(ContactsPickActivity activity) {
		this.activity = activity;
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
			activity.setSearchAdapter(s.toString());
		} else {
			activity.searchListView.setAdapter(null);
			activity.searchNoneText.setVisibility(View.GONE);
		}
	}
}
