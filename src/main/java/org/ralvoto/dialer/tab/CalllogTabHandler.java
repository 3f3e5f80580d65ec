/*
 * Dispatches messages posted to the call-log tab by their what code, reading and changing fields
 * of the owning CalllogTab. Code 10011 refreshes the data and then queues 10014, which restyles
 * the title edit button. Code 10016 only queues 10015, which pushes the filtered or the full list
 * into the adapter. Codes 10012 and 10013 act on the row index sent in the "position" extra.
 */
package org.ralvoto.dialer.tab;

import android.os.Handler;
import android.os.Message;

import org.ralvoto.dialer.model.CallLogBean;
import org.ralvoto.dialer.widget.CallLogItemView;
import org.ralvoto.dialerpro.R;

final class CalllogTabHandler extends Handler {
    /**
     * Owning tab: every branch reads its list view, lists, adapter and flags, and this handler
     * keeps no state of its own.
     */
    final CalllogTab calllogTab;

    CalllogTabHandler(CalllogTab calllogTab) {
        this.calllogTab = calllogTab;
    }

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10011) {
			calllogTab.reFreshData(11001);
			calllogTab.handler.sendEmptyMessage(10014);
		} else if(msg.what == 10012) {
			int position = msg.getData().getInt("position");
			// Only attached children are scanned, so a position that is scrolled off screen
			// matches no row and nothing changes.
			for (int i = 0; i < calllogTab.listView.getChildCount(); i++) {
				CallLogItemView callLogItemView = (CallLogItemView) calllogTab.listView.getChildAt(i);
				if (callLogItemView != null) {
					int currentPosition = (Integer) callLogItemView.findViewById(R.id.img_edit).getTag();
					if (currentPosition == position) {
                        if (calllogTab.showIcon) {
                            callLogItemView.hitDelDetailBtn(false);
                        } else {
                            callLogItemView.hitOnlyDelDetailBtn(false);
                        }
					}
				}
			}
		} else if(msg.what == 10013) {
			int position = msg.getData().getInt("position");
			if (!calllogTab.showFiltered) {
			    // On the full-list path, a position at or beyond the list size is ignored.
			    if (position < calllogTab.callLogList.size()) calllogTab.dialAction((CallLogBean) calllogTab.callLogList.get(position));
			} else {
			    calllogTab.dialAction((CallLogBean) calllogTab.filteredList.get(position));
			}
		} else if (msg.what == 10014) {
			if (!calllogTab.showIcon) {
				calllogTab.titleEditButton.setText(calllogTab.hasDelButShow ? R.string.elp_notification_finish_text: R.string.elp_notification_edit_text);
				calllogTab.titleEditButton.setBackgroundResource(calllogTab.hasDelButShow ? R.drawable.btn_done : R.drawable.btn_blue_normal);
			 }
		} else if (msg.what == 10015) {
		    if (calllogTab.adapter != null) {
		        if (calllogTab.showFiltered)
		            calllogTab.adapter.setData(calllogTab.filteredList);
		        else
		            calllogTab.adapter.setData(calllogTab.callLogList);
		        
		        calllogTab.adapter.setShowIcon(calllogTab.showIcon);
		        calllogTab.adapter.setScreeningList(true);
		        calllogTab.adapter.notifyDataSetChanged();
		    }
		} else if (msg.what == 10016) {
		    calllogTab.handler.sendEmptyMessage(10015);
		}
		
	}
	
}
