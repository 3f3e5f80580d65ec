/*
 * Shows the device's contacts as a sectioned list with a pinned header, a letter bar and a footer
 * count, and searches them as the user types. onCreate starts an asynchronous query on the
 * contacts provider; showContacts turns a contact list into the section adapter, and the stored
 * contactList serves letter jumps and letter searches. Tapping the search field swaps the section
 * list for a search list, which setSearchAdapter fills according to the kind of character at
 * searchOffset; cancelSearchBg swaps back. Started with the PICK_UP action it acts as a picker
 * with a cancel result, and with show_detail set, back can return to the in-call screen.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.ralvoto.dialer.call.CallManager;
import org.ralvoto.dialer.call.CallScreenSettings;
import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.widget.BaseUtil;
import org.ralvoto.dialer.widget.CallLogContentObserver;
import org.ralvoto.dialer.widget.DigitalClock;
import org.ralvoto.dialer.widget.IncallScreen;
import org.ralvoto.dialer.widget.MyLetterView;
import org.ralvoto.dialer.widget.PinnedHeaderListView;
import org.ralvoto.dialer.widget.SearchAdapter;
import org.ralvoto.dialer.widget.SectionListAdapter;
import org.ralvoto.dialerpro.R;

public class ContactsTab extends MultiLanguageBaseActivity implements View.OnClickListener,
		MyLetterView.OnTouchingLetterChangedListener {
	private TextView backButton;
	ListView searchListView;
	View pinnedHeader;
	private MyLetterView letterView;
	View footerView;
	private EditText searchEdit;
	PinnedHeaderListView sectionListView;
    ContactArrayAdapter standardAdapter;
	private SearchAdapter searchAdapter;
	private CallLogContentObserver contentObserver;
	TextView searchNoneText;
	private LinearLayout titleLayout;
	AsyncQueryHandler queryHandler;
	/**
	 * Both lists hold ContactInfo objects, as the casts in getFilterList and setSelection require.
	 * contactList is the loaded contact list that letter jumps, letter searches and
	 * updateSectionIndex read.
	 */
	List contactList,searchResults;
	TextView countText;
	private TextView titleText;
	Button addButton,cancelButton;
	private Button searchCancelButton;
	private DigitalClock phoneTime;
	SectionListAdapter sectionAdapter;
	private ImageView searchClearButton;
	TextView addFavoritesTitle;
	/**
	 * Each pattern is tested with matches() on a one-character string, so the letter and digit
	 * patterns accepting an empty string never matters.
	 */
	private final String chineseRegex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
	private final String letterRegex = "^[a-zA-Z]*";
	private final String digitRegex = "[0-9]*";
	/**
	 * listMode is set to pickMode for the PICK_UP action and to normalMode otherwise.
	 */
	private final int normalMode = 110,pickMode = 120;
	int listMode;
	boolean showIcon = false,showDetail = false;
	private final Handler handler = new ContactsTabHandler(this);
	/**
	 * Index in the search key of the character whose kind picks the search method in
	 * setSearchAdapter. resetSearch puts it back to 0.
	 */
	int searchOffset = 0;
	
	/**
	 * 用联系人列表刷新分组列表的适配器
	 * @param list 联系人列表
	 * @param showIcons 是否显示图标
	 */
	void showContacts(List list, boolean showIcons) {
		// The adapter gets the same contacts both as an array and as the original list.
		ContactInfo[] contacts = (ContactInfo[]) list.toArray(new ContactInfo[list.size()]);
		standardAdapter = new ContactArrayAdapter(this, contacts, list);
		countText.setText(getResources().getString(R.string.ed_footer_count, Integer.valueOf(list.size())));
		// Removing before adding keeps one footer when showContacts runs again after a reload.
		sectionListView.removeFooterView(footerView);
		sectionListView.addFooterView(footerView);
		// The first call creates the section adapter and wires it as scroll listener and
		// pinned-header source. Later calls only swap in the new standard adapter and refresh.
		if (sectionAdapter == null) {
			sectionAdapter = new SectionListAdapter(getLayoutInflater(), standardAdapter, showIcons, this);
			sectionListView.setAdapter(sectionAdapter);
			sectionListView.setOnScrollListener(sectionAdapter);
			sectionListView.setPinnedHeaderView(pinnedHeader);
		} else {
			sectionAdapter.setStandardArrayAdapter(standardAdapter);
			sectionAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_tab_layout);
		searchListView = (ListView) findViewById(R.id.search_list_view);
		sectionListView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
		// Inflated against the list for its layout params but not attached; the list reuses this
		// view as the header drawn over the top row.
		pinnedHeader = getLayoutInflater().inflate(R.layout.list_section, sectionListView, false);
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_layout, sectionListView, false);
		countText = (TextView)footerView.findViewById(R.id.count_text);
		countText.setTypeface(BaseUtil.getTypeface(this));
		titleText = (TextView)findViewById(R.id.title_text);
		backButton = (TextView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		phoneTime = (DigitalClock)findViewById(R.id.phone_time);
		searchClearButton = (ImageView) findViewById(R.id.search_clear);
		searchClearButton.setOnClickListener(this);
		searchNoneText = (TextView) findViewById(R.id.search_none_text);
		searchNoneText.setVisibility(View.GONE);
		addFavoritesTitle = (TextView)findViewById(R.id.add_favorites_title);
		letterView = (MyLetterView) findViewById(R.id.myView);
        letterView.setOnTouchingLetterChangedListener(this);        
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		searchCancelButton = (Button) findViewById(R.id.search_cancel_btn);
		searchCancelButton.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.addBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnClickListener(this);
		// Not focusable until tapped, so the keyboard does not open when the screen starts; the
		// search_edit click makes it focusable.
		searchEdit.setFocusable(false);
		searchEdit.addTextChangedListener(new ContactsTabSearchTextWatcher(this));
		sectionListView.setOnItemClickListener(new ContactsTabItemClickListener(this));
		searchListView.setOnItemClickListener(new ContactsTabSearchItemClickListener(this));	
		searchAdapter = new SearchAdapter(ContactsTab.this);
		contentObserver = new CallLogContentObserver(this, handler);
		// With true, changes under any descendant of the contacts URI are reported too. The
		// observer is unregistered in onDestroy.
		getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true,
				contentObserver);
		queryHandler = new ContactsTabQueryHandler(this, getContentResolver());
		Intent intent = getIntent();
		if ("org.ralvoto.contactlist.PICK_UP".equals(intent.getAction())) {
            cancelButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            // hide_title defaults to false, so a picker shows its title unless the caller hides
            // it.
            boolean hideTitle = intent.getBooleanExtra("hide_title", false);
            if(!hideTitle){
            	addFavoritesTitle.setVisibility(View.VISIBLE);
            }
            // show_detail turns the pick screen back toward the browse layout. It also restarts
            // the clock from CallScreenSettings.callBaseTime when that value is nonzero.
            showDetail = intent.getBooleanExtra("show_detail", false);
            if(showDetail){
            	addButton.setVisibility(View.VISIBLE);
            	backButton.setVisibility(View.VISIBLE);
            	cancelButton.setVisibility(View.GONE);
            	if(CallScreenSettings.callBaseTime != 0){
                	phoneTime.setBaseTimeInMillis(CallScreenSettings.callBaseTime);
                    phoneTime.start();
				}
            	addFavoritesTitle.setText(R.string.ed_browse_contacts);
            	titleText.setText(R.string.ed_keyborad_contacts);
            }
            listMode = pickMode;
            // On JELLY_BEAN_MR2 and later the full list is loaded. On older versions " limit 50"
            // is appended to the sort order, so the provider returns at most the first 50 contacts
            // by sort key. Both modes use token 11002.
            if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            	queryHandler.startQuery(
            			11002,
            			null,
            			Contacts.CONTENT_URI,
            			BaseUtil.CONTACTS_PROJECTION,
            			null,
            			null,
            			Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
            }else {
            queryHandler.startQuery(
            		11002,
            		null,
            		Contacts.CONTENT_URI,
            		BaseUtil.CONTACTS_PROJECTION,
            		null,
            		null,
            		Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC  limit 50");
            }
		}else{
			cancelButton.setVisibility(View.GONE);
			addFavoritesTitle.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			listMode = normalMode;
            if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            	queryHandler.startQuery(11002, null,
            			Contacts.CONTENT_URI,
            			BaseUtil.CONTACTS_PROJECTION,
            			null,
            			null,
            			Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
            }else {
			queryHandler.startQuery(11002, null,
					Contacts.CONTENT_URI,
					BaseUtil.CONTACTS_PROJECTION,
					null,
					null,
					Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC  limit 50");
            }
		}
		
	}
	
	/**
	 * 显示搜索结果
	 * @param searchKey
	 */
	@SuppressWarnings("unchecked")
	public void setSearchAdapter(String searchKey){
		searchResults = new ArrayList();
		// Pulls the offset back inside the key when the key got shorter. Example: key "ab" with
		// searchOffset 3 drops to 1, so "b" is examined.
		while(searchKey.length() <= searchOffset){
			searchOffset--;
		}
		String inputedChar = searchKey.substring(searchOffset, searchOffset + 1);
		//匹配汉字
		Pattern chineseP = Pattern.compile(chineseRegex);
		//匹配字母
		Pattern letterP = Pattern.compile(letterRegex);
		//匹配数字
		Pattern digitP = Pattern.compile(digitRegex);
		// The first match decides: a Chinese character runs a name search in the provider, a
		// letter filters the loaded list in memory, a digit runs a number search.
		if(chineseP.matcher(inputedChar).matches()){
			searchResults = BaseUtil.getSearchList(getContentResolver(), searchKey, "name");
		}else if(letterP.matcher(inputedChar).matches()){
			// With no loaded contacts a letter search leaves the empty list, so the none text is
			// shown.
			if(contactList != null && contactList.size() > 0){
				searchResults = getFilterList(searchKey, contactList);
			}
		}else if(digitP.matcher(inputedChar).matches()){
			searchResults = BaseUtil.getSearchList(getContentResolver(), searchKey, "number");
		}else {
			// Any other character, such as a space, moves the offset past itself so the next,
			// longer key is classified by the following character; this call still runs a name
			// search. Example: "@" at offset 0 sets the offset to 1, and "@b" then filters by
			// letter.
			searchOffset ++;
			searchResults = BaseUtil.getSearchList(getContentResolver(), searchKey, "name");
		}
		// An empty result hides the search list and shows the none text instead of an empty list.
		if(searchResults.size() > 0){
			searchNoneText.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			searchAdapter.init(searchResults, showIcon);
			searchListView.setAdapter(searchAdapter);
		}else{
			searchListView.setVisibility(View.GONE);
			searchNoneText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns the matching contacts in the order of the given list.
	 */
	public List getFilterList(String searchKey,List list){
		List filteredList = new ArrayList();
		for(Object obj : list){
			ContactInfo ci = (ContactInfo)obj;
			if(contains(searchKey, ci)){
				filteredList.add(ci);
			}
		}
		return filteredList;
	}
	/**
	 * Keys under 6 characters are first tried as an uppercase prefix pattern in which "-" stands
	 * for any run of '*', '+', '#' or lowercase letters. For example, "a-b" becomes
	 * "^A[*+#a-z]*B"; other characters match literally. If that fails, the key without "-" is
	 * searched anywhere, ignoring case.
	 */
	public boolean contains(String searchKey,ContactInfo ci){
		Pattern p;
		// A contact with no search key never matches.
		if(TextUtils.isEmpty(ci.getSearchKey())){
			return false;
		}else if(searchKey.length() < 6 && Pattern.compile("^"+Pattern.quote(searchKey.toUpperCase()).replace("-", "\\E[*+#a-z]*\\Q")).matcher(ci.searchKey).find()){
			return true;
		}
			// Example: "a-b" becomes "ab" and matches any search key containing "ab" or "AB".
			p = Pattern.compile(Pattern.quote(searchKey.replace("-", "")),Pattern.CASE_INSENSITIVE);
			return p.matcher(ci.searchKey).find();
	}

	/**
	 * Reads columns by position: 0 contact id, 1 display name, 2 sort key. A null sort key is
	 * stored as "#" so later sortKey readers get a value. The cursor is closed here, so callers
	 * must not use it afterward.
	 */
	public List getContactsList(Cursor cursor) {
		List list = new ArrayList();
		while (cursor.moveToNext()) {
			ContactInfo ci = new ContactInfo();
			String contactId = cursor.getString(0);
			String sortKey = cursor.getString(2);
			String displayName = cursor.getString(1);
			ci.displayName = displayName;
			ci.sortKey = sortKey==null?"#":sortKey;
			ci.contactId = contactId;
			list.add(ci);
		}
		cursor.close();
		return list;
	}

	/**
	 * Reads columns 0 id, 1 display name, 2 phone list, 3 sort key. Unlike getContactsList, the
	 * sort key is kept as read and may be null.
	 */
	public List getPhoneContactsList(Cursor cursor) {
		List list = new ArrayList();
		while (cursor.moveToNext()) {
			ContactInfo ci = new ContactInfo();
			String contactId = cursor.getString(0);
			String displayName = cursor.getString(1);
			String phoneList = cursor.getString(2);
			String sortKey = cursor.getString(3);
			ci.displayName = displayName;
			ci.sortKey = sortKey;
			ci.contactId = contactId;
			ci.phoneList = phoneList;
			list.add(ci);
		}
		cursor.close();
		return list;
	}

	@Override
	public void onTouchingLetterChanged(final String s) {
		if(contactList != null && contactList.size() > 0){
			// A negative position means no contact under that letter, and the list stays where it
			// is.
			int position = setSelection(s);
			if(position == 0){
				sectionListView.setSelection(position);
			}else if(position > 0){
				sectionListView.setSelection(position);
			}
		}
	}
	
	/**
	 * 字母索引中的字母与列表人名首字母同字母时的定位方法
	 * @param s 字母
	 */
	public int setSelection(String s){
		// "#" always jumps to the top. Any other letter returns the first index whose sort key's
		// BaseUtil.getAlpha equals it, or -1 if none does. Example: sort keys giving A, A, B with
		// s "B" return 2.
		if(!"#".equals(s)){
			for(int i = 0; i < contactList.size();){
				ContactInfo ci = (ContactInfo)contactList.get(i);
				String alpha = BaseUtil.getAlpha(ci.sortKey);
				if(alpha.equals(s)){
					return i;
				}
				// The last index is checked before the increment, so a full scan without a match
				// returns -1 rather than falling through to 0.
				if(i == contactList.size() -1){
					return -1;
				}
				i++;
			}
		}
		return 0;
	}
	/**
	 * 搜索时的视图适配
	 */
	public void showSearchBg(){
		// Search mode hides the title, the letter bar and the section list, leaving the search
		// field and its results.
		searchClearButton.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		letterView.setVisibility(View.GONE);
		searchCancelButton.setVisibility(View.VISIBLE);
		sectionListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}
	/**
	 * 取消搜索时的视图适配
	 */
	public void cancelSearchBg(){
		searchClearButton.setVisibility(View.GONE);
		sectionListView.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		letterView.setVisibility(View.VISIBLE);
		searchCancelButton.setVisibility(View.GONE);
		searchNoneText.setVisibility(View.GONE);
		// Clearing the text also fires the text watcher added in onCreate.
		searchEdit.setText("");
        searchAdapter.clearList();
        searchAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
        case R.id.addBtn:
            // The creatnewcontact extra asks the detail screen to create a contact rather than
            // show one.
            intent = new Intent(ContactsTab.this,ContactDetailActivity.class);
            intent.putExtra("creatnewcontact", true);
            startActivity(intent);
            break;
		case R.id.cancelBtn:
			// The result intent has no extras, so a caller looking for contact_id finds none.
			intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.search_clear:
			// Clearing keeps search mode open and the field focused; only the text and results are
			// emptied.
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			searchEdit.setText("");
			searchAdapter.clearList();
            searchAdapter.notifyDataSetChanged();
			break;
		case R.id.backBtn:
			callBack();
			break;
		case R.id.search_cancel_btn:
			// Made unfocusable before leaving search mode so the field takes no input until tapped
			// again.
			searchEdit.setFocusable(false);
			cancelSearchBg();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.search_edit:
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			showSearchBg();
			InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(v, 0);
			break;
		}
	}

	/**
	 * The letter bar shows while there are contacts to jump to.
	 */
	void updateSectionIndex() {
		// contactList must be loaded before this is called.
		letterView.setVisibility(contactList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Leaves the search as the search cancel button does, without touching the soft keyboard.
	 */
	void resetSearch() {
		// Resetting the offset makes the next search classify the key from its first character.
		searchOffset = 0;
		searchEdit.setFocusable(false);
		cancelSearchBg();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// callBack runs first, then the event still goes to super so the platform's default
			// back handling also runs.
			callBack();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(contentObserver);
	}
	
	public void callBack(){
		boolean foreground = CallScreenSettings.getBoolean(
				getApplicationContext(),
				"show_call_screen", false);
		boolean background = CallScreenSettings.getBoolean(
				getApplicationContext(),
				"outgoing_call_screen", false);
		// Acts only in show_detail mode with either call-screen setting on; both settings default
		// to false.
		if(showDetail && (foreground||background)){
			// Stops the clock that onCreate may have started from the call base time.
			phoneTime.stop();
			CallManager cm = CallManager.getInstance(getApplicationContext());
			IncallScreen ics = cm.getIncallScreen();
			// The call is reattached only when an in-call screen exists and the call is off-hook.
			// The activity finishes either way.
			if (ics != null && cm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK) {
				cm.attachIncallScreen(ics);
				cm.showIncallScreen();
				ics.startCallTime();
				CallScreenSettings.putBoolean(
						getApplicationContext(),
						"state_change", true);
			}
			finish();
		}
	}
	
}
