package com.melsarel.library.entity;

/**
 * A friend invited by text message. Gson reads it from the server keys name, phone and state;
 * state 1 means the friend has joined.
 */
public class InviteFriendEntity {

	private String name;
	private String phone;
	private int state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getState() {
		return state;
	}
}
