/*
 * A popup menu for a dialed number. Its items use string resource ids as their view ids. "Add new"
 * closes the menu, resets input and opens contact creation for the number. "Add to existing"
 * closes the menu, keeps the number and starts a contact picker.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.ralvoto.dialer.widget.BaseUtil;
import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialerpro.R;

final class PhoneTabMenuWindow extends MenuListWindow
{

	final PhoneTab tab;
	final String number;
	PhoneTabMenuWindow(PhoneTab phoneTab, Context context, int[] itemIds, String number)
	{
		super(context, R.layout.phone_tab_layout, itemIds, null);
		tab = phoneTab;
		this.number = number;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.string.ed_add_new_contact:
			tab.menuWindow.close();
			tab.resetInput();
			BaseUtil.createNewContacts(tab.context, number);
			break;
		case R.string.ed_add_to_existing_contact:
			tab.menuWindow.close();
			// The number is kept on the tab because the picker's answer comes back later, as the
			// result for request code 100.
			tab.pendingNumber = number;
			Intent intent = new Intent();
			intent.setAction("org.ralvoto.contactlist.PICK_UP");
			intent.putExtra("hide_title", true);
			tab.startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
}
