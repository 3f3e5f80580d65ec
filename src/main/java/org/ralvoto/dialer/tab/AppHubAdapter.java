package org.ralvoto.dialer.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.ralvoto.apphelper.apphub.AppHubManager;
import org.ralvoto.dialerpro.R;

/**
 * The list always has one extra trailing "more" row. getCount is the cursor's row count plus one,
 * or 1 when there is no cursor.
 */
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

		if (cursor != null)
			return cursor.getCount() + 1;
		else
			return 1;
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		// Recycled rows keep their earlier state, so each branch below sets visibility explicitly.
		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.more_tab_item, null);
		}

		// Picks the rounded background shape. A single row is fully round. With 3 cursor rows the
		// count is 4: row 0 is top, rows 1–2 are center, row 3 is bottom.
		if ((getCount() - 1) == 0) {
			arg1.setBackgroundResource(R.drawable.fmlib_round_rectangle_selector);
		} else if (arg0 == 0) {
			arg1.setBackgroundResource(R.drawable.fmlib_round_rectangle_top_selector);
		} else if (arg0 == (getCount() - 1)) {
			arg1.setBackgroundResource(R.drawable.fmlib_round_rectangle_bottom_selector);
		} else {
			arg1.setBackgroundResource(R.drawable.fmlib_round_rectangle_center_selector);
		}

		MoreTabItem tabItem = (MoreTabItem) arg1;
		if (textColor != 0) {
			tabItem.setTextColor(textColor);
		}

		// Positions below cursor.getCount() map to cursor rows. Position cursor.getCount() is the
		// trailing "more" row.
		if (null != cursor && (arg0 != cursor.getCount())) {
			tabItem.getShortDesc().setVisibility(View.VISIBLE);
			tabItem.getDownButton().setVisibility(View.VISIBLE);
			tabItem.getArrowLeft().setVisibility(View.GONE);
			// 将游标移至具体某一行数据
			cursor.moveToPosition(arg0);

			// 刷新列表信息

			tabItem.setTitle(cursor.getString(3));
			tabItem.setShortDesc(cursor.getString(4));
			tabItem.setIconUrl(cursor.getString(6));
			tabItem.setApkUrl(cursor.getString(10));
			tabItem.setPackageName(cursor.getString(2));

			// 以下载状态为准改变列表项的显示
			int status = cursor.getInt(13);
			tabItem.setStatus(status);
			// Percent is column 14 over column 17, times 100. For example, 250 of 1000 gives 25.
			// If column 17 is 0, float division gives no exception, and the int cast yields
			// Integer.MAX_VALUE or 0.
			float max = cursor.getFloat(17);
			int progress = (int) ((cursor.getFloat(14) / max) * 100);

			switch (status) {

			case 0:
			case 3:
				tabItem.getProgressBar().setVisibility(View.GONE);
				tabItem.getDownButton().setText(context.getResources().getString(R.string.download));
				break;
			case 1:
			case 4:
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

			if ((arg0 == cursor.getCount() - 1) && pausePending) {
				pausePending = false;
			}
			// The icon is reloaded on every bind, using the URL set above.
			AppHubManager.getInstance(context).loadIcon(tabItem.getIconUrl(), tabItem.getImageView());

		} else {
			// The "more" row downloads defaultApkUrl and shows an arrow instead of a button.
			tabItem.setTitle(context.getString(R.string.apphelp_hub_app_more));
			tabItem.setIcon(R.drawable.icon_apphub_more);

			tabItem.setApkUrl(defaultApkUrl);
			tabItem.getShortDesc().setVisibility(View.GONE);
			tabItem.getDownButton().setVisibility(View.GONE);
			tabItem.getArrowLeft().setVisibility(View.VISIBLE);
			tabItem.getProgressBar().setVisibility(View.GONE);
		}
		return arg1;
	}
}
