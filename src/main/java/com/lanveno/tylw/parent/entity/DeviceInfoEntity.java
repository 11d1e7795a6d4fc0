package com.lanveno.tylw.parent.entity;

/**
 * Settings summary of the chosen device: last location, app record switch and the current
 * time period with its protect mode.
 */
public class DeviceInfoEntity {

	private String location;
	private String softRecord;
	private String timePeriod;
	private int timePeriodMode;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSoftRecord(String softRecord) {
		this.softRecord = softRecord;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public int getTimePeriodMode() {
		return timePeriodMode;
	}

	public void setTimePeriodMode(int timePeriodMode) {
		this.timePeriodMode = timePeriodMode;
	}
}
