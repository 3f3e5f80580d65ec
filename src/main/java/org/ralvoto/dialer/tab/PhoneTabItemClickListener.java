package org.ralvoto.dialer.tab;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.model.RawContactItem;

final class PhoneTabItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final PhoneTab tab;

	PhoneTabItemClickListener(PhoneTab phoneTab)
	{
		tab = phoneTab;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Shows the number of the first raw contact of the tapped entry. The position indexes
		// displayedContacts, so that list must match the adapter.
		Toast.makeText(tab.context, ((RawContactItem)((ContactInfo)tab.displayedContacts.get(position)).getPhones().get(0)).getNumber(), Toast.LENGTH_SHORT).show();
		tab.callNumber(((RawContactItem)((ContactInfo)tab.displayedContacts.get(position)).getPhones().get(0)).getNumber());
	}
}
