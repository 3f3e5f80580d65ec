package org.ralvoto.dialer.model;

/**
 * One data row of a contact (email, address, IM, company, nickname, note, event or a phone being
 * edited): mime type, type code, value and label. An id of 0 means the row is not stored yet.
 */
public class ContactDataItem {
	private String mimeType;
	private String type;
	private String value;
	private String label;
	private long id;

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
