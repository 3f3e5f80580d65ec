/*
 * Seeds five calls before each test: three outgoing calls to one number one second apart, one
 * missed call from another number five seconds back, and one incoming call to the first number
 * forty days back. CalllogTab groups consecutive calls to the same number, so the tab lists three
 * rows. The tests check the row text, the missed filter, tap and swipe handling, deleting a group
 * and the detail screen. CalllogTab.hasDelButShow and FmCallLogAdapter.statusMap are static and
 * survive between tests, so setUp resets them first.
 */
package org.ralvoto.dialer.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.TestData;
import org.ralvoto.dialer.model.CallLogBean;
import org.ralvoto.dialer.widget.CallTypeIconCache;
import org.ralvoto.dialer.widget.FmCallLogAdapter;
import org.ralvoto.dialerpro.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call log tab and the call-log detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
	/**
	 * now is taken once per test instance, so the seeded dates and the expected times come from
	 * the same value.
	 */
	private final long now = System.currentTimeMillis();
	/**
	 * Holds the ids of the three grouped calls, newest first, which the detail intent is expected
	 * to carry.
	 */
	private final long[] grouped = new long[3];

	@Before
	public void setUp() {
		TestData.registerProviders();
		CalllogTab.hasDelButShow = false;
		FmCallLogAdapter.statusMap.clear();
		for (int i = 0; i < 3; i++) {
			// For i = 0, 1 and 2 the dates are now, now - 1000 and now - 2000, so the newest call
			// of the group is dated now.
			grouped[i] = TestData.addCall("5551111", Calls.OUTGOING_TYPE, now - i * 1000);
		}
		TestData.addCall("5552222", Calls.MISSED_TYPE, now - 5000);
		// 40L keeps the product in long arithmetic: 40 * 24 * 3600 * 1000 is 3,456,000,000, which
		// would overflow int.
		TestData.addCall("5551111", Calls.INCOMING_TYPE, now - 40L * 24 * 3600 * 1000);
	}

	private static CalllogTab start() {
		CalllogTab tab = Robolectric.buildActivity(CalllogTab.class).setup().get();
		TestData.idle();
		// The list is measured and laid out at 480 by 800 by hand, so that getChildAt returns row
		// views.
		layout(tab);
		return tab;
	}

	private static void layout(CalllogTab tab) {
		tab.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		tab.listView.layout(0, 0, 480, 800);
	}

	private static void touch(View view, int action, float x) {
		// Each event has down time 0, y = 10 and no meta state; only the action and x vary.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	@Test
	public void listGroupsConsecutiveCallsAndShowsMissedInRed() {
		CalllogTab tab = start();
		// Three rows: the group of three outgoing calls, the missed call, and the older incoming
		// call. The incoming call is not grouped with the first because the missed call lies
		// between them.
		assertEquals(3, tab.callLogList.size());
		CallLogBean group = (CallLogBean) tab.callLogList.get(0);
		assertEquals(3, group.getCount());
		assertEquals(now, (long) group.getDate());
		// filteredList holds only the missed call.
		assertEquals(1, tab.filteredList.size());
		String first = TestData.shownText(tab.listView.getChildAt(0));
		// The first row shows the number, the count, the number type and the time of day, since
		// the call is from today.
		assertTrue(first, first.startsWith("5551111 | (3) | mobile | " + new SimpleDateFormat("HH:mm").format(new Date(now))));
		assertEquals(Color.RED, ((TextView) tab.listView.getChildAt(1).findViewById(R.id.number_name)).getCurrentTextColor());
		// A call forty days old shows a yy-MM-dd date instead of a time.
		assertTrue(TestData.shownText(tab.listView.getChildAt(2))
				.contains(new SimpleDateFormat("yy-MM-dd").format(new Date(now - 40L * 24 * 3600 * 1000))));

		// A call added after start reaches the list without a restart once the looper is drained.
		TestData.addCall("5553333", Calls.INCOMING_TYPE, now + 1000);
		TestData.idle();
		assertEquals(4, tab.callLogList.size());
	}

	@Test
	public void filterSwitchesBetweenAllAndMissedCalls() {
		CalllogTab tab = start();
		tab.findViewById(R.id.missed_calls_btn).performClick();
		TestData.idle();
		assertEquals(1, tab.listView.getAdapter().getCount());
		assertEquals("5552222", ((CallLogBean) tab.listView.getAdapter().getItem(0)).getNumber());
		tab.findViewById(R.id.all_calls_btn).performClick();
		TestData.idle();
		assertEquals(3, tab.listView.getAdapter().getCount());
	}

	@Test
	public void tappedRowCallsItsNumber() {
		CalllogTab tab = start();
		View row = tab.listView.getChildAt(1);
		// A drag from x 10 to 80 ending in CANCEL must not count as a tap. The DOWN and UP that
		// follow at the same x do count, and they call the missed number in row 1.
		touch(row, MotionEvent.ACTION_DOWN, 10);
		touch(row, MotionEvent.ACTION_MOVE, 80);
		touch(row, MotionEvent.ACTION_CANCEL, 80);
		touch(row, MotionEvent.ACTION_DOWN, 10);
		touch(row, MotionEvent.ACTION_UP, 10);
		TestData.idle();
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5552222", call.getDataString());
	}

	@Test
	public void editIconOrSwipeOpensDeleteWhichRemovesTheGroup() {
		CalllogTab tab = start();
		View row = tab.listView.getChildAt(1);
		// A 70-pixel drag ending in UP opens the row's delete button and sets the static
		// hasDelButShow flag. The title edit button then closes it.
		touch(row, MotionEvent.ACTION_DOWN, 10);
		touch(row, MotionEvent.ACTION_MOVE, 80);
		touch(row, MotionEvent.ACTION_UP, 80);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_del_detail).getVisibility());
		assertTrue(CalllogTab.hasDelButShow);
		tab.titleEditButton.performClick();
		TestData.idle();
		assertTrue(!CalllogTab.hasDelButShow);

		// A second tap on the title edit button shows the edit icons. The list is laid out again
		// before the new rows are read.
		tab.titleEditButton.performClick();
		TestData.idle();
		layout(tab);
		row = tab.listView.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_edit).getVisibility());
		row.findViewById(R.id.img_edit_line).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_del_detail).getVisibility());
		// Deleting the first row removes all three grouped calls, leaving two rows with the missed
		// call first.
		row.findViewById(R.id.btn_del_detail).performClick();
		TestData.idle();
		assertEquals(2, tab.callLogList.size());
		assertEquals("5552222", ((CallLogBean) tab.callLogList.get(0)).getNumber());
	}

	@Test
	public void detailShowsNumberTypesAndContactStateAndCallsOrMessages() {
		CalllogTab tab = start();
		tab.listView.getChildAt(0).findViewById(R.id.btn_to_detail).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// The detail intent carries the ids of the whole group as ints, newest first.
		assertArrayEquals(new int[] {(int) grouped[0], (int) grouped[1], (int) grouped[2]},
				intent.getIntArrayExtra("EXTRA_CALL_LOG_IDS"));
		CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
		TestData.idle();
		assertEquals("5551111", detail.numberView.getText().toString());
		assertEquals("Mobile", detail.numberTypeView.getText().toString());
		assertEquals(View.VISIBLE, detail.messageButton.getVisibility());
		View icons = detail.findViewById(R.id.call_type_icons);
		icons.measure(0, 0);
		CallTypeIconCache cache = new CallTypeIconCache(detail);
		// The icon strip is measured with unspecified specs, so its width is three outgoing icons,
		// each with its margin.
		assertEquals(3 * (cache.outgoing.getIntrinsicWidth() + cache.iconMargin), icons.getMeasuredWidth());

		touch(detail.callButton, MotionEvent.ACTION_DOWN, 10);
		// Pressing the call button turns the number to the focus colour. Releasing restores the
		// normal colour and starts a tel: call.
		assertEquals(detail.getColor(R.color.log_bottom_text_focuse), detail.numberView.getCurrentTextColor());
		touch(detail.callButton, MotionEvent.ACTION_UP, 10);
		TestData.idle();
		assertEquals(detail.getColor(R.color.log_bottom_number), detail.numberView.getCurrentTextColor());
		assertEquals("tel:5551111", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.messageButton.performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5551111", sms.getDataString());

		// Once a contact holds the number, written with a hyphen, a fresh detail screen marks it
		// as in contacts, hides the message button and shows noMessageView instead.
		TestData.addContact("Ann Lee", "555-1111");
		detail = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
		TestData.idle();
		assertTrue(detail.inContacts);
		assertEquals(View.GONE, detail.messageButton.getVisibility());
		assertEquals(View.VISIBLE, detail.noMessageView.getVisibility());
	}
}
