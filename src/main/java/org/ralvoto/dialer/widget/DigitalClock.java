package org.ralvoto.dialer.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time passed since its base time as m:ss, once a second while started.
 */
public class DigitalClock extends TextView {
	private long baseTime;
	private boolean running;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long seconds = Math.max(0, (System.currentTimeMillis() - baseTime) / 1000);
			setText(String.format("%d:%02d", seconds / 60, seconds % 60));
			if (running) {
				postDelayed(this, 1000 - SystemClock.uptimeMillis() % 1000);
			}
		}
	};

	public DigitalClock(Context context) {
		super(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The wall-clock time, in milliseconds, that the clock counts from. */
	public void setBaseTimeInMillis(long baseTime) {
		this.baseTime = baseTime;
	}

	public void start() {
		running = true;
		removeCallbacks(tick);
		tick.run();
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
	}
}
