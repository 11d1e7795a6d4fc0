package com.lanveno.tylw.parent.entity;

/**
 * A one-key command sent to the child device and when it was sent.
 */
public class OnekeyEntity {

	private String cmd;
	private String sendTime;

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
