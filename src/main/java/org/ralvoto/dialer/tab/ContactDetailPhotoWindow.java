/*
 * Photo-source menu for the contact detail screen. A click compares the tapped view's tag text
 * with the localized camera and gallery labels and calls the matching activity callback. The
 * window is closed on every click, whether or not a label matched.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialerpro.R;

final class ContactDetailPhotoWindow extends MenuListWindow
{
    final ContactDetailActivity activity;

    ContactDetailPhotoWindow(ContactDetailActivity contactDetailActivity, Context context, int itemIds[])
    {
        super(context, R.layout.favorites_tab_layout, itemIds);
        activity = contactDetailActivity;
    }

    public final void onClick(View view)
    {
    	if (TextUtils.equals(activity.context.getString(R.string.ed_selectphoto_from_camera), view.getTag().toString())) {
            activity.onTakePhotoChosen();
        } else if (TextUtils.equals(activity.context.getString(R.string.ed_selectphoto_from_gallery), view.getTag().toString())) {
            activity.onPickFromGalleryChosen();
        }
    	activity.photoWindow.close();
    }
}
