package org.ralvoto.dialer.call;

import android.content.Context;
import android.graphics.PixelFormat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import org.ralvoto.dialer.widget.IncallScreen;

/**
 * Keeps the in-call overlay: adds it to the window manager while a call is off-hook and the
 * settings ask for it, and takes it away when the call ends.
 */
public class CallManager {
	private static CallManager instance;
	private final Context context;
	private IncallScreen incallScreen;

	private CallManager(Context context) {
		this.context = context;
	}

	public static synchronized CallManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new CallManager(app);
		}
		return instance;
	}

	public IncallScreen getIncallScreen() {
		return incallScreen;
	}

	/** The phone's call state: 0 idle, 1 ringing, 2 off-hook. */
	public int getCallState() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
	}

	public void attachIncallScreen(IncallScreen screen) {
		incallScreen = screen;
		if (screen.getParent() == null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
			windowManager().addView(screen, params);
		}
	}

	public void showIncallScreen() {
		incallScreen.setVisibility(View.VISIBLE);
	}

	public void detachIncallScreen() {
		if (incallScreen != null && incallScreen.getParent() != null) {
			windowManager().removeView(incallScreen);
		}
	}

	/** Shows the overlay when a call goes off-hook, and removes it when the call ends. */
	void onCallStateChanged(int state) {
		if (state == TelephonyManager.CALL_STATE_OFFHOOK
				&& (CallScreenSettings.getBoolean(context, "show_call_screen", false)
						|| CallScreenSettings.getBoolean(context, "outgoing_call_screen", false))) {
			if (CallScreenSettings.callBaseTime == 0) {
				CallScreenSettings.callBaseTime = System.currentTimeMillis();
			}
			if (incallScreen == null) {
				incallScreen = new IncallScreen(context);
			}
			attachIncallScreen(incallScreen);
			showIncallScreen();
			incallScreen.startCallTime();
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			detachIncallScreen();
			incallScreen = null;
			CallScreenSettings.callBaseTime = 0;
		}
	}

	private WindowManager windowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
