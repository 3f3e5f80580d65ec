package org.ralvoto.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.tab.FavoritesTab;
import org.ralvoto.dialerpro.R;

/**
 * A row of the favorites list: the name, in edit mode an edit icon (img_edit, tagged with the
 * row's position) that opens the row's delete button, and the delete button, which takes the
 * contact out of the favorites. Its context is the FavoritesTab.
 */
public class FavoriteItemView extends LinearLayout implements View.OnClickListener {
	private final Handler handler;
	private final ImageView editImage;
	private final Button delButton;
	private final TextView nameText;
	private ContactInfo contact;

	public FavoriteItemView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		LayoutInflater.from(context).inflate(R.layout.favorite_item_layout, this, true);
		editImage = (ImageView) findViewById(R.id.img_edit);
		editImage.setOnClickListener(this);
		delButton = (Button) findViewById(R.id.btn_del_detail);
		delButton.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.name);
		nameText.setTypeface(BaseUtil.getBoldTypeface(context));
	}

	void bind(ContactInfo contact, int position, boolean showIcon) {
		this.contact = contact;
		nameText.setText(contact.displayName);
		editImage.setTag(position);
		editImage.setVisibility(showIcon ? View.VISIBLE : View.GONE);
		delButton.setVisibility(Boolean.TRUE.equals(FavoritesListAdapter.statusMap.get(position)) ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == delButton) {
			FavoritesListAdapter.statusMap.put((Integer) editImage.getTag(), false);
			FavoritesTab.hasDelButShow = false;
			((FavoritesTab) getContext()).updateFavoritesStatus(contact.contactId, false);
		} else if (delButton.getVisibility() == View.GONE) {
			delButton.setVisibility(View.VISIBLE);
			FavoritesListAdapter.statusMap.put((Integer) editImage.getTag(), true);
			FavoritesTab.hasDelButShow = true;
			handler.sendEmptyMessage(FavoritesTab.CHANGE_TITLE);
		} else {
			hitDelDetailBtn(false);
		}
	}

	/** Hides the delete button and marks the row closed. */
	public void hitDelDetailBtn(boolean isSlideToRight) {
		delButton.setVisibility(View.GONE);
		FavoritesListAdapter.statusMap.put((Integer) editImage.getTag(), false);
	}

	public void hitOnlyDelDetailBtn(boolean isSlideToRight) {
		hitDelDetailBtn(isSlideToRight);
	}
}
