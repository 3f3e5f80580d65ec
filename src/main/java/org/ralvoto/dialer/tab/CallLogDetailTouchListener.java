/*
 * Gives touch feedback on the detail screen's call area by swapping the call button background and
 * the text colors of the number-type and number views. It returns false in every case, so the
 * event still goes on to the view's own touch handling.
 */
package org.ralvoto.dialer.tab;

import android.view.MotionEvent;
import android.view.View;

import org.ralvoto.dialerpro.R;

final class CallLogDetailTouchListener implements View.OnTouchListener {
	final CallLogDetailActivity activity;

	CallLogDetailTouchListener(CallLogDetailActivity callLogDetailActivity) {
		activity = callLogDetailActivity;
	}

	/**
	 * ACTION_DOWN highlights the call area. ACTION_UP and ACTION_CANCEL restore it.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.callButton.setBackgroundResource(R.drawable.btn_resume_selected);
			// Both texts use the same focused color while pressed.
			activity.numberTypeView.setTextColor(activity.getResources().getColorStateList(
					R.color.log_bottom_text_focuse));
			activity.numberView.setTextColor(activity.getResources().getColorStateList(
					R.color.log_bottom_text_focuse));
			return false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.callButton.setBackgroundResource(R.drawable.btn_resume_white);
				// On release the two texts get different colors: log_bottom_text for the type and
				// log_bottom_number for the number.
				activity.numberTypeView.setTextColor(activity.getResources()
						.getColorStateList(R.color.log_bottom_text));
				activity.numberView.setTextColor(activity.getResources()
						.getColorStateList(R.color.log_bottom_number));
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancelled gesture restores the same look as a release. Other actions, such as
				// a move, change nothing.
				activity.callButton.setBackgroundResource(R.drawable.btn_resume_white);
				activity.numberTypeView.setTextColor(activity.getResources()
						.getColorStateList(R.color.log_bottom_text));
				activity.numberView.setTextColor(activity.getResources()
						.getColorStateList(R.color.log_bottom_number));
			}
			return false;
		}
	}
}
