package com.melsarel.library.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * A number the child may always call (family) or call in set periods (school). Gson reads it from
 * the server keys name, number and type; FamilyNumberDao stores it with the same column names.
 */
public class FamilyNumberEntity extends AbstractBaseModel {

	private String name;
	private String number;
	/** 1 for a family number, 2 for a school number. */
	private int type;
	/** Selection in the list screen; not sent by the server. */
	private boolean checked;

	public FamilyNumberEntity() {
	}

	public FamilyNumberEntity(String name, String number) {
		this.name = name;
		this.number = number;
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

	public int getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
