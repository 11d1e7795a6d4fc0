package com.lanveno.tylw.parent.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.PrimaryKey;

/**
 * The parent's settings of the chosen device (reminders, location interval, app management
 * level, age group), kept in the local database. MoreSetControl sets fields by name.
 */
public class ParentSetEntity extends AbstractBaseModel {

	@PrimaryKey
	private int id;
	private int remindPush;
	private int remindSms;
	private int remindEmail;
	/** Minutes. */
	private int locationSpacing;
	private int softManageLevel;
	private int ageGroup;
	/** Minutes. */
	private int syncSpacing;
	private String nick;

	public int getId() {
		return id;
	}

	public int getRemindPush() {
		return remindPush;
	}

	public void setRemindPush(int remindPush) {
		this.remindPush = remindPush;
	}

	public int getRemindSms() {
		return remindSms;
	}

	public void setRemindSms(int remindSms) {
		this.remindSms = remindSms;
	}

	public int getRemindEmail() {
		return remindEmail;
	}

	public void setRemindEmail(int remindEmail) {
		this.remindEmail = remindEmail;
	}

	public int getLocationSpacing() {
		return locationSpacing;
	}

	public void setLocationSpacing(int locationSpacing) {
		this.locationSpacing = locationSpacing;
	}

	public int getSoftManageLevel() {
		return softManageLevel;
	}

	public void setSoftManageLevel(int softManageLevel) {
		this.softManageLevel = softManageLevel;
	}

	public int getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(int ageGroup) {
		this.ageGroup = ageGroup;
	}

	public int getSyncSpacing() {
		return syncSpacing;
	}
}
