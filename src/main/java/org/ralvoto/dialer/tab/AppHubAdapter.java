/*
 * Shows a list of app entries read from a Cursor, followed by one fixed trailing "more" row.
 * getView reuses or inflates a MoreTabItem and picks a rounded background by the row's place in
 * the list. For cursor rows it copies fixed columns into the item and sets the progress bar,
 * description and button label from the status column. For the trailing row it shows a title, an
 * icon and an arrow instead. While pausePending is true, rows in status 1 or 4 ask their item to
 * pause. The flag is cleared when the last cursor row is bound.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.ralvoto.apphelper.apphub.AppHubManager;
import org.ralvoto.dialerpro.R;

public final class AppHubAdapter extends BaseAdapter {
	private Context context = null;
	private Cursor cursor = null;
	private String defaultApkUrl = null;
	private LayoutInflater inflater = null;
	private int textColor = 0;
	private boolean pausePending = false;

	public AppHubAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {

		// The extra row is the trailing "more" entry, so a null cursor still gives one row.
		if (cursor != null)
			return cursor.getCount() + 1;
		else
			return 1;
	}

	@Override
	public final Object getItem(int position) {
		// No item objects are exposed; rows are built only through getView.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_tab_item, null);
		}

		// With a single row that row gets the fully rounded background. For 3 rows, position 0
		// gets the top shape, position 2 the bottom shape and position 1 the center shape.
		if ((getCount() - 1) == 0) {
			convertView.setBackgroundResource(R.drawable.fmlib_round_rectangle_selector);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.fmlib_round_rectangle_top_selector);
		} else if (position == (getCount() - 1)) {
			convertView.setBackgroundResource(R.drawable.fmlib_round_rectangle_bottom_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.fmlib_round_rectangle_center_selector);
		}

		// This cast works only if the root of more_tab_item is a MoreTabItem.
		MoreTabItem tabItem = (MoreTabItem) convertView;
		if (textColor != 0) {
			tabItem.setTextColor(textColor);
		}

		// A position equal to the cursor count is the trailing row. With 4 cursor rows, positions
		// 0 to 3 read data and position 4 is "more".
		if (null != cursor && (position != cursor.getCount())) {
			tabItem.getShortDesc().setVisibility(View.VISIBLE);
			tabItem.getDownButton().setVisibility(View.VISIBLE);
			tabItem.getArrowLeft().setVisibility(View.GONE);
			// 将游标移至具体某一行数据
			cursor.moveToPosition(position);

			// 刷新列表信息

			tabItem.setTitle(cursor.getString(3));
			tabItem.setShortDesc(cursor.getString(4));
			tabItem.setIconUrl(cursor.getString(6));
			tabItem.setApkUrl(cursor.getString(10));
			tabItem.setPackageName(cursor.getString(2));

			// 以下载状态为准改变列表项的显示
			int status = cursor.getInt(13);
			tabItem.setStatus(status);
			float max = cursor.getFloat(17);
			// The progress percent is column 14 divided by column 17, times 100. For example, 250
			// of 1000 gives 25.
			int progress = (int) ((cursor.getFloat(14) / max) * 100);

			switch (status) {

			case 0:
			case 3:
				tabItem.getProgressBar().setVisibility(View.GONE);
				tabItem.getDownButton().setText(context.getResources().getString(R.string.download));
				break;
			case 1:
			case 4:
				// Each row bound in status 1 or 4 while the flag is set sends its own pause
				// request.
				if (pausePending) {
					tabItem.pauseDownLoad();
				}
				tabItem.getProgressBar().setVisibility(View.VISIBLE);
				tabItem.getProgressBar().setProgress(progress);
				tabItem.getShortDesc().setVisibility(View.GONE);
				tabItem.getDownButton().setText(context.getResources().getString(R.string.appdownload_paused));
				break;
			case 2:
				tabItem.getProgressBar().setVisibility(View.VISIBLE);
				tabItem.getShortDesc().setVisibility(View.GONE);
				tabItem.getProgressBar().setProgress(progress);
				tabItem.getDownButton().setText(context.getResources().getString(R.string.download));
				break;
			case 7:
				tabItem.getProgressBar().setProgress(100);
				tabItem.getProgressBar().setVisibility(View.GONE);
				tabItem.getDownButton().setText(context.getResources().getString(R.string.appdownload_install));
				break;
			case 10:
				tabItem.getProgressBar().setVisibility(View.VISIBLE);
				tabItem.getProgressBar().setProgress(progress);
				tabItem.getShortDesc().setVisibility(View.GONE);
				tabItem.getDownButton().setText(context.getResources().getString(R.string.appdownload_loading));
				break;
			}

			// The flag is cleared only after the last cursor row is bound, so pauses can reach
			// every downloading row in that pass first.
			if ((position == cursor.getCount() - 1) && pausePending) {
				pausePending = false;
			}
			// The icon URL set above is used here together with the item's image view.
			AppHubManager.getInstance(context).loadIcon(tabItem.getIconUrl(), tabItem.getImageView());

		} else {
			// The row may be a recycled data row, so every field and visibility that data rows
			// change is reset here.
			tabItem.setTitle(context.getString(R.string.apphelp_hub_app_more));
			tabItem.setIcon(R.drawable.icon_apphub_more);

			tabItem.setApkUrl(defaultApkUrl);
			tabItem.getShortDesc().setVisibility(View.GONE);
			tabItem.getDownButton().setVisibility(View.GONE);
			tabItem.getArrowLeft().setVisibility(View.VISIBLE);
			tabItem.getProgressBar().setVisibility(View.GONE);
		}
		return convertView;
	}
}
