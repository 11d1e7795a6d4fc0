package com.lanveno.tylw.parent.entity;

/**
 * Registration data of a parent and child account.
 */
public class UserGzrrtEntity {

	private String parentMobile;
	private String password;
	private String childMobile;
	private int childGrade;

	public String getParentMobile() {
		return parentMobile;
	}

	public void setParentMobile(String parentMobile) {
		this.parentMobile = parentMobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getChildMobile() {
		return childMobile;
	}

	public void setChildMobile(String childMobile) {
		this.childMobile = childMobile;
	}

	public int getChildGrade() {
		return childGrade;
	}

	public void setChildGrade(int childGrade) {
		this.childGrade = childGrade;
	}
}
