package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * A located position of a child device (AMap coordinates). The latest one per bind id is
 * kept in the local database.
 */
public class LocationAmapEntity extends AbstractBaseModel {

	@SerializedName("bind_id")
	private int bindId;

	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	/** Accuracy in meters. */
	@SerializedName("radius")
	private float radius;

	@SerializedName("address")
	private String address;

	@SerializedName("upload_locate_time")
	private String uploadLocateTime;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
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

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUploadLocateTime() {
		return uploadLocateTime;
	}

	public void setUploadLocateTime(String uploadLocateTime) {
		this.uploadLocateTime = uploadLocateTime;
	}
}
