package com.lanveno.tylw.parent.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * A period in which school numbers may call, stored in the local database. week lists the
 * weekday digits (0 Sunday to 6 Saturday); times are "HH:mm".
 */
public class FamilyNumberTimePeriodEntity extends AbstractBaseModel {

	private String week;
	private String beginTime;
	private String endTime;
	private int enable;

	public void setWeek(String week) {
		this.week = week;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
