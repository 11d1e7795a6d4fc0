package com.melsarel.library.entity;

/**
 * Login data: account, password, login mode and the product (OEM) type.
 */
public class UserEntity {

	private String userName;
	private String password;
	/** Login mode; mode 0 also sends the age group. */
	private int mode;
	/** OEM type of the product. */
	private String type;
	private int ageGroup;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAgeGroup() {
		return ageGroup;
	}
}
