/*
 * SMS menu for the contact detail screen: the tapped item's tag string is passed with the activity
 * to BaseUtil.sendSMS, and then the activity's SMS window is closed.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.view.View;

import org.ralvoto.dialer.widget.BaseUtil;
import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialerpro.R;

final class ContactDetailSmsWindow extends MenuListWindow
{
    final ContactDetailActivity activity;

    ContactDetailSmsWindow(ContactDetailActivity contactDetailActivity, Context context, String items[])
    {
        super(context, R.layout.favorites_tab_layout, items);
        activity = contactDetailActivity;
    }

    public final void onClick(View view)
    {
        BaseUtil.sendSMS(activity, view.getTag().toString());
        activity.smsWindow.close();
    }
}
