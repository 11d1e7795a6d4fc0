package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The parent's current service package (fare) as the server returns it: package id and name,
 * price, validity, expiry and account state. Gson fills it from the fare query.
 */
public class FareEntity {

	@SerializedName("package_id")
	private int fareId;

	/** Package id that orders use when the fee type is 1. */
	@SerializedName("original_pid")
	private int originalPid;

	@SerializedName("package_name")
	private String fareMetaType;

	@SerializedName("remark")
	private String fareRemark;

	@SerializedName("package_type")
	private int packageType;

	@SerializedName("amount")
	private float money;

	@SerializedName("amount_unit")
	private int amountUnit;

	@SerializedName("valid_time")
	private int validTime;

	@SerializedName("time_unit")
	private int timeUnit;

	/** 0 when the package is disabled. */
	@SerializedName("enabled")
	private int enabled;

	@SerializedName("end_time")
	private String fareEndTime;

	@SerializedName("reg_time")
	private String regTime;

	@SerializedName("state")
	private int state;

	@SerializedName("fee_type")
	private int feeType;

	public int getFareId() {
		return fareId;
	}

	public void setFareId(int fareId) {
		this.fareId = fareId;
	}

	public int getOriginalPid() {
		return originalPid;
	}

	public String getFareMetaType() {
		return fareMetaType;
	}

	public void setFareMetaType(String fareMetaType) {
		this.fareMetaType = fareMetaType;
	}

	public String getFareRemark() {
		return fareRemark;
	}

	public void setFareRemark(String fareRemark) {
		this.fareRemark = fareRemark;
	}

	public int getPackageType() {
		return packageType;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getAmountUnit() {
		return amountUnit;
	}

	public void setAmountUnit(int amountUnit) {
		this.amountUnit = amountUnit;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(int timeUnit) {
		this.timeUnit = timeUnit;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getFareEndTime() {
		return fareEndTime;
	}

	public void setFareEndTime(String fareEndTime) {
		this.fareEndTime = fareEndTime;
	}

	public String getRegTime() {
		return regTime;
	}

	public int getState() {
		return state;
	}

	public int getFeeType() {
		return feeType;
	}
}
