/*
 * Builds a detail screen for the call-log rows whose ids arrive as an int array extra. It queries
 * exactly those rows, takes the name, number and type of the first row as the group, and collects
 * every row's id and call type icon. If no row matches, the screen closes. The call area dials the
 * number, the message button sends an SMS, and CallLogDetailQueryTask is started on its own thread
 * with the activity and the group.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import org.ralvoto.dialer.model.CallLogBean;
import org.ralvoto.dialer.widget.BaseUtil;
import org.ralvoto.dialer.widget.CallTypeIconsView;
import org.ralvoto.dialerpro.R;

/**
 * One group of calls (EXTRA_CALL_LOG_IDS): the number and name, the number's type, the type of each
 * call, and buttons to call and to send a message.
 */
public class CallLogDetailActivity extends MultiLanguageBaseActivity implements View.OnClickListener {
	Context context;
	final Handler handler = new CallLogDetailHandler(this);
	View callButton;
	TextView numberView;
	TextView numberTypeView;
	View messageButton;
	View noMessageView;
	TextView messageLabel;
	/** Whether the number is in the contacts. */
	boolean inContacts;
	private CallLogBean callLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log_detail_activity);
		context = this;
		numberView = (TextView) findViewById(R.id.detail_number);
		numberTypeView = (TextView) findViewById(R.id.detail_number_type);
		callButton = findViewById(R.id.call_area);
		messageButton = findViewById(R.id.message_btn);
		noMessageView = findViewById(R.id.no_message_layout);
		messageLabel = (TextView) findViewById(R.id.message_label);
		CallTypeIconsView icons = (CallTypeIconsView) findViewById(R.id.call_type_icons);
		int[] ids = getIntent().getIntArrayExtra("EXTRA_CALL_LOG_IDS");
		// One placeholder per id: for ids {5, 9, 12} the selection becomes "_id IN (?,?,?)" with
		// args "5", "9", "12".
		StringBuilder selection = new StringBuilder(Calls._ID + " IN (");
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			selection.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		Cursor cursor = getContentResolver().query(Calls.CONTENT_URI, CalllogTab.PROJECTION,
				selection.append(")").toString(), args, Calls.DEFAULT_SORT_ORDER);
		// Under Calls.DEFAULT_SORT_ORDER (newest first), the first row supplies the group's name,
		// number and type. Every row, the first included, adds its id and an icon.
		while (cursor.moveToNext()) {
			if (callLog == null) {
				callLog = CalllogTab.readCallLog(cursor);
			}
			callLog.getIds().add(cursor.getInt(0));
			// Column 3 is Calls.TYPE, by the order of CalllogTab.PROJECTION.
			icons.add(cursor.getInt(3));
		}
		cursor.close();
		// With no matching row there is nothing to show. Returning here keeps the code below from
		// reading a null callLog.
		if (callLog == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.detail_name)).setText(
				TextUtils.isEmpty(callLog.getName()) ? callLog.getNumber() : callLog.getName());
		numberView.setText(callLog.getNumber());
		callButton.setOnTouchListener(new CallLogDetailTouchListener(this));
		callButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		// The rest of the lookup runs off the main thread, given this activity and the built
		// group.
		new Thread(new CallLogDetailQueryTask(this, callLog)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_area:
			// ACTION_CALL places the call directly rather than opening a dialer, so it needs the
			// CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", callLog.getNumber(), null)));
			break;
		case R.id.message_btn:
			BaseUtil.sendSMS(this, callLog.getNumber());
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}
}
