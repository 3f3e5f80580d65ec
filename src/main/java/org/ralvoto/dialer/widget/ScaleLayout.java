package org.ralvoto.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The keypad's frame: shown in NORMAL_STATUS, hidden in SCALE_STATUS so that the results fill the
 * screen. Its listener hears of each switch before and after it happens.
 */
public class ScaleLayout extends LinearLayout {
	public enum Status {
		NORMAL_STATUS, SCALE_STATUS
	}

	public interface StatusListener {
		void statusChanged(Status status);

		void statusStartChange(Status from, Status to);
	}

	private Status status = Status.NORMAL_STATUS;
	private StatusListener listener;

	public ScaleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}

	public Status getStatus() {
		return status;
	}

	/** Switches to the other status. */
	public void switchStatus() {
		Status to = status == Status.NORMAL_STATUS ? Status.SCALE_STATUS : Status.NORMAL_STATUS;
		if (listener != null) {
			listener.statusStartChange(status, to);
		}
		status = to;
		setVisibility(to == Status.NORMAL_STATUS ? VISIBLE : GONE);
		if (listener != null) {
			listener.statusChanged(to);
		}
	}
}
