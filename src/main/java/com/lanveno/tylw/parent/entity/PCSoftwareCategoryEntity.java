package com.lanveno.tylw.parent.entity;

/**
 * A PC program category with its id and names in three languages; checked means it is blocked,
 * auditState is the blocked state last loaded from or saved to the server.
 */
public class PCSoftwareCategoryEntity {

	private int id;
	private String categoryName;
	private String categoryNameTW;
	private String categoryNameEN;
	private boolean checked;
	private boolean auditState;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public boolean isAuditState() {
		return auditState;
	}

	public void setAuditState(boolean auditState) {
		this.auditState = auditState;
	}
}
