/*
 * Stand-in for the Baidu Map SDK's GeoPoint (SDK not available): a plain value holder.
 */
package com.baidu.platform.comapi.basestruct;

/**
 * A point in degrees times 1,000,000.
 */
public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
