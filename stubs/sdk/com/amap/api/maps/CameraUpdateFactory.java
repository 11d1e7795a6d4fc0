/*
 * Stand-in for the AMap SDK's CameraUpdateFactory (SDK not available).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Makes camera changes for AMap.moveCamera.
 */
public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, null);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
