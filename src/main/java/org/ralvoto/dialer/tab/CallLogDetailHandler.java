/*
 * Runs on the handler's thread and applies the number type and the contact flag, computed by
 * CallLogDetailQueryTask, to the detail activity's views.
 */
package org.ralvoto.dialer.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.ralvoto.dialerpro.R;

final class CallLogDetailHandler extends Handler {

	final CallLogDetailActivity activity;

	CallLogDetailHandler(CallLogDetailActivity callLogDetailActivity) {
		activity = callLogDetailActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 1001 is the code CallLogDetailQueryTask sends.
		case 1001:
			Bundle bundle = msg.getData();
			String numberType = bundle.getString("numberType");

			// A missing flag counts as not in contacts. A known contact also has its message
			// button hidden and a "none" message shown.
			activity.inContacts = bundle.getBoolean("inContacts", false);
			activity.numberTypeView.setText(numberType);
			if (!activity.inContacts)
				break;
			activity.messageButton.setVisibility(View.GONE);
			activity.noMessageView.setVisibility(View.VISIBLE);
			activity.messageLabel.setText(R.string.ed_calllog_none_mms);
			break;
		}
	}
}
