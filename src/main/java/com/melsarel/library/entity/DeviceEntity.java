package com.melsarel.library.entity;

import java.io.Serializable;

/**
 * A child device bound to the parent account, as listed by the server: ids, nick, head image and
 * the online/lock/network/power/fee states, plus usage counters.
 */
public class DeviceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bindId;
	private String deviceId;
	private String nick;
	private int type;
	/** Client kind; 1 is the PC client. */
	private int client;
	private int isOnline;
	private int screenStatus;
	private int networkStatus;
	private String phoneNo;
	private int powerOff;
	private int owefee;
	private int simDivision;
	private int changePhone;
	private String bindTime;
	private String softVersion;
	private String headUrl;
	private int surfDuration;
	private int surfNumber;
	private int appUsedCount;
	private String location;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getScreenStatus() {
		return screenStatus;
	}

	public void setScreenStatus(int screenStatus) {
		this.screenStatus = screenStatus;
	}

	public int getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public int getPowerOff() {
		return powerOff;
	}

	public void setPowerOff(int powerOff) {
		this.powerOff = powerOff;
	}

	public void setOwefee(int owefee) {
		this.owefee = owefee;
	}

	public void setSimDivision(int simDivision) {
		this.simDivision = simDivision;
	}

	public void setChangePhone(int changePhone) {
		this.changePhone = changePhone;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setSurfDuration(int surfDuration) {
		this.surfDuration = surfDuration;
	}

	public int getSurfNumber() {
		return surfNumber;
	}

	public void setSurfNumber(int surfNumber) {
		this.surfNumber = surfNumber;
	}

	public int getAppUsedCount() {
		return appUsedCount;
	}

	public void setAppUsedCount(int appUsedCount) {
		this.appUsedCount = appUsedCount;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
