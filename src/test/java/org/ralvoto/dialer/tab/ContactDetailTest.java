/*
 * Drives the contact detail activity under Robolectric against providers registered through
 * TestData, covering view mode, editing, creating, deleting, messaging and setting a photo. Before
 * each test, setUp makes a fresh contact, Ann Lee, with two phone numbers and one row of each
 * other data kind. Each test then checks both the views on screen and the rows read back from the
 * Data table. The helpers find a category by its child index in detail_container, so that index
 * must equal the ContactDetailItemCategoryView constant for the category.
 */
package org.ralvoto.dialer.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvoto.dialer.TestData;
import org.ralvoto.dialer.util.ContactUtil;
import org.ralvoto.dialer.widget.ContactDetailItemCategoryView;
import org.ralvoto.dialer.widget.ContactDetailItemView;
import org.ralvoto.dialerpro.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The contact detail screen: view, edit, create, delete, message and photo. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
	/**
	 * Contact id of Ann Lee, set again before each test and used both to open the screen and to
	 * query her rows.
	 */
	private String annId;

	@Before
	public void setUp() {
		// Provider registration comes before any contact is written in this setUp.
		TestData.registerProviders();
		annId = TestData.addContact("Ann Lee", "555 0001", "555 0002");
		// The extra data rows are attached to the raw contact, so its id is looked up from the
		// contact id that addContact returned.
		long raw = ContactUtil.getRawContactId(RuntimeEnvironment.getApplication(), annId);
		// One row per data kind, each a mime type and its DATA1 value; this order must match the
		// categories EMAIL through EVENT that the view test walks.
		String[][] rows = {
				{Email.CONTENT_ITEM_TYPE, "ann@example.org"}, {StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St"},
				{Im.CONTENT_ITEM_TYPE, "annlee"}, {Organization.CONTENT_ITEM_TYPE, "Acme"},
				{Nickname.CONTENT_ITEM_TYPE, "Annie"}, {Note.CONTENT_ITEM_TYPE, "met at work"},
				{Event.CONTENT_ITEM_TYPE, "2000-01-02"}
		};
		for (String[] row : rows) {
			// Every row goes to the same raw contact, so all seven appear under Ann's contact id.
			ContactUtil.addData(RuntimeEnvironment.getApplication(), raw, row[0], row[1], null);
		}
	}

	/**
	 * Builds the activity through its full setup with the given intent, then calls TestData.idle
	 * before returning it, because every test reads views right after start.
	 */
	private static ContactDetailActivity start(Intent intent) {
		ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
		TestData.idle();
		return activity;
	}

	private ContactDetailActivity startAnn() {
		// The CONTACT_ID extra carries the id as the string that addContact returned.
		return start(new Intent().putExtra("CONTACT_ID", annId));
	}

	/**
	 * Category views are the direct children of detail_container, indexed by the category
	 * constant; the cast fails if that child is not a ViewGroup.
	 */
	private static ViewGroup category(Activity activity, int type) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.detail_container)).getChildAt(type);
	}

	/** The EditTexts of a category's items in the edit layout. */
	private static List<EditText> fields(Activity activity, int type) {
		List<EditText> fields = new ArrayList<EditText>();
		ViewGroup category = category(activity, type);
		for (int i = 0; i < category.getChildCount(); i++) {
			// Only ContactDetailItemView children count, so other children such as the add row
			// used by add are skipped.
			if (category.getChildAt(i) instanceof ContactDetailItemView) {
				fields.add((EditText) category.getChildAt(i).findViewById(R.id.et_item_text));
			}
		}
		return fields;
	}

	/** Taps the category's add row, and types the value into the new item. */
	private static void add(Activity activity, int type, String value) {
		ViewGroup category = category(activity, type);
		// The add row is taken to be the category's last child; clicking it is expected to append
		// a new item view.
		category.getChildAt(category.getChildCount() - 1).performClick();
		List<EditText> fields = fields(activity, type);
		// The new item's field is the last one, so the value goes into it and not into an existing
		// item.
		fields.get(fields.size() - 1).setText(value);
	}

	private static List<String> values(String contactId, String mimeType) {
		List<String> values = new ArrayList<String>();
		// Rows are ordered by _ID, so the list is in insertion order; for Ann's phones it gives
		// [555 0001, 555 0002].
		Cursor cursor = TestData.resolver().query(Data.CONTENT_URI, new String[] {Data.DATA1},
				Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] {contactId, mimeType}, Data._ID);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	@Test
	public void viewShowsNameAndEachKindOfData() {
		ContactDetailActivity activity = startAnn();
		assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
		// Eight categories: phone plus the seven kinds added in setUp.
		assertEquals(8, ((ViewGroup) activity.findViewById(R.id.detail_container)).getChildCount());
		// Each phone item shows the label Mobile followed by its number, and the texts are joined
		// with " | ".
		assertEquals("Mobile | 555 0001 | Mobile | 555 0002",
				TestData.shownText(category(activity, ContactDetailItemCategoryView.PHONE)));
		String[] expected = {"ann@example.org", "1 Main St", "annlee", "Acme", "Annie", "met at work", "2000-01-02"};
		// EMAIL maps to expected[0], so this loop only passes if EMAIL is 1 and the categories up
		// to EVENT follow the setUp order.
		for (int type = ContactDetailItemCategoryView.EMAIL; type <= ContactDetailItemCategoryView.EVENT; type++) {
			assertEquals(expected[type - 1], TestData.shownText(category(activity, type)));
		}
		// Opening an existing contact starts in view mode.
		assertTrue(!activity.getIsEdit());
	}

	@Test
	public void editAddsItemsAndSavesChangedValues() {
		ContactDetailActivity activity = startAnn();
		// The first click on edit_btn enters edit mode; the second click below saves and leaves
		// it.
		activity.findViewById(R.id.edit_btn).performClick();
		assertTrue(activity.getIsEdit());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.name_edit).getVisibility());
		// Editing the first phone field changes 555 0001 in place, and the second number stays
		// untouched.
		fields(activity, ContactDetailItemCategoryView.PHONE).get(0).setText("555 7777");
		add(activity, ContactDetailItemCategoryView.EMAIL, "lee@example.org");
		// Only the new email sits in the add list; the edited phone is not counted there.
		assertEquals(1, activity.getAddContactList().size());
		((EditText) activity.findViewById(R.id.name_edit)).setText("Ann Lee-Ray");
		activity.findViewById(R.id.edit_btn).performClick();

		assertTrue(!activity.getIsEdit());
		// The edited phone still comes first in _ID order, so the save must not give it a row id
		// after 555 0002.
		assertEquals("[555 7777, 555 0002]", values(annId, Phone.CONTENT_ITEM_TYPE).toString());
		assertEquals("[ann@example.org, lee@example.org]", values(annId, Email.CONTENT_ITEM_TYPE).toString());
		assertEquals("Ann Lee-Ray", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
		assertEquals("ann@example.org | lee@example.org",
				TestData.shownText(category(activity, ContactDetailItemCategoryView.EMAIL)));
	}

	@Test
	public void createInsertsANewContactWithItsItems() {
		// The creatnewcontact extra opens an empty screen that is already in edit mode.
		ContactDetailActivity activity = start(new Intent().putExtra("creatnewcontact", true));
		assertTrue(activity.getIsEdit());
		((EditText) activity.findViewById(R.id.name_edit)).setText("Zoe Zed");
		add(activity, ContactDetailItemCategoryView.PHONE, "555 4444");
		add(activity, ContactDetailItemCategoryView.NICKNAME, "Zee");
		activity.findViewById(R.id.edit_btn).performClick();

		// The new contact has no known id, so it is found by its display name.
		Cursor cursor = TestData.resolver().query(Contacts.CONTENT_URI, new String[] {Contacts._ID},
				Contacts.DISPLAY_NAME + "=?", new String[] {"Zoe Zed"}, null);
		assertTrue(cursor.moveToFirst());
		String zoeId = cursor.getString(0);
		cursor.close();
		assertEquals("[555 4444]", values(zoeId, Phone.CONTENT_ITEM_TYPE).toString());
		assertEquals("[Zee]", values(zoeId, Nickname.CONTENT_ITEM_TYPE).toString());
		// After saving, the activity's detail refers to the contact just inserted.
		assertEquals(zoeId, activity.detail.contactId);
	}

	@Test
	public void deleteConfirmedRemovesTheContact() {
		ContactDetailActivity activity = startAnn();
		activity.findViewById(R.id.delete_btn).performClick();
		// The confirm button in the dialog is looked up using the string resource id as its view
		// id.
		ShadowDialog.getLatestDialog().findViewById(R.string.ed_delete).performClick();
		assertTrue(activity.isFinishing());
		// Ann was the only contact, so the delete must remove her data rows and leave the Contacts
		// table empty.
		assertEquals(0, values(annId, Phone.CONTENT_ITEM_TYPE).size());
		Cursor cursor = TestData.resolver().query(Contacts.CONTENT_URI, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void messageOffersTheNumbersAndOpensAnSmsScreen() {
		ContactDetailActivity activity = startAnn();
		activity.findViewById(R.id.message_btn).performClick();
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The message menu lists each of Ann's numbers and ends with Cancel.
		assertEquals("555 0001 | 555 0002 | Cancel", TestData.shownText(menu));
		// Each number row is tagged with its number text.
		menu.findViewWithTag("555 0002").performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number goes into the smsto: URI exactly as stored, space included.
		assertEquals("smsto:555 0002", sms.getDataString());
	}

	@Test
	public void photoFromCameraOrGalleryBecomesTheContactsPhoto() throws Exception {
		ContactDetailActivity activity = startAnn();
		activity.findViewById(R.id.contact_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.string.ed_selectphoto_from_camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The width of 8 tells this camera picture apart from the 5-pixel gallery image used
		// later.
		Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// The camera result carries the bitmap in the "data" extra.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(8, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.contact_photo)).getDrawable())
				.getBitmap().getWidth());
		assertEquals(1, values(annId, Photo.CONTENT_ITEM_TYPE).size());

		activity.findViewById(R.id.contact_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.string.ed_selectphoto_from_gallery).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result is a file URI that points to a PNG written here.
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Cursor photos = TestData.resolver().query(Data.CONTENT_URI, new String[] {Photo.PHOTO},
				Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] {annId, Photo.CONTENT_ITEM_TYPE}, null);
		// There is still a single photo row after the gallery pick, so the second photo replaces
		// the first instead of adding a row.
		assertEquals(1, photos.getCount());
		photos.moveToFirst();
		// The stored blob decodes to the 5-pixel-wide gallery image.
		assertEquals(5, android.graphics.BitmapFactory.decodeByteArray(photos.getBlob(0), 0, photos.getBlob(0).length)
				.getWidth());
		photos.close();
	}
}
