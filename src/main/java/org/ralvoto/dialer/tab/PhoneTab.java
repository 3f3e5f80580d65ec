/*
 * Runs the keypad screen: key taps append digits and play DTMF tones, and each change of the
 * digits starts a PhoneTabSearchThread that matches contacts by number and by T9 letters.
 * PhoneTabLoadTask loads the contacts into allContacts, and prepareContacts builds their search
 * keys into cachedContacts and clears loading. A search hands its results back through
 * searchResults and showSearchResult, which drops them if the digits have moved on. The tone
 * generator is shared under toneLock, and the add button's menu carries the digits toward
 * pendingNumber for the contact picker's result.
 */
package org.ralvoto.dialer.tab;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.multilangsupport.MultiLanguageBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ralvoto.dialer.model.ContactInfo;
import org.ralvoto.dialer.model.RawContactItem;
import org.ralvoto.dialer.util.ContactUtil;
import org.ralvoto.dialer.widget.MenuListWindow;
import org.ralvoto.dialer.widget.ScaleLayout;
import org.ralvoto.dialer.widget.SearchAdapter;
import org.ralvoto.dialerpro.R;

/**
 * The keypad: typed digits find contacts by number and by the letters of the keys (T9), and are
 * called or added to a contact.
 */
public class PhoneTab extends MultiLanguageBaseActivity implements View.OnClickListener, TextWatcher {
	/**
	 * KEYS, KEY_CHARS and TONES are parallel: index i of each is the same key, so onClick turns
	 * key_star into '*' and TONE_DTMF_S. A key added to one must be added to all three at the same
	 * index.
	 */
	private static final int[] KEYS = {
			R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
			R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_pound
	};
	private static final String KEY_CHARS = "0123456789*#";
	private static final int[] TONES = {
			ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
			ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
			ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
			ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P
	};
	/** How long a key's tone plays, in milliseconds. */
	private static final int TONE_LENGTH = 150;

