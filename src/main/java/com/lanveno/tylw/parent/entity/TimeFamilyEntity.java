package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A time period of the family time rules: start and end ("HH:mm"), the weekdays it applies to
 * and what it restricts. The keys are those of the server list, which is also how the period is
 * sent back (mode and token then tell the server what to do with it).
 */
public class TimeFamilyEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** No day chosen yet; index 0 is Sunday, 6 Saturday. */
	private static final String NO_DAYS = "0000000";

	@SerializedName("id")
	private int id;

	@SerializedName("start_time")
	private String startTime;

	@SerializedName("end_time")
	private String endTime;

	/** Seven digits, one per weekday from Sunday; "1" means the period applies that day. */
	@SerializedName("days")
	private String days;

	/** What is restricted: 0 nothing, 1 lock screen, 2 disconnect, 3 both. */
	@SerializedName("opts")
	private int opts;

	/** 1 when the period is switched on. */
	@SerializedName("status")
	private int status;

	/** Kind of change when the period is submitted. */
	@SerializedName("mode")
	private int mode;

	@SerializedName("token")
	private int token;

	public TimeFamilyEntity() {
	}

	/**
	 * Builds the period from one weekday row of the school time; its mode (0 disconnect, 1 lock
	 * screen, 2 both) becomes the matching restriction.
	 */
	public TimeFamilyEntity(TimeSchoolEntity school) {
		id = school.getServiceId();
		startTime = school.getBeginTime();
		endTime = school.getEndTime();
		days = weekdayToString(null, school.getWeek());
		status = school.getEnable();
		switch (school.getMode()) {
		case 0:
			opts = 2;
			break;
		case 1:
			opts = 1;
			break;
		case 2:
			opts = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns days with the given weekday (0 Sunday to 6 Saturday) switched on, e.g. "0100000"
	 * and 3 give "0101000". Null or malformed days start from no day.
	 */
	public String weekdayToString(String days, int week) {
		if (days == null || days.length() != NO_DAYS.length()) {
			days = NO_DAYS;
		}
		if (week < 0 || week >= days.length()) {
			return days;
		}
		StringBuilder builder = new StringBuilder(days);
		builder.setCharAt(week, '1');
		return builder.toString();
	}

	@Override
	public TimeFamilyEntity clone() {
		try {
			return (TimeFamilyEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getOpts() {
		return opts;
	}

	public void setOpts(int opts) {
		this.opts = opts;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setToken(int token) {
		this.token = token;
	}
}
