package com.lanveno.tylw.parent.entity;

/**
 * The electronic fence of a child device: center, radius, switch and active time.
 */
public class LocationAmapFenceEntity {

	/** Fence switch, 1 on. */
	private int state;
	private double latitude;
	private double longitude;
	/** Meters. */
	private int radius;
	private String startTime;
	private String endTime;
	private int timeType;
	private String address;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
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

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
