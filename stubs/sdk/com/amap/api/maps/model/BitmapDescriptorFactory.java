/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory (SDK not available).
 */
package com.amap.api.maps.model;

/**
 * Makes marker icons.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
