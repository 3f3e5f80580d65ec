package org.ralvoto.dialer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of consecutive calls of one number and type: the newest call's date, name and number
 * type, and the ids of every call in the group.
 */
public class CallLogBean {
	private final int type;
	private final String name;
	private final String number;
	private final int numberType;
	private final Long date;
	private final List<Integer> ids = new ArrayList<Integer>();

	public CallLogBean(int type, String name, String number, int numberType, long date) {
		this.type = type;
		this.name = name;
		this.number = number;
		this.numberType = numberType;
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public int getNumberType() {
		return numberType;
	}

	public int getCount() {
		return ids.size();
	}

	public Long getDate() {
		return date;
	}

	public List<Integer> getIds() {
		return ids;
	}
}
