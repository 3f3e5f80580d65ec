/*
 * Item-click listener for the contact pick screen: it takes the clicked contact's id and acts in
 * one of three ways. In list mode 110 it opens the contact through
 * CallLogItemView.viewContactActionInPhone. When showDetail is set it starts ContactDetailActivity
 * in a new task. Otherwise it returns the id to the caller as the activity result and finishes.
 * Each path first writes the "is_call" setting, which is true only on the detail path.
 */
package org.ralvoto.dialer.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialer.widget.CallLogItemView;
import org.ralvoto.dialerpro.R;

final class ContactsPickItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final ContactsPickActivity activity;

    ContactsPickItemClickListener(ContactsPickActivity contactsPickActivity)
    {
        activity = contactsPickActivity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Clicks on the footer or on an empty list are ignored. Otherwise position is used directly as
        // an index into contactList.
        if (view != activity.footerView && activity.contactList.size() > 0) {
            if (activity.listMode == 110) {
                try
                {
                    CallScreenSettings.putBoolean(activity.getApplicationContext(), "is_call", false);
                    String contactId = ((ContactInfo)activity.contactList.get(position)).contactId;
                    CallLogItemView.viewContactActionInPhone(activity, Long.valueOf(contactId));
                }
                catch (Exception exception)
                {
                    Toast.makeText(activity, activity.getResources().getString(R.string.ed_error_nodata), Toast.LENGTH_SHORT).show();
                }
            } else if (activity.showDetail) {
                CallScreenSettings.putBoolean(activity.getApplicationContext(), "is_call", true);
                String contactId = ((ContactInfo)activity.contactList.get(position)).contactId;
                Intent intent = new Intent(activity, ContactDetailActivity.class);
                intent.putExtra("CONTACT_ID", contactId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                CallScreenSettings.putBoolean(activity.getApplicationContext(), "is_call", false);
                String contactId = ((ContactInfo)activity.contactList.get(position)).contactId;
                Intent intent = new Intent();
                intent.putExtra("contact_id", contactId);
                // The caller reads the id from "contact_id", which differs from the "CONTACT_ID"
                // extra used by the detail path.
                activity.setResult(Activity.RESULT_OK, intent);
                // Finishing after setResult hands RESULT_OK and the id to the activity that
                // started this one for a result.
                activity.finish();
            }
        }
    }
}
