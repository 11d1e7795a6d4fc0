package com.lanveno.tylw.parent.entity;

/**
 * The parent's function switches for the chosen device: reminders (alarm, sms, e-mail), time
 * rules, screenshots, lock mute and app management. Each is 1 when on.
 */
public class UserSetEntity {

	/**
	 * A switch of this entity that the settings list can toggle.
	 */
	public enum UserSetItem {
		ALARM, SMS, EMAIL, SCREENSHOTCTRL, LOCK_MUTE, SOFT_ENABLE
	}

	private int alarm;
	private int sms;
	private int email;
	private int timeSwitch;
	private int screenshotctrl;
	private int lockMute;
	private int softEnable;

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getSms() {
		return sms;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public int getEmail() {
		return email;
	}

	public void setEmail(int email) {
		this.email = email;
	}

	public int getTimeSwitch() {
		return timeSwitch;
	}

	public void setTimeSwitch(int timeSwitch) {
		this.timeSwitch = timeSwitch;
	}

	public int getScreenshotctrl() {
		return screenshotctrl;
	}

	public void setScreenshotctrl(int screenshotctrl) {
		this.screenshotctrl = screenshotctrl;
	}

	public int getLockMute() {
		return lockMute;
	}

	public void setLockMute(int lockMute) {
		this.lockMute = lockMute;
	}

	public int getSoftEnable() {
		return softEnable;
	}

	public void setSoftEnable(int softEnable) {
		this.softEnable = softEnable;
	}
}
