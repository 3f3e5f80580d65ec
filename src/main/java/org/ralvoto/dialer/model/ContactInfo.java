package org.ralvoto.dialer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact: its names and keys for the lists and searches, the match of the last search, and
 * its data items for the detail screen.
 */
public class ContactInfo {
	public String displayName;
	public String contactId;
	/** Numbers joined by ':'. */
	public String phoneList;
	public String sortKey;
	public String searchKey;
	public ContactDataItem note;
	public String matchedNumber;
	public String matchedKey;
	public String matchedName;

	private final List phones = new ArrayList();
	private final List<ContactDataItem> emails = new ArrayList<ContactDataItem>();
	private final List<ContactDataItem> addresses = new ArrayList<ContactDataItem>();
	private final List<ContactDataItem> ims = new ArrayList<ContactDataItem>();
	private final List<ContactDataItem> companies = new ArrayList<ContactDataItem>();
	private final List<ContactDataItem> events = new ArrayList<ContactDataItem>();
	private ContactDataItem nickname;

	/**
	 * Each word of the sort key with its first letter upper-case and the rest lower-case, joined:
	 * "John Smith" gives "JohnSmith". Built on first use.
	 */
	public String getSearchKey() {
		if (searchKey == null && sortKey != null) {
			StringBuilder key = new StringBuilder();
			for (String word : sortKey.trim().split("\\s+")) {
				if (word.length() > 0) {
					key.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
				}
			}
			searchKey = key.toString();
		}
		return searchKey;
	}

	/** The phone numbers, as RawContactItems. */
	public List getPhones() {
		return phones;
	}

	public List<ContactDataItem> getEmails() {
		return emails;
	}

	public List<ContactDataItem> getAddresses() {
		return addresses;
	}

	public List<ContactDataItem> getIms() {
		return ims;
	}

	public List<ContactDataItem> getCompanies() {
		return companies;
	}

	public List<ContactDataItem> getEvents() {
		return events;
	}

	public ContactDataItem getNickname() {
		return nickname;
	}

	public void setNickname(ContactDataItem nickname) {
		this.nickname = nickname;
	}
}