	Context context;
	EditText digitsView;
	TextView numberLabel;
	ListView resultContainer;
	View bottomPanel;
	ImageView pointIndicator;
	private ScaleLayout scaleLayout;
	/** Every contact with a number; cachedContacts holds those whose search keys are built. */
	List allContacts;
	List cachedContacts;
	/**
	 * Filled by a search; showSearchResult copies it into a new list before handing it to the
	 * adapter.
	 */
	List searchResults;
	List extraSearchResults;
	/** The results the list shows. */
	List displayedContacts = new ArrayList();
	/**
	 * Set by loadContacts and cleared by prepareContacts, which may run on the load task's worker
	 * thread; volatile makes the change visible to other threads.
	 */
	volatile boolean loading;
	final Object searchLock = new Object();
	/**
	 * Guards toneGenerator, which onDestroy releases and nulls while a key tap may be starting a
	 * tone.
	 */
	final Object toneLock = new Object();
	ToneGenerator toneGenerator;
	final Handler handler = new PhoneTabHandler(this);
	private final Handler toneHandler = new PhoneTabToneHandler(this);
	MenuListWindow menuWindow;
	/** The number that the contact picker's result gets. */
	String pendingNumber;
	private PhoneTabSearchThread searchThread;
	private SearchAdapter resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_tab_layout);
		context = this;
		digitsView = (EditText) findViewById(R.id.digits);
		// Every edit of the digits, including clear() in resetInput, reruns afterTextChanged and
		// so starts a new search.
		digitsView.addTextChangedListener(this);
		numberLabel = (TextView) findViewById(R.id.number_label);
		resultContainer = (ListView) findViewById(R.id.result_list);
		resultAdapter = new SearchAdapter(this);
		resultContainer.setAdapter(resultAdapter);
		resultContainer.setOnItemClickListener(new PhoneTabItemClickListener(this));
		bottomPanel = findViewById(R.id.bottom_panel);
		pointIndicator = (ImageView) findViewById(R.id.point_indicator);
		scaleLayout = (ScaleLayout) findViewById(R.id.keypad_layout);
		scaleLayout.setStatusListener(new PhoneTabStatusListener(this));
		for (int key : KEYS) {
			findViewById(key).setOnClickListener(this);
		}
		// These four share onClick with the keys; onClick tells them apart by id once the key loop
		// finds no match.
		for (int id : new int[] {R.id.key_delete, R.id.key_call, R.id.key_add, R.id.point_indicator}) {
			findViewById(id).setOnClickListener(this);
		}
		try {
			// ToneGenerator's constructor throws a RuntimeException when it can't get audio
			// resources; leaving null then makes playTone skip every tone. The volume is 80 on a
			// scale of 0 to 100.
			toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
		} catch (RuntimeException e) {
			toneGenerator = null;
		}
		// Loads on a worker so onCreate does not wait for the contacts query.
		loadContacts(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Under toneLock so a tone can't start on a generator that is being released.
		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}

	/** Loads the contacts on a worker (PhoneTabLoadTask) or on this thread. */
	void loadContacts(boolean inBackground) {
		// Set before the task starts, so it is already true while the task runs.
		loading = true;
		PhoneTabLoadTask task = new PhoneTabLoadTask(this);
		if (inBackground) {
			task.execute();
		} else {
			// Calling doInBackground directly runs the load on the calling thread and skips
			// AsyncTask's onPostExecute.
			task.doInBackground((Object[]) null);
		}
	}

	/** Builds each loaded contact's search key, then ends the loading. */
	void prepareContacts() {
		for (Object contact : allContacts) {
			((ContactInfo) contact).getSearchKey();
			cachedContacts.add(contact);
		}
		// Cleared only after every contact is in cachedContacts.
		loading = false;
	}

	@Override
	public void onClick(View v) {
		String digits = digitsView.getText().toString();
		for (int i = 0; i < KEYS.length; i++) {
			if (v.getId() == KEYS[i]) {
				// Appending to the Editable fires afterTextChanged, so each key tap starts a
				// search for the new digits.
				digitsView.getText().append(KEY_CHARS.charAt(i));
				playTone(TONES[i]);
				return;
			}
		}
		switch (v.getId()) {
		case R.id.key_delete:
			if (digits.length() > 0) {
				// Removes only the last character, e.g. "5551" becomes "555".
				digitsView.getText().delete(digits.length() - 1, digits.length());
			}
			break;
		case R.id.key_call:
			if (digits.length() > 0) {
				callNumber(digits);
			}
			break;
		case R.id.key_add:
			if (digits.length() > 0) {
				// The digits go with the menu, whose two rows add them to a new contact or to an
				// existing one.
				menuWindow = new PhoneTabMenuWindow(this, this,
						new int[] {R.string.ed_add_new_contact, R.string.ed_add_to_existing_contact}, digits);
				menuWindow.show();
			}
			break;
		case R.id.point_indicator:
			// The point indicator toggles the keypad's ScaleLayout between its states;
			// PhoneTabStatusListener hears the change.
			scaleLayout.switchStatus();
			break;
		}
	}

	private void playTone(int tone) {
		synchronized (toneLock) {
			if (toneGenerator == null) {
				return;
			}
			toneGenerator.startTone(tone);
		}
		// The pending message 1 is replaced rather than added, so with fast taps it arrives
		// TONE_LENGTH ms after the latest tap instead of cutting the newest tone short.
		toneHandler.removeMessages(1);
		toneHandler.sendEmptyMessageDelayed(1, TONE_LENGTH);
	}

	/** Calls the number. */
	void callNumber(String number) {
		// Uri.fromParts encodes the number, so '#' and '*' reach the call intent as part of the
		// number rather than as a URI fragment.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** Starts a new search for the digits, cancelling the one that runs. */
	@Override
	public void afterTextChanged(Editable s) {
		if (searchThread != null) {
			// The old thread is only flagged, not stopped; showSearchResult separately drops
			// results whose query no longer matches the digits.
			searchThread.cancelled = true;
		}
		// Empty digits start no search; the label and the list are cleared at once.
		if (s.length() == 0) {
			numberLabel.setText("");
			displayedContacts = new ArrayList();
			resultAdapter.init(displayedContacts, false);
			resultAdapter.notifyDataSetChanged();
			return;
		}
		// Each edit starts a fresh thread, so typing "12" starts two, the first flagged cancelled
		// as the second begins.
		searchThread = new PhoneTabSearchThread(this, s.toString());
		searchThread.start();
	}

	/** Shows the results of the search for query, unless the digits have changed since. */
	void showSearchResult(String query) {
		// Keeps an older, slower search from landing last: results for "12" arriving after the
		// digits became "123" are dropped.
		if (!query.equals(digitsView.getText().toString())) {
			return;
		}
		// Copied so later writes to searchResults don't change the list the adapter holds.
		displayedContacts = new ArrayList(searchResults);
		resultAdapter.init(displayedContacts, false);
		resultAdapter.notifyDataSetChanged();
	}

	void refreshContactList() {
		// Reruns the search for the current digits by the same path as an edit.
		afterTextChanged(digitsView.getText());
	}

	void refreshDialer() {
		refreshContactList();
	}

	void resetInput() {
		digitsView.getText().clear();
	}

	/**
	 * Whether the contact's search key matches the T9 patterns: the prefix pattern (when given)
	 * from the key's start, else the other anywhere. A match fills the contact's matched fields.
	 */
	boolean contains(ContactInfo contact, String input, Pattern prefixPattern, Pattern anywherePattern) {
		String key = contact.getSearchKey();
		// A contact without a search key never matches.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		// The prefix pattern is tried first; without one, or when it fails, the anywhere pattern
		// decides.
		Matcher matcher = prefixPattern == null ? null : prefixPattern.matcher(key);
		if (matcher == null || !matcher.find()) {
			matcher = anywherePattern.matcher(key);
			if (!matcher.find()) {
				return false;
			}
		}
		contact.matchedKey = matcher.group();
		contact.matchedName = contact.displayName;
		// A name match shows the contact's first number, or an empty one for a contact without
		// phones.
		contact.matchedNumber = contact.getPhones().isEmpty() ? ""
				: ((RawContactItem) contact.getPhones().get(0)).getNumber();
		return true;
	}

	/** Whether a number of the contact, without its separators, contains the input. */
	boolean matchesNumber(ContactInfo contact, String input) {
		// '+' would otherwise act as a regex quantifier, so it is wrapped in a class: "+44"
		// becomes "[+]44".
		Pattern pattern = Pattern.compile(input.replace("+", "[+]"));
		for (Object phone : contact.getPhones()) {
			String number = ((RawContactItem) phone).getNumber();
			// Separators are stripped first, so "(555) 123-4567" is searched as "5551234567" and
			// the input "5123" matches it.
			Matcher matcher = pattern.matcher(number.replaceAll("[^0-9*#+]", ""));
			if (matcher.find()) {
				// The first matching number wins, and matchedNumber keeps its original formatting.
				contact.matchedKey = matcher.group();
				contact.matchedName = contact.displayName;
				contact.matchedNumber = number;
				return true;
			}
		}
		return false;
	}

	/** The picker's contact (request 100) gets pendingNumber as a mobile number. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request 100 with RESULT_OK, a returned intent and a stored number; any
		// other result leaves pendingNumber in place.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null && pendingNumber != null) {
			long rawContactId = ContactUtil.getRawContactId(this, data.getStringExtra("contact_id"));
			// The number is stored in DATA1 with Phone.TYPE_MOBILE, as a string, in DATA2.
			ContactUtil.addData(this, rawContactId, Phone.CONTENT_ITEM_TYPE, pendingNumber,
					String.valueOf(Phone.TYPE_MOBILE));
			// Cleared so a later result can't add the same number again; the keypad is emptied
			// too.
			pendingNumber = null;
			resetInput();
		}
	}
}
