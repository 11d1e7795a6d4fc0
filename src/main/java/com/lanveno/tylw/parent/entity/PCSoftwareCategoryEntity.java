package com.lanveno.tylw.parent.entity;

/**
 * A PC program category with its names in three languages; checked means it is blocked.
 */
public class PCSoftwareCategoryEntity {

	private String categoryName;
	private String categoryNameTW;
	private String categoryNameEN;
	private boolean checked;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryNameTW() {
		return categoryNameTW;
	}

	public void setCategoryNameTW(String categoryNameTW) {
		this.categoryNameTW = categoryNameTW;
	}

	public String getCategoryNameEN() {
		return categoryNameEN;
	}

	public void setCategoryNameEN(String categoryNameEN) {
		this.categoryNameEN = categoryNameEN;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
