/*
 * Loads the whole call log through CalllogQueryHandler, groups consecutive rows into CallLogBean
 * entries in showCallLogs, and gives the list to one FmCallLogAdapter. A content observer on the
 * call log is registered in onCreate and removed in onDestroy. Screen updates are sent to
 * CalllogTabHandler as numbered messages. Which rows have an open delete button is shared with the
 * adapter through the static hasDelButShow and FmCallLogAdapter.statusMap.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ralvoto.dialer.model.CallLogBean;
import org.ralvoto.dialer.widget.CallLogContentObserver;
import org.ralvoto.dialer.widget.FmCallLogAdapter;
import org.ralvoto.dialerpro.R;

/**
 * The call log, newest first, with consecutive calls of one number and type grouped; all calls or
 * the missed ones only.
 */
public class CalllogTab extends MultiLanguageBaseActivity implements View.OnClickListener {
	/** Day names by Calendar.DAY_OF_WEEK - 1. */
	public static final String[] WEEK = {
			"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
	};
	/** Whether a row's delete button is open. */
	public static boolean hasDelButShow = false;
	/** Read by position in readCallLog. */
	static final String[] PROJECTION = {
			Calls._ID, Calls.NUMBER, Calls.DATE, Calls.TYPE, Calls.CACHED_NAME, Calls.CACHED_NUMBER_TYPE
	};

	ListView listView;
	FmCallLogAdapter adapter;
	/** Every group, and the missed ones. */
	List callLogList = new ArrayList();
	List filteredList = new ArrayList();
	/**
	 * Edit mode, flipped by the title button only while no delete button is open.
	 */
	boolean showIcon = false;
	/**
	 * True while the missed-calls button is selected.
	 */
	boolean showFiltered = false;
	Button titleEditButton;
	private Button allButton;
	private Button missedButton;
	final Handler handler = new CalllogTabHandler(this);
	private AsyncQueryHandler queryHandler;
	private CallLogContentObserver contentObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_tab_layout);
		listView = (ListView) findViewById(R.id.calllog_list);
		titleEditButton = (Button) findViewById(R.id.title_edit_btn);
		titleEditButton.setOnClickListener(this);
		allButton = (Button) findViewById(R.id.all_calls_btn);
		allButton.setOnClickListener(this);
		allButton.setSelected(true);
		missedButton = (Button) findViewById(R.id.missed_calls_btn);
		missedButton.setOnClickListener(this);
		queryHandler = new CalllogQueryHandler(this, getContentResolver());
		contentObserver = new CallLogContentObserver(this, handler);
		getContentResolver().registerContentObserver(Calls.CONTENT_URI, true, contentObserver);
		// First load, made after the observer is registered; the token is handed back with the
		// query result.
		reFreshData(11002);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer was built with this activity and its handler, so it is removed here and
		// does not outlive the screen.
		getContentResolver().unregisterContentObserver(contentObserver);
	}

	void reFreshData(int token) {
		// No selection, so every call is read, newest first.
		queryHandler.startQuery(token, null, Calls.CONTENT_URI, PROJECTION, null, null, Calls.DEFAULT_SORT_ORDER);
	}

	/** Groups the calls into callLogList and filteredList, and shows them. */
	void showCallLogs(Cursor cursor) {
		// A row joins the current group only if it has the same type and the same number as that
		// group; otherwise it starts a new group. For the rows A missed, A missed, A incoming, B
		// missed, the groups are [A missed x2], [A incoming] and [B missed], and filteredList gets
		// the first and the last. TextUtils.equals treats two null numbers as equal.
		if (cursor != null) {
			CallLogBean group = null;
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				int type = cursor.getInt(3);
				if (group == null || group.getType() != type || !TextUtils.equals(group.getNumber(), number)) {
					group = readCallLog(cursor);
					callLogList.add(group);
					if (type == Calls.MISSED_TYPE) {
						filteredList.add(group);
					}
				}
				group.getIds().add(cursor.getInt(0));
			}
			cursor.close();
		}
		// statusMap is keyed by list position (see onClick), and those positions no longer match
		// after a reload.
		FmCallLogAdapter.statusMap.clear();
		// The adapter is created only once, over callLogList; later loads fill the same list
		// object.
		if (adapter == null) {
			adapter = new FmCallLogAdapter(this, callLogList, handler);
			listView.setAdapter(adapter);
		}
		// dispatchMessage handles the message now, on this thread, instead of queueing it as
		// sendMessage does.
		handler.dispatchMessage(handler.obtainMessage(10015));
	}

	/** A call of a cursor over PROJECTION, without its ids. */
	static CallLogBean readCallLog(Cursor cursor) {
		// Reads by PROJECTION position: 3 type, 4 cached name, 1 number, 5 cached number type, 2
		// date.
		return new CallLogBean(cursor.getInt(3), cursor.getString(4), cursor.getString(1), cursor.getInt(5),
				cursor.getLong(2));
	}

	void dialAction(CallLogBean callLog) {
		startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", callLog.getNumber(), null)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_edit_btn:
			// While a delete button is open, the title button closes the open buttons instead of
			// toggling edit mode.
			if (!hasDelButShow) {
				showIcon = !showIcon;
				titleEditButton.setText(showIcon ? R.string.elp_notification_finish_text : R.string.elp_notification_edit_text);
				titleEditButton.setBackgroundResource(showIcon ? R.drawable.btn_done : R.drawable.btn_blue_normal);
				handler.sendEmptyMessage(10015);
			} else {
				// Closes the open delete buttons and leaves edit mode as it is.
				for (Map.Entry<Integer, Boolean> entry : FmCallLogAdapter.statusMap.entrySet()) {
					if (entry.getValue()) {
						// One message for each open row, with that row's position in its data.
						Message message = handler.obtainMessage(10012);
						Bundle data = new Bundle();
						data.putInt("position", entry.getKey());
						message.setData(data);
						handler.sendMessage(message);
					}
				}
				hasDelButShow = false;
				handler.sendEmptyMessage(10014);
			}
			break;
		case R.id.all_calls_btn:
		case R.id.missed_calls_btn:
			// Both filter buttons share this branch, and their selected states are always kept
			// opposite.
			showFiltered = v.getId() == R.id.missed_calls_btn;
			allButton.setSelected(!showFiltered);
			missedButton.setSelected(showFiltered);
			handler.sendEmptyMessage(10016);
			break;
		}
	}
}
