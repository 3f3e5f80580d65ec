/*
 * Presents the device's contacts as an alphabetically sectioned list with a letter index bar, a
 * footer count, and a search box that swaps in a separate results list. onCreate wires the views,
 * registers a content observer on the contacts URI and starts an asynchronous contacts query. The
 * cursor helpers here turn rows into ContactInfo lists, and showContactList puts such a list on
 * screen. Typed search text goes through setSearchAdapter, which chooses a name query, a number
 * query or an in-memory filter of contactList. The pick action shows a cancel button that returns
 * RESULT_CANCELED; with show_detail, the back key and back button hand control to the in-call
 * screen through callBack.
 */
package org.ralvoto.dialer.tab;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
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
import java.util.regex.Matcher;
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

/**
 * Serves both the plain contacts list and the pick flow, and reacts to touches on the letter bar.
 */
public class ContactsPickActivity extends MultiLanguageBaseActivity
		implements View.OnClickListener, MyLetterView.OnTouchingLetterChangedListener {

	private LinearLayout titleLayout;

	private DigitalClock phoneTime;

	// 搜索栏的 文字，删除，取消
	private EditText searchEdit;
	private ImageView searchClear;
	private Button searchCancelButton;

	private MyLetterView letterView;
	private TextView backButton;
	private TextView titleText;
	TextView countText;
	// List是以A~Z，#排列的
	PinnedHeaderListView sectionListView;
	// 搜索列表
	ListView searchListView;

	TextView searchNoneText;
	// 联系人部分的所有listView
	SectionListAdapter sectionAdapter;
	// 联系人的数据
	List contactList;
	List searchResults;
	// 查询
	AsyncQueryHandler queryHandler;

	private SearchAdapter searchAdapter;
	ContactArrayAdapter contactAdapter;

	Button addButton;
	Button cancelButton;

	TextView addFavoritesTitle;
	

	/**
	 * Set in onCreate to modePick for the pick action and to modeNormal otherwise.
	 */
	int listMode;
	/**
	 * Matches characters from the CJK unified ideograph and compatibility ideograph ranges;
	 * setSearchAdapter tests only a single character against it.
	 */
	private final String chineseRegex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
	/**
	 * letterRegex and digitRegex allow zero or more characters, but they are applied with
	 * matches() to a one-character string, so each accepts exactly one ASCII letter or one digit.
	 */
	private final String letterRegex = "^[a-zA-Z]*";
	private final String digitRegex = "[0-9]*";
	private final int modeNormal = 110;
	private final int modePick = 120;

	/**
	 * Passed to searchAdapter.init together with each new result list.
	 */
	boolean searchFlag = false;
	/**
	 * True only when the pick intent carried show_detail; callBack does nothing without it.
	 */
	boolean showDetail = false;
	private CallLogContentObserver contentObserver;
	/**
	 * Given to the content observer that onCreate registers on the contacts URI.
	 */
	private final Handler handler = new ContactsPickHandler(this);

	/**
	 * Index of the character in the search key that decides where results come from.
	 * setSearchAdapter clamps it to the key length and moves it past a character that is neither
	 * an ideograph, a letter nor a digit.
	 */
	int searchPosition = 0;

	// 用查询结果刷新联系人列表及底部的联系人数量
	static void showContactList(ContactsPickActivity activity, List list, boolean hasSections) {
		// Each call builds a new ContactArrayAdapter from the list, and the footer count shows the
		// list size.
		ContactInfo[] contacts = (ContactInfo[]) list.toArray(new ContactInfo[list.size()]);
		activity.contactAdapter = new ContactArrayAdapter(activity, contacts, list);
		activity.countText.setText(activity.getResources().getString(R.string.ed_footer_count,
				Integer.valueOf(list.size())));
		// The footer is removed before it is added, so repeated calls keep a single footer.
		activity.sectionListView.removeFooterView(activity.footerView);
		activity.sectionListView.addFooterView(activity.footerView);
		// The section adapter, scroll listener and pinned header are set up on the first call
		// only; later calls swap in the new contact adapter and notify.
		if (activity.sectionAdapter == null) {
			activity.sectionAdapter = new SectionListAdapter(activity.getLayoutInflater(),
					activity.contactAdapter, hasSections, activity);
			activity.sectionListView.setAdapter(activity.sectionAdapter);
			activity.sectionListView.setOnScrollListener(activity.sectionAdapter);
			activity.sectionListView.setPinnedHeaderView(activity.sectionHeaderView);
		} else {
			activity.sectionAdapter.setStandardArrayAdapter(activity.contactAdapter);
			activity.sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	* 载入界面
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_tab_layout);

		searchListView = (ListView) findViewById(R.id.search_list_view);
		sectionListView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
		// Inflated with the list as parent but not attached; showContactList installs it as the
		// pinned header.
		sectionHeaderView = getLayoutInflater().inflate(R.layout.list_section,
				sectionListView, false);
		// 底部显示多少联系人的View
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_layout,
				sectionListView, false);
		// countText lives in the footer, so it appears only once showContactList has added the
		// footer.
		countText = (TextView) footerView.findViewById(R.id.count_text);
		countText.setTypeface(BaseUtil.getTypeface(this));
		
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = (TextView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		phoneTime = (DigitalClock) findViewById(R.id.phone_time);
		searchClear = (ImageView) findViewById(R.id.search_clear);
		searchClear.setOnClickListener(this);
	
		searchNoneText = (TextView) findViewById(R.id.search_none_text);
		searchNoneText.setVisibility(View.GONE);

		addFavoritesTitle = (TextView)findViewById(R.id.add_favorites_title);
		
		letterView = (MyLetterView) findViewById(R.id.myView);
		letterView.setOnTouchingLetterChangedListener(this);

		// 搜索等layout
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		searchCancelButton = (Button) findViewById(R.id.search_cancel_btn);
		searchCancelButton.setOnClickListener(this);

		// 下角两边的button，添加与取消
		addButton = (Button) findViewById(R.id.addBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		// 查找状态
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnClickListener(this);
		// Starts unfocusable so the first tap reaches onClick, which enables focus, switches to
		// the search layout and opens the keyboard.
		searchEdit.setFocusable(false);
		searchEdit.addTextChangedListener(new ContactsPickSearchTextWatcher(this));
		sectionListView.setOnItemClickListener(new ContactsPickItemClickListener(this));
		searchListView.setOnItemClickListener(new ContactsPickSearchItemClickListener(this));
		searchAdapter = new SearchAdapter(this);
		// listen for contact changes
		contentObserver = new CallLogContentObserver(this, handler);
		// The true flag also reports changes under the contacts URI; the observer is unregistered
		// in onDestroy.
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
		queryHandler = new ContactsPickQueryHandler(this,
				getContentResolver());

		Intent intent = getIntent();
		// Pick mode shows only the cancel button at the bottom, plus the favourites title unless
		// hide_title is true.
		if ("org.ralvoto.contactlist.PICK_UP_CONTACT".equals(intent.getAction())) {
			cancelButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			if (!intent.getBooleanExtra("hide_title", false)) {
				addFavoritesTitle.setVisibility(View.VISIBLE);
			}
			showDetail = intent.getBooleanExtra("show_detail", false);
			// show_detail reverses that choice: the add and back buttons show, cancel hides, and
			// the clock resumes from the stored call start time when one is set.
			if (showDetail) {
				addButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				if (CallScreenSettings.callBaseTime != 0) {
					phoneTime.setBaseTimeInMillis(CallScreenSettings.callBaseTime);
					phoneTime.start();
				}
				addFavoritesTitle.setText(R.string.ed_browse_contacts);
				titleText.setText(R.string.ed_keyborad_contacts);
			}
			listMode = modePick;
			// From API 18 on, all contacts are requested. On older releases " limit 50" is
			// appended to the sort order so the query asks for at most 50 rows. Both branches use
			// token 11002.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				queryHandler.startQuery(11002, null,
						ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION,
						null, null, "sort_key COLLATE LOCALIZED asc");
			} else {
				queryHandler.startQuery(11002, null,
						ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION,
						null, null, "sort_key COLLATE LOCALIZED ASC  limit 50");
			}

		} else {
			cancelButton.setVisibility(View.GONE);
			addFavoritesTitle.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			listMode = modeNormal;

			// Same choice as the pick branch; only button visibility and listMode differ between
			// the two.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				queryHandler.startQuery(11002, null,
							ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION, null,
							null, "sort_key COLLATE LOCALIZED ASC");
			} else {
				queryHandler.startQuery(11002, null,
						ContactsContract.Contacts.CONTENT_URI, BaseUtil.CONTACTS_PROJECTION, null,
						null, "sort_key COLLATE LOCALIZED ASC  limit 50");
			}
		}
	}

	public void setSearchAdapter(String searchKey) {
		searchResults = new ArrayList();

		// Pulls searchPosition back inside the key after text is deleted; position 3 with key "ab"
		// becomes 1.
		while (searchKey.length() <= searchPosition) {
			searchPosition--;
		}
		String curChar = searchKey.substring(searchPosition, searchPosition + 1);
		Pattern p = Pattern.compile(chineseRegex);
		Matcher m = p.matcher(curChar);
		if (m.matches()) {
			searchResults = BaseUtil.getSearchList(
					getContentResolver(), searchKey, "name");
		} else {
			p = Pattern.compile(letterRegex);
			m = p.matcher(curChar);
			if (m.matches()) {
				// query from contactList
				if (contactList != null && contactList.size() > 0) {
					// If contacts are not loaded yet, the letter path keeps the empty list, so the
					// "no results" text shows.
					searchResults = getFilterList(searchKey, contactList);
				}
			} else {
				p = Pattern.compile(digitRegex);
				m = p.matcher(curChar);
				if (m.matches()) {
					searchResults = BaseUtil.getSearchList(
							getContentResolver(), searchKey, "number");
				} else {
					searchPosition++;
					searchResults = BaseUtil.getSearchList(
							getContentResolver(), searchKey, "name");
				}
			}
		}

		// Exactly one of the results list and the empty-result text is left visible.
		if (searchResults.size() > 0) {
			searchNoneText.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			searchAdapter.init(searchResults, searchFlag);
			searchListView.setAdapter(searchAdapter);
		} else {
			searchListView.setVisibility(View.GONE);
			searchNoneText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps contactList order and tests each contact with contains.
	 */
	public List getFilterList(String key, List contactList) {
		List returnList = new ArrayList();
		for (int i = 0; i < contactList.size(); i++) {
			if (contains(key, (ContactInfo) contactList.get(i))) {
				returnList.add(contactList.get(i));
			}
		}
		return returnList;
	}

	/**
	 * A contact with no search key never matches. Filters under 6 characters are upper-cased and
	 * anchored at the start of the search key, with each '-' matching any run of "*+#a-z". For
	 * example, "a-b" matches as "^A[*+#a-z]*B"; other characters match literally. Failing that, or
	 * for longer filters, dashes are dropped and the filter is found anywhere, case-insensitively.
	 */
	public boolean contains(String filter, ContactInfo contactInfo) {
		if (TextUtils.isEmpty(contactInfo.getSearchKey())) {
			return false;
		}
		String regex = "";
		if (filter.length() < 6) {
			// Pattern.quote wraps the text in \Q...\E, so replacing each '-' with "\E[*+#a-z]*\Q"
			// closes the quote, inserts the class and reopens it. "A-B" becomes
			// "\QA\E[*+#a-z]*\QB\E".
			String prefix = Pattern.quote(filter.toUpperCase());
			prefix = prefix.replace("-", "\\E[*+#a-z]*\\Q");
			regex = "^" + prefix;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(contactInfo.searchKey);
			if (m.find()) {
				return true;
			}
		}
		filter = filter.replace("-", "");
		// The filter text is quoted, so its characters match literally.
		Pattern p = Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE);
		// Reached when the anchored match fails or the filter has 6 or more characters.
		Matcher m = p.matcher(contactInfo.searchKey);
		return m.find();
	}

	/**
	 * Reads columns by position (0 id, 1 display name, 2 sort key), so it relies on the
	 * projection's column order, and it closes the cursor when done. A null sort key becomes "#"
	 * so letter lookups always get a string.
	 */
	public List getContactsList(Cursor cursor) {
		List returnList = new ArrayList();
		while (cursor.moveToNext()) {
			ContactInfo contact = new ContactInfo();
			String id = cursor.getString(0);
			String name = cursor.getString(1);
			String sortKey = cursor.getString(2);
			contact.displayName = name;
			contact.sortKey = sortKey == null ? "#" : sortKey;
			contact.contactId = id;
			returnList.add(contact);
		}
		cursor.close();
		return returnList;
	}
	
	
	/**
	 * Works like getContactsList with a phone column at index 2 and the sort key at index 3; here
	 * a null sort key stays null.
	 */
	public List getPhoneContactsList(Cursor cursor) {
		List returnList = new ArrayList();
		while (cursor.moveToNext()) {
			ContactInfo contact = new ContactInfo();
			String id = cursor.getString(0);
			String name = cursor.getString(1);
			String phone = cursor.getString(2);
			String sortKey = cursor.getString(3);
			contact.displayName = name;
			contact.sortKey = sortKey;
			contact.contactId = id;
			contact.phoneList = phone;
			returnList.add(contact);
		}
		cursor.close();
		return returnList;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// setSelection returns -1 when no contact starts with the letter; that result is ignored
		// so the list stays put, while 0 and above jump.
		if (contactList != null && contactList.size() > 0) {
			int selectPos = setSelection(s);
			if (selectPos == 0) {
				sectionListView.setSelection(selectPos);
			} else if (selectPos > 0) {
				sectionListView.setSelection(selectPos);
			}
		}
	}

	/**
	 * Returns the index in contactList of the first contact whose getAlpha letter equals s, 0 for
	 * "#", and -1 when none matches. With first letters A, B and D, asking for "C" runs to the
	 * last index without a match and yields -1.
	 */
	public int setSelection(String s) {
		int selectPos = 0;
		if (!"#".equals(s)) {
			for (int i = 0; i < contactList.size(); i++) {
				String firstAlpha = BaseUtil
						.getAlpha(((ContactInfo) contactList.get(i)).sortKey);
				selectPos = i;
				if (firstAlpha.equals(s)) {
					break;
				}
				if (i == contactList.size() - 1) {
					selectPos = -1;
				}
			}
		}
		return selectPos;
	}

	// 点击搜索栏时出现底色
	public void showSearchBg() {
		
		// Hides the title, letter bar and section list, and shows the search list, cancel button
		// and clear icon; cancelSearchBg undoes each of these.
		searchClear.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		letterView.setVisibility(View.GONE);
		searchCancelButton.setVisibility(View.VISIBLE);
		sectionListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}

	// 点击取消后恢复底色
	public void cancelSearchBg() {
		searchClear.setVisibility(View.GONE);	
		sectionListView.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		letterView.setVisibility(View.VISIBLE);
		searchCancelButton.setVisibility(View.GONE);
		searchNoneText.setVisibility(View.GONE);
		// Clearing the text also fires the search TextWatcher registered in onCreate.
		searchEdit.setText("");
		searchAdapter.clearList();
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_edit:
			// Focus is enabled here because onCreate made the box unfocusable; the keyboard is
			// then shown for it.
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			showSearchBg();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(view, 0);
			break;
		case R.id.search_cancel_btn:
			// Makes the box unfocusable again so the next tap goes back through the search_edit
			// case.
			searchEdit.setFocusable(false);
			cancelSearchBg();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		case R.id.cancelBtn:
			// The cancel button shows only in pick mode; the empty intent carries no contact.
			setResult(RESULT_CANCELED, new Intent());
			finish();
			break;
		case R.id.search_clear:
			// Keeps the search layout and focus but empties both the text and the result list.
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			searchEdit.setText("");
			searchAdapter.clearList();
			searchAdapter.notifyDataSetChanged();
			break;
		case R.id.addBtn:
			// Opens ContactDetailActivity flagged to create a new contact.
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.putExtra("creatnewcontact", true);
			startActivity(intent);
			break;
		case R.id.backBtn:
			callBack();
			break;

		}
	}

	/**
	 * The letter bar shows while there are contacts to jump to.
	 */
	void updateSectionIndex() {
		letterView.setVisibility(contactList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Leaves the search as the search cancel button does, without touching the soft keyboard.
	 */
	void resetSearch() {
		searchPosition = 0;
		searchEdit.setFocusable(false);
		cancelSearchBg();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// callBack runs first, and the key still goes on to the default handling.
			callBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		getContentResolver().unregisterContentObserver(contentObserver);
	}
	
	/**
	 * This does nothing unless the activity was opened with show_detail and at least one
	 * call-screen setting is on. In that case the clock is stopped and the activity finishes. The
	 * in-call screen is re-shown only when one exists and the call is off-hook.
	 */
	public void callBack(){
		boolean isShowCallScreen = CallScreenSettings.getBoolean(getApplicationContext(), "show_call_screen", true);
		boolean outgoingFlag = CallScreenSettings.getBoolean(getApplicationContext(), "outgoing_call_screen", true);
		Log.i("ContactsPick", "isShowCallScreen "+isShowCallScreen + " outgoingFlag "+outgoingFlag+" mShowDetail "+showDetail);
		if(showDetail && (isShowCallScreen || outgoingFlag)){
			// Stops the clock that onCreate started for show_detail before the activity finishes.
			phoneTime.stop();
			CallManager callManager = CallManager
					.getInstance(getApplicationContext());
			IncallScreen incallScreen = callManager.getIncallScreen();
			if (incallScreen != null && callManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				callManager.attachIncallScreen(incallScreen);
				callManager.showIncallScreen();
				incallScreen.startCallTime();
				// Records state_change as true in the call-screen settings once the in-call screen
				// is shown again.
				CallScreenSettings.putBoolean(getApplicationContext(),
						"state_change", true);
			}
			finish();
		}
	}

	//联系人 的界面，A~Z
	View sectionHeaderView;
	//footer中显示多少联系人
	View footerView;
}
