/*
 * Inflates the overlay layout into itself, keeps the call-time clock, and registers itself as the
 * keyboard's CallActionListener, so each keyboard tap arrives in onBack with the tapped view's id.
 * Mute and speaker taps flip the AudioManager state in place. Contacts and keypad taps stop the
 * clock, detach the overlay through CallManager and start the chosen activity. startCallTime reads
 * the static CallScreenSettings.callBaseTime, so that value has to be set before it is called.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.ralvoto.dialer.call.CallManager;
import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialer.common.CallActionListener;
import org.ralvoto.dialer.tab.ContactsTab;
import org.ralvoto.dialer.tab.PhoneTab;
import org.ralvoto.dialerpro.R;

/**
 * The overlay shown over the phone's call screen: the call time and the in-call keyboard, whose
 * taps it carries out.
 */
public class IncallScreen extends LinearLayout implements CallActionListener {
	public interface onRingingCallBack {
		void onRinging();
	}

	private final DigitalClock callTime;

	public IncallScreen(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.incall_screen, this, true);
		callTime = (DigitalClock) findViewById(R.id.call_time);
		((CallScreenKeyBoradLayout) findViewById(R.id.call_keyboard)).setCallback(this);
	}

	/** Counts the call time from CallScreenSettings.callBaseTime. */
	public void startCallTime() {
		callTime.setBaseTimeInMillis(CallScreenSettings.callBaseTime);
		callTime.start();
	}

	@Override
	public void onBack(int viewId) {
		// Each toggle reads the current state and sets its opposite, so two taps restore the
		// starting state.
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		if (viewId == R.id.mute_parent_layout) {
			audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
		} else if (viewId == R.id.speaker_parent_layout) {
			audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
		} else if (viewId == R.id.contacts_parent_layout) {
			open(new Intent("org.ralvoto.contactlist.PICK_UP").setClass(getContext(), ContactsTab.class));
		} else if (viewId == R.id.keyPad_parent_layout) {
			open(new Intent(getContext(), PhoneTab.class));
		}
	}

	/** Hides the overlay and opens the screen in a new task. */
	private void open(Intent intent) {
		// The clock is stopped before the overlay leaves the window. The activity is then started
		// from the view's context, which needs FLAG_ACTIVITY_NEW_TASK whenever that context is not
		// an activity.
		callTime.stop();
		CallManager.getInstance(getContext()).detachIncallScreen();
		intent.putExtra("show_detail", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
