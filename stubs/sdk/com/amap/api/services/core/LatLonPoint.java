/*
 * Stand-in for the AMap search SDK's LatLonPoint (SDK not available).
 */
package com.amap.api.services.core;

/**
 * A position in degrees, as the search SDK takes it.
 */
public class LatLonPoint {

	private final double mLatitude;
	private final double mLongitude;

	public LatLonPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
