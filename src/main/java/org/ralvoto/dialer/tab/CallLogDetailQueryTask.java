/*
 * Looks up whether the call entry's number is a saved contact, and its number-type label. It sends
 * both to the activity's handler as message 1001, whose keys CallLogDetailHandler reads.
 */
package org.ralvoto.dialer.tab;

import android.os.Bundle;
import android.os.Message;

import org.ralvoto.dialer.model.CallLogBean;
import org.ralvoto.dialer.util.ContactUtil;

final class CallLogDetailQueryTask implements Runnable {
	final CallLogDetailActivity activity;
	CallLogBean callEntry;

	public CallLogDetailQueryTask(CallLogDetailActivity callLogDetailActivity, CallLogBean callLogEntry) {
		activity = callLogDetailActivity;
		callEntry = callLogEntry;
	}

	@Override
	public final void run() {
		boolean isInContacts = ContactUtil.isInContacts(activity.context,
				callEntry.getNumber());

		String numberType = ContactUtil.getNumberType(
				activity.context, callEntry.getNumberType());
		// The bundle keys must match the strings CallLogDetailHandler reads, or it falls back to
		// null and false.
		Message message = Message.obtain();
		message.what = 1001;
		Bundle bundle = new Bundle();
		bundle.putString("numberType", numberType);
		bundle.putBoolean("inContacts", isInContacts);
		message.setData(bundle);
		activity.handler.sendMessage(message);
	}
}
