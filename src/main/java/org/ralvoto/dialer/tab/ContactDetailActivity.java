/*
 * Loads every Data row of one contact into a ContactInfo, sorted by mime type. For each category
 * constant from PHONE to EVENT it builds one ContactDetailItemCategoryView, which gets the detail
 * and the edit flag. The edit button enters edit mode; its next tap saves. Saving writes the name,
 * inserts the items gathered in addContactList and updates stored values by row id, then reloads
 * the contact from the provider. A new contact gets its raw contact at its first save, and a photo
 * picked before then is written at that point. An existing contact's photo is written as soon as
 * it is picked. Delete, SMS and photo-source choices open popup windows built with this activity.
 */
package org.ralvoto.dialer.tab;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.ralvoto.dialer.model.ContactDataItem;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.model.RawContactItem;
import org.ralvoto.dialer.util.ContactUtil;
import org.ralvoto.dialer.widget.ContactDetailItemCategoryView;
import org.ralvoto.dialer.widget.ContactDetailItemView;
import org.ralvoto.dialer.widget.MenuDeleteWindow;
import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialerpro.R;

/**
 * A contact's details (CONTACT_ID), or a new contact (creatnewcontact): shown, edited and saved,
 * deleted, messaged, and given a photo.
 */
public class ContactDetailActivity extends MultiLanguageBaseActivity implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	Context context;
	ContactInfo detail;
	MenuDeleteWindow deleteWindow;
	MenuListWindow photoWindow;
	MenuListWindow smsWindow;
	/**
	 * True while the edit layout is shown. save sets it to false.
	 */
	private boolean isEdit;
	/**
	 * True until a new contact's first save has created its raw contact. Until then no contactId
	 * exists, and the delete button is hidden.
	 */
	private boolean creating;
	private final List addContactList = new ArrayList();
	/**
	 * Held in memory until it is written, which for a new contact means at its first save.
	 */
	private Bitmap photo;
	private LinearLayout container;
	private TextView nameText;
	private EditText nameEdit;
	private ImageView photoView;
	private Button editButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail_activity);
		context = this;
		container = (LinearLayout) findViewById(R.id.detail_container);
		nameText = (TextView) findViewById(R.id.name_text);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		photoView = (ImageView) findViewById(R.id.contact_photo);
		editButton = (Button) findViewById(R.id.edit_btn);
		for (int id : new int[] {R.id.backBtn, R.id.edit_btn, R.id.delete_btn, R.id.message_btn, R.id.contact_photo}) {
			findViewById(id).setOnClickListener(this);
		}
		// The extra key is read with the spelling shown.
		creating = getIntent().getBooleanExtra("creatnewcontact", false);
		if (creating) {
			detail = new ContactInfo();
			// A new contact starts empty, with no contactId, directly in edit mode.
			isEdit = true;
		} else {
			detail = loadDetail(getIntent().getStringExtra("CONTACT_ID"));
		}
		showDetail();
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	/** The items added in the edit layout, to insert on done. */
	public List getAddContactList() {
		return addContactList;
	}

	private ContactInfo loadDetail(String contactId) {
		ContactInfo contact = new ContactInfo();
		contact.contactId = contactId;
		// DATA1 holds the value, DATA2 the type, DATA3 the label and DATA15 the photo blob.
		// Ordering by _ID shows items in insertion order.
		Cursor cursor = getContentResolver().query(Data.CONTENT_URI,
				new String[] {Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA15},
				Data.CONTACT_ID + "=?", new String[] {contactId}, Data._ID);
		while (cursor.moveToNext()) {
			String mimeType = cursor.getString(1);
			// An item is built for every row but kept only for the kinds below. Phones are stored
			// as RawContactItem, with the row id as a string.
			ContactDataItem item = new ContactDataItem();
			item.setId(cursor.getLong(0));
			item.setMimeType(mimeType);
			item.setValue(cursor.getString(2));
			item.setType(cursor.getString(3));
			item.setLabel(cursor.getString(4));
			if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.getPhones().add(new RawContactItem(cursor.getString(0), cursor.getString(2),
						cursor.getString(3), cursor.getString(4)));
			} else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.displayName = cursor.getString(2);
			} else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
				// A photo row with no blob leaves photo null.
				byte[] bytes = cursor.getBlob(5);
				photo = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.getEmails().add(item);
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.getAddresses().add(item);
			} else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.getIms().add(item);
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.getCompanies().add(item);
			} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
				// Nickname and note hold one item each, so if the contact has several such rows,
				// the last one read wins.
				contact.setNickname(item);
			} else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.note = item;
			} else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.getEvents().add(item);
			}
		}
		cursor.close();
		return contact;
	}

	/** Shows the name, the photo and one category view for each kind of data, in the current layout. */
	private void showDetail() {
		nameText.setText(detail.displayName);
		nameText.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		nameEdit.setText(detail.displayName);
		nameEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		editButton.setText(isEdit ? R.string.elp_notification_finish_text : R.string.elp_notification_edit_text);
		findViewById(R.id.delete_btn).setVisibility(creating ? View.GONE : View.VISIBLE);
		findViewById(R.id.message_btn).setVisibility(isEdit ? View.GONE : View.VISIBLE);
		// With no photo, the view keeps whatever image it already shows.
		if (photo != null) {
			photoView.setImageBitmap(photo);
		}
		// Every call rebuilds the category views, so switching between modes replaces them instead
		// of stacking new ones. Each view starts GONE and receives its data through setData.
		container.removeAllViews();
		for (int type = ContactDetailItemCategoryView.PHONE; type <= ContactDetailItemCategoryView.EVENT; type++) {
			ContactDetailItemCategoryView categoryView = new ContactDetailItemCategoryView(this);
			categoryView.setOrientation(LinearLayout.VERTICAL);
			categoryView.setVisibility(View.GONE);
			container.addView(categoryView);
			categoryView.setData(this, type, detail, isEdit);
		}
	}

	/** Writes the name, the added items and the changed values, then shows the contact. */
	private void save() {
		long rawContactId;
		String name = nameEdit.getText().toString();
		if (creating) {
			// An empty raw contact row is inserted, and parseId takes its id from the returned
			// URI. Its CONTACT_ID is then looked up, because loadDetail queries by contact id.
			rawContactId = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
			ContactUtil.addData(this, rawContactId, StructuredName.CONTENT_ITEM_TYPE, name, null);
			Cursor cursor = getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.CONTACT_ID},
					RawContacts._ID + "=?", new String[] {String.valueOf(rawContactId)}, null);
			cursor.moveToFirst();
			detail.contactId = cursor.getString(0);
			cursor.close();
			if (photo != null) {
				savePhoto(rawContactId);
			}
		} else {
			rawContactId = ContactUtil.getRawContactId(this, detail.contactId);
			// update returns the number of rows it changed. 0 means the raw contact has no name
			// row yet, so one is inserted.
			if (updateValue(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", name,
					String.valueOf(rawContactId), StructuredName.CONTENT_ITEM_TYPE) == 0) {
				ContactUtil.addData(this, rawContactId, StructuredName.CONTENT_ITEM_TYPE, name, null);
			}
		}
		// Only ContactDetailItemView children carry items; any other child of a category view is
		// skipped.
		for (int i = 0; i < container.getChildCount(); i++) {
			ViewGroup categoryView = (ViewGroup) container.getChildAt(i);
			for (int j = 0; j < categoryView.getChildCount(); j++) {
				if (!(categoryView.getChildAt(j) instanceof ContactDetailItemView)) {
					continue;
				}
				ContactDataItem item = ((ContactDetailItemView) categoryView.getChildAt(j)).getItem();
				// Items added in this session are inserted only if their value is non-empty.
				// Stored items (id > 0) are updated by row id. An item with id 0 that was never
				// added is not written.
				if (addContactList.contains(item)) {
					if (item.getValue() != null && item.getValue().length() > 0) {
						ContactUtil.addData(this, rawContactId, item.getMimeType(), item.getValue(), item.getType());
					}
				} else if (item.getId() > 0) {
					updateValue(Data._ID + "=?", item.getValue(), String.valueOf(item.getId()));
				}
			}
		}
		// State is reset and the contact is reloaded, so the screen shows what the provider
		// stored.
		addContactList.clear();
		creating = false;
		isEdit = false;
		detail = loadDetail(detail.contactId);
		showDetail();
	}

	/**
	 * Only DATA1 is written; the type and label columns keep their values.
	 */
	private int updateValue(String selection, String value, String... args) {
		ContentValues values = new ContentValues();
		values.put(Data.DATA1, value);
		return getContentResolver().update(Data.CONTENT_URI, values, selection, args);
	}

	private void savePhoto(long rawContactId) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on it.
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		// Any existing photo rows are deleted first, so the raw contact keeps a single photo.
		getContentResolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] {String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE});
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		values.put(Photo.PHOTO, bytes.toByteArray());
		getContentResolver().insert(Data.CONTENT_URI, values);
	}

	void onTakePhotoChosen() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	void onPickFromGalleryChosen() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				REQUEST_GALLERY);
	}

	/** The picture from the camera or the gallery becomes the contact's photo. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no intent, changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		if (requestCode == REQUEST_CAMERA) {
			// A camera intent given no output URI returns a small bitmap in the "data" extra.
			picture = (Bitmap) data.getParcelableExtra("data");
		} else if (requestCode == REQUEST_GALLERY) {
			try {
				picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				// A gallery item that cannot be opened leaves picture null, so the current photo
				// stays.
				picture = null;
			}
		}
		if (picture != null) {
			photo = picture;
			photoView.setImageBitmap(photo);
			// A new contact has no raw contact yet; its photo is written by save.
			if (!creating) {
				savePhoto(ContactUtil.getRawContactId(this, detail.contactId));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.edit_btn:
			if (isEdit) {
				save();
			} else {
				isEdit = true;
				showDetail();
			}
			break;
		case R.id.delete_btn:
			deleteWindow = new ContactDetailDeleteWindow(this, this);
			deleteWindow.show();
			break;
		case R.id.message_btn:
			// Numbers are listed in the order of the contact's phone rows.
			String[] numbers = new String[detail.getPhones().size()];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = ((RawContactItem) detail.getPhones().get(i)).getNumber();
			}
			smsWindow = new ContactDetailSmsWindow(this, this, numbers);
			smsWindow.show();
			break;
		case R.id.contact_photo:
			photoWindow = new ContactDetailPhotoWindow(this, this,
					new int[] {R.string.ed_selectphoto_from_camera, R.string.ed_selectphoto_from_gallery});
			photoWindow.show();
			break;
		}
	}
}
