package org.ralvoto.dialer.common;

/**
 * Told which control of the in-call keyboard was tapped.
 */
public interface CallActionListener {
	void onBack(int viewId);
}
