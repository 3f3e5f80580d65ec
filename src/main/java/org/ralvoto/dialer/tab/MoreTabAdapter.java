/*
 * Fixed three-row adapter for the More tab. Each row is a MoreTabItemSet, inflated from
 * more_tab_item_set or recycled, and given the title and background found at the same index of two
 * parallel arrays.
 */
package org.ralvoto.dialer.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.ralvoto.dialerpro.R;

final class MoreTabAdapter extends BaseAdapter {
    final MoreTab moreTab;
    /**
     * titleIds and backgroundIds must stay the same length, because getCount uses titleIds and
     * getView indexes both arrays by position.
     */
    int titleIds[] = {
            R.string.plugin_setting_tv, R.string.ralvoto_home, R.string.menu_about
    };

    int backgroundIds[] = {
            R.drawable.fmlib_round_rectangle_top_selector, R.drawable.fmlib_round_rectangle_center_selector,
            R.drawable.fmlib_round_rectangle_bottom_selector
    };

    MoreTabAdapter(MoreTab moreTab) {
        this.moreTab = moreTab;
    }

    public final int getCount() {
        return titleIds.length;
    }

    /**
     * Returns null for every row, so callers identify rows by position or by id, which equals the
     * position.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        MoreTabItemSet itemSet;
        if (convertView == null) {
            itemSet = (MoreTabItemSet)moreTab.inflater.inflate(R.layout.more_tab_item_set, null);
        } else {
            itemSet = (MoreTabItemSet)convertView;
        }
        itemSet.setTitle(moreTab.getResources().getString(titleIds[position]));
        itemSet.setBackgroundResource(backgroundIds[position]);
        return itemSet;
    }
}
