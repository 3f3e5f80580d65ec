package org.ralvoto.dialer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.tab.ContactArrayAdapter;
import org.ralvoto.dialerpro.R;

/**
 * The contacts list in sections A to Z and #: each row is one contact, and the first row of a
 * section shows the section's letter above the name, so positions stay those of the contacts.
 * As the scroll listener it keeps the pinned header on the first visible row's section.
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private final LayoutInflater inflater;
	private ContactArrayAdapter standardAdapter;

	public SectionListAdapter(LayoutInflater inflater, ContactArrayAdapter standardAdapter, boolean showIcon,
			Context context) {
		this.inflater = inflater;
		this.standardAdapter = standardAdapter;
	}

	public void setStandardArrayAdapter(ContactArrayAdapter standardAdapter) {
		this.standardAdapter = standardAdapter;
	}

	@Override
	public int getCount() {
		return standardAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return standardAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String getSection(int position) {
		return BaseUtil.getAlpha(((ContactInfo) getItem(position)).sortKey);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.contacts_list_item, parent, false);
		TextView header = (TextView) row.findViewById(R.id.section_header);
		String section = getSection(position);
		header.setText(section);
		header.setVisibility(position == 0 || !section.equals(getSection(position - 1)) ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.name)).setText(((ContactInfo) getItem(position)).displayName);
		row.findViewById(R.id.number).setVisibility(View.GONE);
		return row;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView && firstVisibleItem < getCount()) {
			((PinnedHeaderListView) view).setPinnedHeaderText(getSection(firstVisibleItem));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
