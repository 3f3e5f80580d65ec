/*
 * An AsyncTask that, on a background thread, resets cachedContacts, loads every contact through
 * ContactLoader and then calls prepareContacts. It returns null.
 */
package org.ralvoto.dialer.tab;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.ralvoto.dialer.util.ContactLoader;

final class PhoneTabLoadTask extends AsyncTask
{
	final PhoneTab tab;

	PhoneTabLoadTask(PhoneTab phoneTab)
	{
		tab = phoneTab;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		tab.cachedContacts = new ArrayList();
		tab.allContacts = ContactLoader.loadContacts(tab.getApplicationContext());
		tab.prepareContacts();
		return null;
	}
}
