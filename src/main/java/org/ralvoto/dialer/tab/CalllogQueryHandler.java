/*
 * Receives finished call-log queries and hands the cursor to CalllogTab.showCallLogs. Before that
 * it creates or empties the tab's callLogList and filteredList, so each result starts from empty
 * lists.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

final class CalllogQueryHandler
        extends AsyncQueryHandler
{

    final CalllogTab tab;

    public CalllogQueryHandler(CalllogTab calllogTab, ContentResolver contentResolver)
    {
        super(contentResolver);
        tab = calllogTab;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        if(tab.callLogList == null)
        {
            tab.callLogList = new ArrayList();
        } else
        {
            tab.callLogList.clear();
        }
        if(tab.filteredList == null)
        {
            tab.filteredList = new ArrayList();
        } else
        {
            tab.filteredList.clear();
        }
        // Token 11002 shows its cursor and, when that cursor has rows, starts a second query with
        // token 11003. Tokens 11001 and 11003 only show their cursor. Any other token leaves both
        // lists empty and shows nothing.
        switch(token)
        {
        case 11002: 
            tab.showCallLogs(cursor);
            if(cursor != null && cursor.getCount() > 0)
            {
                tab.reFreshData(11003);
            }
            return;

        case 11001:
            tab.showCallLogs(cursor);
            break;

        case 11003:
            tab.showCallLogs(cursor);
            break;
        }
    }
}
