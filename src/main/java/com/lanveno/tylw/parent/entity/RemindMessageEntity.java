package com.lanveno.tylw.parent.entity;

/**
 * Which reminder channels (alarm, sms, e-mail) are on.
 */
public class RemindMessageEntity {

	private int alarm;
	private int sms;
	private int email;

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public void setEmail(int email) {
		this.email = email;
	}
}
