/*
 * Bottom button panel of the in-call screen, with mute, keypad, speaker and contacts areas wired
 * up in onFinishInflate. A click on mute or speaker picks that area's background from BaseUtil's
 * current state, then passes the view id to CallActionListener.onBack; the keypad area calls the
 * ringing callback when one is set. On attach, the labels are set from string resources, and the
 * backgrounds are reset unless the "state_change" setting is true, in which case the setting is
 * cleared instead. setCallback must be called before any click, because onClick uses callback
 * without a null check.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralvoto.dialer.common.CallActionListener;
import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialerpro.R;

public class CallScreenKeyBoradLayout extends LinearLayout implements View.OnClickListener{

	private LinearLayout muteLayout;
	private LinearLayout keyPadLayout;
	private LinearLayout speakerLayout;
	private LinearLayout contactsLayout;
	
	private TextView muteText;
	private TextView keyPadText;
	private TextView speakerText;
	private TextView addCallText;
	private TextView holdText;
	private TextView contactsText;
	
	private CallActionListener callback;
	
	private IncallScreen.onRingingCallBack ringingCallback;
	
	public CallScreenKeyBoradLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallScreenKeyBoradLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation ends, so the lookups and listeners are set here.
		init();
	}

	public void init() {
		speakerLayout = (LinearLayout)findViewById(R.id.speaker_parent_layout);
		keyPadLayout = (LinearLayout)findViewById(R.id.keyPad_parent_layout);
		muteLayout = (LinearLayout)findViewById(R.id.mute_parent_layout);
		contactsLayout = (LinearLayout)findViewById(R.id.contacts_parent_layout);

		muteText = (TextView)findViewById(R.id.mute);
		keyPadText = (TextView)findViewById(R.id.keyPad);
		speakerText = (TextView)findViewById(R.id.speaker);
		addCallText = (TextView)findViewById(R.id.addCall);
		holdText = (TextView)findViewById(R.id.hold);
		contactsText = (TextView)findViewById(R.id.contacts);

		speakerLayout.setOnClickListener(this);
		keyPadLayout.setOnClickListener(this);
		muteLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
	}

	public void setCallback(CallActionListener callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.mute_parent_layout:
			// The background follows the mute state read before onBack runs: muted gives the plain
			// selector, unmuted gives the blue highlight.
			if(BaseUtil.getIsMute(getContext())){
				muteLayout.setBackgroundResource(R.drawable.bg_dail_btnlefttop_selector);
			}else{
				muteLayout.setBackgroundResource(R.drawable.bg_dail_btnlefttop_blue_hov);
			}
			callback.onBack(view.getId());
			break;
		case R.id.keyPad_parent_layout:
			// With a ringing callback set, a keypad click goes only to that callback. Without one,
			// control falls through to the contacts case and reaches onBack with the keypad id.
			if(ringingCallback != null){
				ringingCallback.onRinging();
				break;
			}
		case R.id.contacts_parent_layout:
			callback.onBack(view.getId());
			break;
		case R.id.speaker_parent_layout:
			//speaker button
			if(BaseUtil.getIsSpeaker(getContext())){
				speakerLayout.setBackgroundResource(R.drawable.bg_dail_btnrighttop_selector);
			}else{
				speakerLayout.setBackgroundResource(R.drawable.bg_dail_btnrighttop_blue_h);
			}
			callback.onBack(view.getId());
			break;
		}
		
	}
	
	public void setOnRingingCallListener(IncallScreen.onRingingCallBack ringingCallback){
		this.ringingCallback = ringingCallback;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A true "state_change" keeps the current backgrounds for this attach only, because the
		// setting is then reset to false; otherwise both toggles go back to their default
		// selectors.
		if (!CallScreenSettings.getBoolean(getContext().getApplicationContext(), "state_change", false)) {
			speakerLayout.setBackgroundResource(R.drawable.bg_dail_btnrighttop_selector);
			muteLayout.setBackgroundResource(R.drawable.bg_dail_btnlefttop_selector);
		}else{
			CallScreenSettings.putBoolean(getContext().getApplicationContext(), "state_change",false);
		}
		
		// The labels are set again from resources on every attach.
		muteText.setText(getContext().getResources().getString(R.string.ed_keyborad_mute));
		keyPadText.setText(getContext().getResources().getString(R.string.ed_keyborad_close));
		speakerText.setText(getContext().getResources().getString(R.string.ed_keyborad_speaker));
		addCallText.setText(getContext().getResources().getString(R.string.ed_keyborad_add_call));
		holdText.setText(getContext().getResources().getString(R.string.ed_keyborad_hold));
		contactsText.setText(getContext().getResources().getString(R.string.ed_keyborad_contacts));
	}
	
}
