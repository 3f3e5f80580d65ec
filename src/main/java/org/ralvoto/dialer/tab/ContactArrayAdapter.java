/*
 * An ArrayAdapter over an array of ContactInfo. Each row inflates contacts_list_item, and the
 * standard ArrayAdapter puts each element's toString into R.id.name. A separate list is kept in
 * the public items field.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialerpro.R;

public final class ContactArrayAdapter extends ArrayAdapter
{
    public List items;

    public ContactArrayAdapter(Context context, ContactInfo[] contacts, List items)
    {
        super(context, R.layout.contacts_list_item, R.id.name, contacts);
        this.items = items;
    }
}
