/*
 * Lists starred contacts and lets the user add, call and unstar them. reFreshView starts an
 * asynchronous query for contacts whose STARRED column is 1 in localized sort order, and
 * showFavorites hands favoriteList to the list adapter, switching to the empty layout when nothing
 * is starred. A content observer on the contacts URI and the list adapter both post to
 * FavoritesTabHandler. The add button opens the PICK_UP contact picker, and a returned contact_id
 * is starred through the contacts provider. showIcon and the static hasDelButShow flag together
 * decide what the edit button does.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.FavoriteContentObserver;
import org.ralvoto.dialer.widget.FavoritesListAdapter;
import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialerpro.R;

/**
 * This activity show the contacts with star.
 * 
 */
public class FavoritesTab extends MultiLanguageBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	/**Message id of refresh favoritelist.*/
	public static final int REFRESH_FAVORITE_LIST = 10001;
	/**Message id of refresh button selected status.*/
	public static final int REFRESH_BUTTON_SELECTED_STATUS = 10002;
	/**Message id of listview item clicked.*/
	public static final int LISTVIEW_ITEM_CLICKED = 10003;
	public static final int CHANGE_TITLE = 1004;
	
	ListView listView;
	List favoriteList = new ArrayList();
    FavoritesListAdapter favoritesAdapter;
    /**Whether the list items show their edit icons.*/
    boolean showIcon = false;
    Button titleAddButton,titleEditButton;
    private TextView titleTextView;
    private LinearLayout noneLayout,listBodyLayout;
    /**Status flag from listitem. whether the button delete is shown.*/
    public static boolean hasDelButShow = false;
    Context context;
    FavoritesTabHandler handler;
    private FavoriteContentObserver contentObserver;
    private AsyncQueryHandler queryHandler;
    MenuListWindow menuWindow;
	private final String[] projection = 
		{
			Contacts._ID,
			Contacts.DISPLAY_NAME,
			Contacts.HAS_PHONE_NUMBER
		};
	/**
	 * Selects only starred contacts; the query passes no selection arguments.
	 */
	private final String selection = Contacts.STARRED+" =  "+1+" "; 
	
	/**
	 * Shows the favorite list, creating its adapter on first use.
	 */
	void showFavorites() {
		// The first call creates the adapter with the handler and registers the scroll listener.
		// Later calls only replace its data.
		if (favoritesAdapter == null) {
			favoritesAdapter = new FavoritesListAdapter(context, favoriteList, handler);
			listView.setAdapter(favoritesAdapter);
			listView.setOnScrollListener(this);
		} else {
			favoritesAdapter.setDataList(favoriteList);
		}
		favoritesAdapter.setShowIcon(showIcon);
		favoritesAdapter.setScreeningList(true);
		favoritesAdapter.notifyDataSetChanged();
		updateEmptyView();
	}

	/**
	 * Shows none_layout instead of the list while there are no favorites.
	 */
	void updateEmptyView() {
		// A null or empty list shows none_layout and hides the list body.
		boolean empty = favoriteList == null || favoriteList.isEmpty();
		noneLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		listBodyLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_tab_layout);
        // The application context is used for the adapter, the observer and toasts.
        context = getApplicationContext();
        handler = new FavoritesTabHandler(this);
        initLayout();
        queryHandler = new FavoritesQueryHandler(this, getContentResolver());
        contentObserver = new FavoriteContentObserver(context, handler);
        getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true,
				contentObserver);
		// reFreshView uses queryHandler, so it runs after the handlers and views are set up.
		reFreshView();
	}
	
	public void initLayout(){
		titleAddButton = (Button)findViewById(R.id.title_add_btn);
		titleAddButton.setOnClickListener(this);
		titleEditButton = (Button)findViewById(R.id.title_edit_btn);
		titleEditButton.setOnClickListener(this);
		titleTextView = (TextView)findViewById(R.id.title_textview);
		titleTextView.setText(R.string.ed_favorites);
		noneLayout = (LinearLayout)findViewById(R.id.none_layout);
		listBodyLayout = (LinearLayout)findViewById(R.id.list_body_layout);
		listView = (ListView)findViewById(R.id.listview_style1);
		listView.setOnItemClickListener(new FavoriteItemClickListener(FavoritesTab.this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the tab leaves edit mode if it or a delete button was on, and resets the
		// title buttons to their non-edit look.
		if(favoritesAdapter != null && (showIcon || hasDelButShow)){
			showIcon = false;
			favoritesAdapter.setShowIcon(showIcon);
			favoritesAdapter.setScreeningList(true);
			favoritesAdapter.notifyDataSetChanged();
			titleEditButton.setBackgroundResource(showIcon?R.drawable.btn_done:R.drawable.btn_blue_normal);
			titleAddButton.setVisibility(showIcon?View.GONE:View.VISIBLE);
			titleEditButton.setText(showIcon?R.string.elp_notification_finish_text:R.string.elp_notification_edit_text);
		}
	}
	
    public void reFreshView(){
 	   Log.i("abc", "-------start query favorite");
 	   // Token 0 is the only token this activity's queries use.
 	   queryHandler.startQuery(0,                                     
 			   null,                                                   
 			   Contacts.CONTENT_URI,
 			   projection,
 			   selection, 
 			   null, 
 			   Contacts.SORT_KEY_PRIMARY+" COLLATE LOCALIZED asc");
    }

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_add_btn:
			intent = new Intent();
			// The picker is reached through its action, not its class. Request code 1 is not
			// checked in onActivityResult.
			intent.setAction("org.ralvoto.contactlist.PICK_UP");
			startActivityForResult(intent, 1);
			break;
		case R.id.title_edit_btn:
			// With no delete button showing, the edit button toggles edit mode, hiding the add
			// button while editing.
			if(!hasDelButShow){
				showIcon = !showIcon;
				titleAddButton.setVisibility(showIcon?View.GONE:View.VISIBLE);
				titleEditButton.setText(showIcon?R.string.elp_notification_finish_text:R.string.elp_notification_edit_text);
				titleEditButton.setBackgroundResource(showIcon?R.drawable.title_btn_edit_done_selector:R.drawable.title_btn_style1_selector);
				if(favoritesAdapter!= null){
					favoritesAdapter.setShowIcon(showIcon);
					favoritesAdapter.notifyDataSetChanged();
				}
			}else {
				// With a delete button showing, the press only closes delete buttons: every true
				// entry in statusMap is set false and a REFRESH_BUTTON_SELECTED_STATUS message
				// with its position is sent. Example: {2=true, 5=false} sends one message for
				// position 2, and edit mode is unchanged.
				Iterator iter = FavoritesListAdapter.statusMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if ((Boolean) entry.getValue()) {
						Message keyMessage = new Message();
						Bundle b = new Bundle();
						b.putInt("position", (Integer) entry.getKey());
						keyMessage.setData(b);
						FavoritesListAdapter.statusMap.put((Integer) entry.getKey(), false);
						keyMessage.what = REFRESH_BUTTON_SELECTED_STATUS;
						handler.sendMessage(keyMessage);
					}
				}
				hasDelButShow = false;
				titleAddButton.setVisibility(showIcon?View.GONE:View.VISIBLE);
				titleEditButton.setText(showIcon?R.string.elp_notification_finish_text:R.string.elp_notification_edit_text);
				titleEditButton.setBackgroundResource(showIcon?R.drawable.btn_done:R.drawable.btn_blue_normal);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. The picker's cancel returns an intent without
		// contact_id, so nothing is starred.
		if (data != null) {
			String contactId = data.getStringExtra("contact_id");
			Log.i("abc", "-----onActivityResult----contactId="+contactId);
			if(contactId!=null){
				updateFavoritesStatus(contactId,true);
			}
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(favoritesAdapter != null){
			// Every scroll callback sets the screening flag again.
			favoritesAdapter.setScreeningList(true);
		}
		Log.i("abc", "----------listview scroll");
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * This method show dialog with call option.
	 * @param ci
	 */
	public void dialAction(ContactInfo ci) {
		// phoneList holds numbers joined by ":". Example: "123:456" opens a menu titled with the
		// name listing both numbers, "123" calls directly, and "" splits to one empty entry, which
		// callNumber rejects with a toast.
		String[] phoneArr = ci.phoneList.split(":");
		if (phoneArr.length > 1) {
			String str = ci.displayName;
			menuWindow = new FavoritesMenuWindow(
					FavoritesTab.this, FavoritesTab.this,phoneArr);
			menuWindow.setTitle(str);
			menuWindow.show();
		} else {
			callNumber(phoneArr[0]);
		}
	}
	
    /**
     * This method is use for call phone.
     * @param number Phone number.
     */
    final void callNumber(String number){
		Uri uri;
		// Only a non-blank number is stored as dial_number and called. A blank one shows a toast
		// and starts no call.
		if(number != null && number.trim().length() != 0) {
			// The number is saved as dial_number before the call intent starts.
			CallScreenSettings.putStringSetting(
					getApplicationContext(), 
					"dial_number", number);
            uri = Uri.parse("tel:" + number);
        } else {
        	Toast.makeText(context, R.string.ed_error_nodata, 2).show();
            return;
        }
        // ACTION_CALL places the call directly, not through a dial pad; the new-task flag launches
        // it as its own task.
        Intent intent = new Intent(Intent.ACTION_CALL , uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * This method update favorites status in the database.
     * @param contactId Contact id.
     * @param isFav Favorite status, if favorite,isFav = true.
     */
	public void updateFavoritesStatus(String contactId, boolean isFav) {
		// contactId must parse as a long, or parseLong throws NumberFormatException.
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
				Long.parseLong(contactId));
		ContentValues values = new ContentValues();
		if (isFav) {
			values.put(Contacts.STARRED, 1);
		} else {
			values.put(Contacts.STARRED, 0);
		}
		// The update is written through the application context's resolver to the contact's row.
		context.getContentResolver().update(uri, values, null, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer registered in onCreate.
		getContentResolver().unregisterContentObserver(contentObserver);
	}
	
}
