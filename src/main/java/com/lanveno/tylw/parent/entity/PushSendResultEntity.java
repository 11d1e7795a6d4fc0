package com.lanveno.tylw.parent.entity;

/**
 * The server's answer to a push sent to a child device.
 */
public class PushSendResultEntity {

	private int bindId;
	private int result;
	private int mode;
	private String msg;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
