/*
 * Stops the tab's current tone when message 1 arrives. It logs a warning if no generator exists
 * and ignores all other codes.
 */
package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PhoneTabToneHandler extends Handler
{
	final PhoneTab tab;
	
	PhoneTabToneHandler(PhoneTab phoneTab)
	{
		tab = phoneTab;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		default:			
			return;
		case 1:
			// tab.toneLock is held so that the null check and stopTone act on the same generator
			// reference.
			synchronized(tab.toneLock)
			{
				if(tab.toneGenerator == null)
				{
					Log.w("PhoneTab", "mToneStopper: mToneGenerator == null");
				} else
				{
					tab.toneGenerator.stopTone();
				}
			}
			break;
		}
	}
}
