package com.lanveno.tylw.parent.entity;

/**
 * The server's answer to a saved time period: result code, period id and the request token.
 */
public class TimeFamilyAddResultEntity {

	private int ret;
	private int id;
	private int token;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setToken(int token) {
		this.token = token;
	}
}
