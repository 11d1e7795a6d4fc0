/*
 * Stand-in for the AMap SDK's BitmapDescriptor (SDK not available).
 */
package com.amap.api.maps.model;

/**
 * An icon for a marker, given by its drawable resource.
 */
public class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
