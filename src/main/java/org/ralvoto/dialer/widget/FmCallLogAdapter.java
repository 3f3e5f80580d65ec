/*
 * Adapts a list of CallLogBean objects to CallLogItemView rows. It reuses a row the list hands
 * back and otherwise builds one with the shared Handler. The setters only store flags that getView
 * applies on the next bind, so a caller changes them and then has the list redraw. statusMap is
 * static, so its entries are shared by every instance and outlive any one adapter.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralvoto.dialer.model.CallLogBean;

/**
 * The call log as CallLogItemView rows, each with img_edit tagged with its position. statusMap
 * tells, by position, which rows have their delete button open.
 */
public class FmCallLogAdapter extends BaseAdapter {
	public static Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
	private final Context context;
	private final Handler handler;
	private List data;
	private boolean showIcon;
	private boolean screening;

	public FmCallLogAdapter(Context context, List data, Handler handler) {
		this.context = context;
		this.data = data;
		this.handler = handler;
	}

	public void setData(List data) {
		this.data = data;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void setScreeningList(boolean screening) {
		this.screening = screening;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every element of data is a CallLogBean; any other element throws
		// ClassCastException here.
		CallLogBean bean = (CallLogBean) data.get(position);
		CallLogItemView row;
		if (convertView instanceof CallLogItemView) {
			row = (CallLogItemView) convertView;
			row.setCallLogBean(bean);
		} else {
			row = new CallLogItemView(context, bean, handler);
		}
		// The tag is set on every bind because a reused row still carries the position it was last
		// bound to.
		row.editImage.setTag(position);
		row.setScreenEnable(screening);
		if (showIcon) {
			row.showIcon();
		} else {
			row.hitIcon();
		}
		// Boolean.TRUE.equals treats a position missing from statusMap, where get returns null,
		// the same as false.
		if (Boolean.TRUE.equals(statusMap.get(position))) {
			row.delDetailButton.setVisibility(View.VISIBLE);
		}
		return row;
	}
}
