/*
 * Stand-in for the AMap SDK's CameraPosition (SDK not available).
 */
package com.amap.api.maps.model;

/**
 * Where the map looks: the centre and the zoom level.
 */
public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
