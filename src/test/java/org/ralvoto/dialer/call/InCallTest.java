/*
 * Drives call states by setting the TelephonyManager shadow's state and broadcasting
 * ACTION_PHONE_STATE_CHANGED, then checks how CallManager attaches and detaches the IncallScreen
 * overlay. setUp zeroes the static callBaseTime and grants READ_PHONE_STATE before each test. The
 * tests follow the overlay's keyboard into the contacts and keypad screens and return from
 * contacts to the overlay. They also walk the More tab's settings, home page, about dialog and app
 * hub row.
 */
package org.ralvoto.dialer.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.TestData;
import org.ralvoto.dialer.tab.AppHubAdapter;
import org.ralvoto.dialer.tab.CallSettingsActivity;
import org.ralvoto.dialer.tab.ContactsTab;
import org.ralvoto.dialer.tab.MoreTab;
import org.ralvoto.dialer.tab.PhoneTab;
import org.ralvoto.dialer.widget.IncallScreen;
import org.ralvoto.dialerpro.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-call overlay with its keyboard, the contacts during a call, and the More tab. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
	private Application app;

	@Before
	public void setUp() {
		TestData.registerProviders();
		app = RuntimeEnvironment.getApplication();
		// callBaseTime is static and survives between tests, so it is zeroed here before each one.
		CallScreenSettings.callBaseTime = 0;
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
	}

	private void callState(int state, String extra) {
		// The shadow's call state and the broadcast's extra are both set, so code reading either
		// source sees the same state.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extra));
		// The broadcast's work is drained before returning, so callers can assert on the overlay
		// straight away.
		TestData.idle();
	}

	private IncallScreen offHook() {
		// The show_call_screen setting is turned on first, because without it going off hook
		// attaches no overlay, as the first test checks.
		CallScreenSettings.putBoolean(app, "show_call_screen", true);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		return CallManager.getInstance(app).getIncallScreen();
	}

	@Test
	public void overlayShowsWhileOffHookWhenTheSettingsAskAndGoesWhenTheCallEnds() {
		// show_call_screen is not yet set in this test, so going off hook leaves getIncallScreen
		// null.
		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertNull(CallManager.getInstance(app).getIncallScreen());
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);

		IncallScreen screen = offHook();
		assertTrue(screen.isAttachedToWindow());
		// With the setting on, going off hook stores a start time greater than zero, and the clock
		// built from it reads 0:00 at once.
		assertTrue(CallScreenSettings.callBaseTime > 0);
		assertEquals("0:00", ((TextView) screen.findViewById(R.id.call_time)).getText().toString());
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(!screen.isAttachedToWindow());
		// Ending the call detaches the overlay and zeroes callBaseTime again.
		assertEquals(0, CallScreenSettings.callBaseTime);
	}

	@Test
	public void keyboardMutesSwitchesSpeakerAndOpensContactsOrKeypad() {
		IncallScreen screen = offHook();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The first mute tap mutes and switches the button to its highlighted background; the
		// second tap unmutes.
		screen.findViewById(R.id.mute_parent_layout).performClick();
		assertTrue(audio.isMicrophoneMute());
		assertEquals(R.drawable.bg_dail_btnlefttop_blue_hov,
				shadowOf(screen.findViewById(R.id.mute_parent_layout).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.mute_parent_layout).performClick();
		assertTrue(!audio.isMicrophoneMute());
		screen.findViewById(R.id.speaker_parent_layout).performClick();
		assertTrue(audio.isSpeakerphoneOn());

		// The contacts tap detaches the overlay and starts ContactsTab in a new task, with the
		// PICK_UP action and show_detail set.
		screen.findViewById(R.id.contacts_parent_layout).performClick();
		TestData.idle();
		assertTrue(!screen.isAttachedToWindow());
		Intent contacts = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactsTab.class.getName(), contacts.getComponent().getClassName());
		assertEquals("org.ralvoto.contactlist.PICK_UP", contacts.getAction());
		assertTrue(contacts.getBooleanExtra("show_detail", false));
		assertTrue((contacts.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The overlay is attached again by hand because the contacts tap detached it, so the
		// keypad tap starts from the same state.
		CallManager.getInstance(app).attachIncallScreen(screen);
		screen.findViewById(R.id.keyPad_parent_layout).performClick();
		assertEquals(PhoneTab.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactsBackDuringACallShowsTheOverlayAgainWithItsHighlights() {
		IncallScreen screen = offHook();
		screen.findViewById(R.id.mute_parent_layout).performClick();
		screen.findViewById(R.id.contacts_parent_layout).performClick();
		TestData.idle();
		// The started intent builds the contacts activity, whose phone_time text shows the running
		// call time beginning with 0:0.
		ContactsTab contacts = Robolectric.buildActivity(ContactsTab.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		TestData.idle();
		assertTrue(((TextView) contacts.findViewById(R.id.phone_time)).getText().toString().startsWith("0:0"));
		// Going back from contacts during the call finishes the activity, attaches the overlay
		// again and clears state_change. The mute highlight set before leaving is still shown.
		contacts.findViewById(R.id.backBtn).performClick();
		TestData.idle();
		assertTrue(contacts.isFinishing());
		assertTrue(screen.isAttachedToWindow());
		assertTrue(!CallScreenSettings.getBoolean(app, "state_change", true));
		assertEquals(R.drawable.bg_dail_btnlefttop_blue_hov,
				shadowOf(screen.findViewById(R.id.mute_parent_layout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void moreTabOpensSettingsHomePageAndAbout() {
		MoreTab more = Robolectric.buildActivity(MoreTab.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.listview_activity);
		// Rows 0, 1 and 2 of the More list open call settings, the home page and the about dialog.
		// Each result is read back through a shadow before the next tap.
		list.performItemClick(null, 0, 0);
		Intent settings = shadowOf(more).getNextStartedActivity();
		CallSettingsActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, settings).setup().get();
		((CheckBox) activity.findViewById(R.id.outgoing_call_screen)).performClick();
		assertTrue(CallScreenSettings.getBoolean(app, "outgoing_call_screen", false));

		list.performItemClick(null, 1, 1);
		Intent home = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		// The home page URL carries the client id as a clientID query parameter.
		assertTrue(home.getDataString().contains("clientID=" + cn.fmsoft.common.client.ClientIdHelper.getClientId(app)));

		list.performItemClick(null, 2, 2);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(about);
		assertEquals("Dialer Pro, version 1.0", shadowOf(about).getMessage().toString());

		// The first row of an AppHubAdapter built with null as its second argument shows only the
		// text More apps.
		assertEquals("More apps", TestData.shownText(new AppHubAdapter(more, null).getView(0, null, list)));
	}
}
