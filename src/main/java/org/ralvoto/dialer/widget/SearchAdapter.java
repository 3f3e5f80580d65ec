/*
 * Holds a raw list of ContactInfo results and binds each into the contacts_list_item layout,
 * reusing any recycled row. init replaces the list by reference and clearList swaps in a new empty
 * list. Neither notifies the list view, so the caller does that.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialerpro.R;

/**
 * Search results: each contact's name, and the number that matched when there is one.
 */
public class SearchAdapter extends BaseAdapter {
	private final Context context;
	private List list = new ArrayList();

	public SearchAdapter(Context context) {
		this.context = context;
	}

	public void init(List list, boolean showIcon) {
		this.list = list;
	}

	public void clearList() {
		list = new ArrayList();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.contacts_list_item, parent, false);
		ContactInfo contact = (ContactInfo) list.get(position);
		// The section header is hidden on every bind because the same row layout shows a letter
		// header in the sectioned contacts list.
		row.findViewById(R.id.section_header).setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.name)).setText(contact.displayName);
		TextView number = (TextView) row.findViewById(R.id.number);
		number.setText(contact.matchedNumber);
		// Text and visibility are both set on every bind, so a recycled row never keeps the
		// previous contact's number. An empty or null matchedNumber hides the view.
		number.setVisibility(TextUtils.isEmpty(contact.matchedNumber) ? View.GONE : View.VISIBLE);
		return row;
	}
}
