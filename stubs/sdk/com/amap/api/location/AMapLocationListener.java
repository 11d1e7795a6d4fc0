/*
 * Stand-in for the AMap location SDK's AMapLocationListener (SDK not available).
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes requested with LocationManagerProxy.requestLocationData.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
