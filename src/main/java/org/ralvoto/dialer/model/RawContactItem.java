package org.ralvoto.dialer.model;

/**
 * One phone number of a contact: its data row id, number, type code and custom label.
 */
public class RawContactItem {
	private final String id;
	private final String number;
	private final String type;
	private final String label;

	public RawContactItem(String id, String number, String type, String label) {
		this.id = id;
		this.number = number;
		this.type = type;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}
}
