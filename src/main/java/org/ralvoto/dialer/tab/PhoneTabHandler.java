/*
 * Carries out PhoneTab UI work on the handler's thread, chosen by message code. The codes clear
 * the digits, refresh the dialer, set the number label, show search results, replace the digits,
 * relayout results, reset input or reload contacts. Other codes are ignored.
 */
package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

final class PhoneTabHandler extends Handler {

	final PhoneTab tab;

	PhoneTabHandler(PhoneTab phoneTab) {
		tab = phoneTab;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			tab.digitsView.getText().clear();
			break;
		case 201:
			tab.refreshDialer();
			break;
		case 202:
			String number = (String) msg.obj;
			tab.numberLabel.setText(number);
			break;
		// PhoneTabSearchThread sends 203 with the query it searched as obj.
		case 203:
			String result = (String) msg.obj;
			tab.showSearchResult(result);
			break;
		case 204:
			Editable digits = tab.digitsView.getText();
			String newNumber = (String) msg.obj;
			// The whole text is replaced with the string in obj. afterTextChanged is then called
			// directly, so the tab reacts to the new digits.
			digits.replace(0, digits.length(), newNumber);
			tab.afterTextChanged(digits);
			break;
		case 205:
			tab.resultContainer.requestLayout();
			break;
		case 208:
			tab.resetInput();
			break;
		case 207:
			tab.loadContacts(true);
			break;
		default:
			break;
		}
	}
}
