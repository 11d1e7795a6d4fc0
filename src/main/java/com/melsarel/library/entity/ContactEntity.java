package com.melsarel.library.entity;

/**
 * A phone contact read from the address book for picking invitees or family numbers.
 */
public class ContactEntity {

	private int contactId;
	private String lookUpKey;
	private String name;
	private String number;
	/** Pinyin sort key, syllables separated by spaces. */
	private String sortKey;
	/** Search key built from the sort key's initials. */
	private String englisName;
	/** Already a family number, so it cannot be picked again. */
	private boolean familyNumber;
	private boolean checked;

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getEnglisName() {
		return englisName;
	}

	public void setEnglisName(String englisName) {
		this.englisName = englisName;
	}

	public boolean isFamilyNumber() {
		return familyNumber;
	}

	public void setFamilyNumber(boolean familyNumber) {
		this.familyNumber = familyNumber;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
