package org.ralvoto.dialer.widget;

import android.view.View;

/**
 * The add row of a category in the edit form: adds an empty item of that category.
 */
public class AddItemClickListener implements View.OnClickListener {
	private final ContactDetailItemCategoryView categoryView;

	public AddItemClickListener(ContactDetailItemCategoryView categoryView) {
		this.categoryView = categoryView;
	}

	@Override
	public void onClick(View v) {
		ContactDetailItemCategoryView.addEntry(categoryView);
	}
}
