/*
 * Binds two checkboxes to boolean preferences of the same names. Each box keeps its preference key
 * as its tag, starts from the saved value (false when unset), and writes each change back at once,
 * so one listener serves both boxes. CallManager reads these keys when a call goes off-hook.
 */
package org.ralvoto.dialer.tab;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialerpro.R;

/**
 * The call screen settings: whether the in-call overlay shows on calls (show_call_screen) and on
 * outgoing calls (outgoing_call_screen).
 */
public class CallSettingsActivity extends MultiLanguageBaseActivity implements CompoundButton.OnCheckedChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_settings_layout);
		bind(R.id.show_call_screen, "show_call_screen");
		bind(R.id.outgoing_call_screen, "outgoing_call_screen");
	}

	/**
	 * The saved state is set before the listener is attached, so restoring it does not write it
	 * straight back.
	 */
	private void bind(int id, String key) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setTag(key);
		box.setChecked(CallScreenSettings.getBoolean(this, key, false));
		box.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The tag set in bind tells which preference key this box owns.
		CallScreenSettings.putBoolean(this, (String) button.getTag(), checked);
	}
}
