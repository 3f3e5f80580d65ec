package org.ralvoto.dialer.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the phone's call state change and has CallManager show or remove the in-call overlay.
 */
public class CallStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CallManager callManager = CallManager.getInstance(context);
		callManager.onCallStateChanged(callManager.getCallState());
	}
}
