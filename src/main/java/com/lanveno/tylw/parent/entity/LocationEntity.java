package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reported position of a child device with its address and upload time.
 */
public class LocationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("address")
	private String address;

	@SerializedName("upload_locate_time")
	private String uploadLocatetime;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getUploadLocatetime() {
		return uploadLocatetime;
	}
}
