/*
 * Checks the favorites tab as contacts are starred and unstarred directly through the provider, so
 * the tab must follow provider changes while it is open. Ann has one number and Ben has two, which
 * decides whether tapping a favorite calls at once or first offers a menu. Editing is checked
 * through the per-row img_edit and btn_del_detail views and a static flag on FavoritesTab.
 */
package org.ralvoto.dialer.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.TestData;
import org.ralvoto.dialer.widget.FavoritesListAdapter;
import org.ralvoto.dialerpro.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The favorites tab: starred contacts listed, added, called, edited and removed. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private String annId;
	private String benId;

	@Before
	public void setUp() {
		TestData.registerProviders();
		// Both statics outlive each test's activity, so they are reset here before every test.
		FavoritesTab.hasDelButShow = false;
		FavoritesListAdapter.statusMap.clear();
		annId = TestData.addContact("Ann Lee", "555 0001");
		benId = TestData.addContact("Ben Ray", "555 0002", "555 0003");
	}

	/**
	 * Sets STARRED to 1 or 0 on the contact row found by id, then idles so an open tab can react
	 * to the change.
	 */
	private static void star(String contactId, boolean starred) {
		ContentValues values = new ContentValues();
		values.put(Contacts.STARRED, starred ? 1 : 0);
		TestData.resolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId)), values,
				null, null);
		TestData.idle();
	}

	private static FavoritesTab start() {
		FavoritesTab tab = Robolectric.buildActivity(FavoritesTab.class).setup().get();
		TestData.idle();
		return tab;
	}

	private static String shownList(FavoritesTab tab) {
		// Measures and lays out the list at 480x800 so its child rows exist before they are read;
		// a hidden list_body_layout reads as "".
		tab.listView.measure(0, 0);
		tab.listView.layout(0, 0, 480, 800);
		return tab.findViewById(R.id.list_body_layout).getVisibility() == View.VISIBLE
				? TestData.shownText(tab.listView) : "";
	}

	@Test
	public void listShowsStarredContactsAndNoneLayoutWhenThereAreNone() {
		FavoritesTab tab = start();
		// none_layout shows while no contact is starred.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.none_layout).getVisibility());
		star(benId, true);
		assertEquals("Ben Ray", shownList(tab));
		assertEquals(View.GONE, tab.findViewById(R.id.none_layout).getVisibility());
		// Unstarring the only favorite brings none_layout back while the tab stays open.
		star(benId, false);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.none_layout).getVisibility());
		star(annId, true);
		assertEquals("Ann Lee", shownList(tab));
	}

	@Test
	public void addStarsThePickedContact() {
		FavoritesTab tab = start();
		tab.findViewById(R.id.title_add_btn).performClick();
		Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals("org.ralvoto.contactlist.PICK_UP", pick.getAction());
		// The pick action must resolve to ContactsTab, and the id it returns is the one the tab
		// stars.
		assertEquals(ContactsTab.class.getName(),
				pick.resolveActivity(tab.getPackageManager()).getClassName());
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact_id", annId));
		TestData.idle();
		assertEquals("Ann Lee", shownList(tab));
	}

	@Test
	public void tappedFavoriteIsCalledOrOffersItsNumbers() {
		star(annId, true);
		star(benId, true);
		FavoritesTab tab = start();
		// Ann has one number, so a tap calls it straight away and stores it under dial_number.
		tab.listView.performItemClick(null, 0, 0);
		TestData.idle();
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555 0001", call.getDataString());
		assertEquals("555 0001", PreferenceManager.getDefaultSharedPreferences(tab).getString("dial_number", null));

		// Ben has two numbers, so a tap opens a menu with his name and both numbers; choosing one
		// calls it and closes the menu.
		tab.listView.performItemClick(null, 1, 1);
		TestData.idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(TestData.shownText(menu.getWindow().getDecorView()).startsWith("Ben Ray | 555 0002 | 555 0003"));
		menu.getWindow().getDecorView().findViewWithTag("555 0003").performClick();
		assertEquals("tel:555 0003", shadowOf(tab).getNextStartedActivity().getDataString());
		assertTrue(!menu.isShowing());
	}

	@Test
	public void editOpensDeleteButtonsThatRemoveFavorites() {
		star(annId, true);
		// The controller is kept so the same tab can be paused and resumed later.
		ActivityController<FavoritesTab> controller = Robolectric.buildActivity(FavoritesTab.class).setup();
		FavoritesTab tab = controller.get();
		TestData.idle();
		shownList(tab);
		View row = tab.listView.getChildAt(0);
		Button edit = (Button) tab.findViewById(R.id.title_edit_btn);
		edit.performClick();
		TestData.idle();
		shownList(tab);
		// The row is fetched again after edit mode's new layout, and that row is the one the
		// checks below use.
		row = tab.listView.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_edit).getVisibility());
		assertEquals("Done", edit.getText().toString());

		// img_edit reveals the delete button and sets the static flag; pressing Done hides the
		// button and clears the flag.
		row.findViewById(R.id.img_edit).performClick();
		TestData.idle();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_del_detail).getVisibility());
		assertTrue(FavoritesTab.hasDelButShow);
		edit.performClick();
		TestData.idle();
		assertEquals(View.GONE, row.findViewById(R.id.btn_del_detail).getVisibility());
		assertTrue(!FavoritesTab.hasDelButShow);

		// A pause and resume leaves edit mode: showIcon becomes false and the button reads Edit
		// again.
		controller.pause().resume();
		assertTrue(!tab.showIcon);
		assertEquals("Edit", edit.getText().toString());

		edit.performClick();
		shownList(tab);
		row = tab.listView.getChildAt(0);
		row.findViewById(R.id.img_edit).performClick();
		// Deleting the only favorite unstars it, so none_layout appears and the list reads empty.
		row.findViewById(R.id.btn_del_detail).performClick();
		TestData.idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.none_layout).getVisibility());
		assertEquals("", shownList(tab));
	}
}
