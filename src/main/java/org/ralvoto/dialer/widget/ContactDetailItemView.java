/*
 * Builds one data row of a contact from one of two layouts chosen by edit mode. Both layouts must
 * hold item_label; the display layout holds item_value and the edit layout et_item_text. In edit
 * mode each change of the text is written straight into the ContactDataItem, so whoever saves the
 * form reads the edits from the items through getItem.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralvoto.dialer.model.ContactDataItem;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.util.ContactUtil;
import org.ralvoto.dialerpro.R;

/**
 * One data item of a contact on the detail screen: shown as text, or in the edit form as an
 * EditText (et_item_text) whose text goes into the item. Phones show their type label.
 */
public class ContactDetailItemView extends LinearLayout {
	private final ContactDataItem item;

	public ContactDetailItemView(Context context, boolean edit, int type, final ContactDataItem item,
			ContactInfo contact) {
		super(context);
		this.item = item;
		LayoutInflater.from(context).inflate(
				edit ? R.layout.contact_detail_item_edit : R.layout.contact_detail_item_display, this, true);
		TextView label = (TextView) findViewById(R.id.item_label);
		// The type is stored as a string and parsed, e.g. "2" gives the label of
		// Phone.TYPE_MOBILE; other categories, and phones without a type, hide the label.
		if (type == ContactDetailItemCategoryView.PHONE && item.getType() != null) {
			label.setText(ContactUtil.getNumberType(context, Integer.parseInt(item.getType())));
		} else {
			label.setVisibility(View.GONE);
		}
		// Typed as TextView so both layouts share this code; the EditText cast below happens only
		// in edit mode.
		TextView value = (TextView) findViewById(edit ? R.id.et_item_text : R.id.item_value);
		value.setText(item.getValue());
		if (edit) {
			((EditText) value).addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit replaces the item's whole value.
					item.setValue(s.toString());
				}
			});
		}
	}

	public ContactDataItem getItem() {
		return item;
	}
}
