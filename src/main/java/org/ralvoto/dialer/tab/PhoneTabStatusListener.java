/*
 * Reacts to ScaleLayout state changes. When scaling starts, the bottom panel is hidden and the
 * indicator points up. When a return to normal starts, the indicator points down and an empty
 * contact list is refreshed. The panel shows again once normal is reached.
 */
package org.ralvoto.dialer.tab;

import android.view.View;

import org.ralvoto.dialer.widget.ScaleLayout;
import org.ralvoto.dialerpro.R;

final class PhoneTabStatusListener implements ScaleLayout.StatusListener
{
	final PhoneTab tab;

	PhoneTabStatusListener(PhoneTab phoneTab)
	{
		tab = phoneTab;
	}
	
	@Override
	public final void statusChanged(ScaleLayout.Status status)
	{
		if(status == ScaleLayout.Status.NORMAL_STATUS)
		{
			tab.bottomPanel.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void statusStartChange(ScaleLayout.Status from, ScaleLayout.Status to)
	{
		switch(to)
		{
		// Changes toward any other status are ignored.
		default:
			return;
		case SCALE_STATUS:
			tab.bottomPanel.setVisibility(View.GONE);
			tab.pointIndicator.setImageResource(R.drawable.btn_dail_point_up);
			break;
		case NORMAL_STATUS:
			tab.pointIndicator.setImageResource(R.drawable.btn_dail_point_down);
			// The list is refreshed only when it is null or empty, so shown results are kept.
			if(tab.displayedContacts == null || tab.displayedContacts.size() == 0)
			{
				tab.refreshContactList();
			}
			break;
		}
	}
}
