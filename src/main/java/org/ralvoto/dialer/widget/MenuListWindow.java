package org.ralvoto.dialer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralvoto.dialerpro.R;

/**
 * A menu of buttons in a dialog over the current screen, with a cancel button at the bottom; the
 * layout id that callers pass names that screen and is not needed by the dialog. An item's tag is
 * its text; an item made from a string resource has that resource id as its view id. Subclasses
 * act on a tapped item in onClick.
 */
public class MenuListWindow implements View.OnClickListener {
	private final Dialog dialog;
	private final LinearLayout itemsLayout;
	private final TextView titleView;

	private MenuListWindow(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setVisibility(View.GONE);
		itemsLayout.addView(titleView);
		dialog.setContentView(itemsLayout);
	}

	public MenuListWindow(Context context, int layoutId, String[] items) {
		this(context);
		for (String item : items) {
			addItem(item, View.NO_ID);
		}
		addCancel();
	}

	public MenuListWindow(Context context, int layoutId, int[] itemIds) {
		this(context, layoutId, itemIds, null);
	}

	public MenuListWindow(Context context, int layoutId, int[] itemIds, String title) {
		this(context);
		for (int id : itemIds) {
			addItem(context.getString(id), id);
		}
		addCancel();
		if (title != null) {
			setTitle(title);
		}
	}

	private Button addItem(String text, int id) {
		Button button = new Button(itemsLayout.getContext());
		button.setText(text);
		button.setTag(text);
		button.setId(id);
		button.setBackgroundResource(R.drawable.fmlib_round_rectangle_selector);
		button.setOnClickListener(this);
		itemsLayout.addView(button);
		return button;
	}

	private void addCancel() {
		addItem(itemsLayout.getContext().getString(R.string.ed_cancel), R.string.ed_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
	}

	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View view) {
	}
}
