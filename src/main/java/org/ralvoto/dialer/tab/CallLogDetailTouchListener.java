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
	 * Action 0 is ACTION_DOWN and highlights the call area. 1 (ACTION_UP) and 3 (ACTION_CANCEL)
	 * restore it.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == 0) {
			activity.callButton.setBackgroundResource(R.drawable.btn_resume_selected);
			activity.numberTypeView.setTextColor(activity.getResources().getColorStateList(
					R.color.log_bottom_text_focuse));
			activity.numberView.setTextColor(activity.getResources().getColorStateList(
					R.color.log_bottom_text_focuse));
			// Returning false leaves the event to the view, so clicks still fire.
			return false;
		} else {
			if (1 == motionevent.getAction()) {
				activity.callButton.setBackgroundResource(R.drawable.btn_resume_white);
				activity.numberTypeView.setTextColor(activity.getResources()
						.getColorStateList(R.color.log_bottom_text));
				activity.numberView.setTextColor(activity.getResources()
						.getColorStateList(R.color.log_bottom_number));
			} else if (3 == motionevent.getAction()) {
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
