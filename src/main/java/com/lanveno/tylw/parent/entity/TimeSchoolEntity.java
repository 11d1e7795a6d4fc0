package com.lanveno.tylw.parent.entity;

/**
 * A school time period of one weekday (0 Sunday to 6 Saturday). mode: 0 disconnect,
 * 1 lock screen, 2 both.
 */
public class TimeSchoolEntity {

	private int serviceId;
	private String name;
	private String beginTime;
	private String endTime;
	private int week;
	private int mode;
	private int enable;

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
