/*
 * Stand-in for the AMap SDK's CameraUpdate (SDK not available).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A change of the camera, made by {@link CameraUpdateFactory}: a new centre, a new zoom level, or both.
 */
public class CameraUpdate {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 20f;

	private final LatLng mTarget;
	private final Float mZoom;

	CameraUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		LatLng target = mTarget != null ? mTarget : current.target;
		float zoom = mZoom != null ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom)) : current.zoom;
		return new CameraPosition(target, zoom);
	}
}
