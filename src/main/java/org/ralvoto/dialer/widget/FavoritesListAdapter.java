/*
 * Backs the favorites list, turning each contact into a FavoriteItemView row and reusing a row
 * when the list passes one back. Which rows show their delete button is kept in the static
 * statusMap by position; rows read it when bound and write it when tapped. The map outlives any
 * one adapter, and a row's open state follows its position, not its contact.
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

import org.ralvoto.dialer.model.ContactInfo;

/**
 * The favorites as FavoriteItemView rows. statusMap tells, by position, which rows have their
 * delete button open.
 */
public class FavoritesListAdapter extends BaseAdapter {
	/**
	 * A position missing from the map counts as closed, since rows test it with
	 * Boolean.TRUE.equals.
	 */
	public static Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
	private final Handler handler;
	private List dataList;
	private boolean showIcon;

	public FavoritesListAdapter(Context context, List dataList, Handler handler) {
		this.dataList = dataList;
		this.handler = handler;
	}

	public void setDataList(List dataList) {
		// Replaces the list without notifying, so the caller must call notifyDataSetChanged.
		this.dataList = dataList;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	/** The rows have no animations to switch off, so this changes nothing. */
	public void setScreeningList(boolean screening) {
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they don't stay with a contact when dataList changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is fully rebound below, with its contact, name, tag and both visibilities
		// set anew.
		FavoriteItemView row = convertView instanceof FavoriteItemView ? (FavoriteItemView) convertView
				: new FavoriteItemView(parent.getContext(), handler);
		row.bind((ContactInfo) dataList.get(position), position, showIcon);
		return row;
	}
}
