package com.melsarel.library.entity;

/**
 * One price option of an orderable package: amount and the validity it buys.
 */
public class OrderPriceEntity {

	/** Package id of this price option. */
	private int expandPid;
	private int amount;
	private int amountUnit;
	private int validTime;
	private int timeUnit;
	/** Chosen in the order screen. */
	private boolean checked;

	public int getExpandPid() {
		return expandPid;
	}

	public void setExpandPid(int expandPid) {
		this.expandPid = expandPid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
