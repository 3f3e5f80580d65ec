/*
 * Confirmation window for the contact detail screen: a click closes the activity's delete window,
 * deletes the contact whose id the activity's detail holds, and finishes the activity.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.view.View;

import org.ralvoto.dialer.util.ContactUtil;
import org.ralvoto.dialer.widget.MenuDeleteWindow;
import org.ralvoto.dialerpro.R;

final class ContactDetailDeleteWindow extends MenuDeleteWindow
{
    final ContactDetailActivity activity;

    ContactDetailDeleteWindow(ContactDetailActivity contactDetailActivity, Context context)
    {
        super(context, R.layout.contact_detail_activity);
        activity = contactDetailActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.deleteWindow.close();
        ContactUtil.deleteContact(activity.context, activity.detail.contactId);
        activity.finish();
    }
}
