/*
 * Stand-in for the old AMap location SDK's LocationManagerProxy (SDK not available). It does not
 * read the device: the fixes come from whoever calls pushLocation (a test, or a stand-in of the
 * device's positioning).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands location fixes to the listeners registered with requestLocationData until they are
 * removed or the proxy is destroyed. With GPS disabled, fixes from the "gps" provider are not
 * handed on.
 */
public class LocationManagerProxy {

	private static LocationManagerProxy sInstance;

	private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();
	private boolean mGpsEnable;

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocationManagerProxy();
		}
		return sInstance;
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	/**
	 * Registers the listener for fixes of the given provider ("lbs" mixes GPS and network); the
	 * interval and distance are the listener's wish, the pushed fixes come when they come.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		synchronized (LocationManagerProxy.class) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (LocationManagerProxy.class) {
			mListeners.remove(listener);
		}
	}

	/** Drops all listeners; the next getInstance makes a new proxy. */
	public void destroy() {
		synchronized (LocationManagerProxy.class) {
			mListeners.clear();
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	/**
	 * Hands a fix to every registered listener, on the calling thread (call it on the main thread,
	 * where the real SDK answers).
	 */
	public static void pushLocation(AMapLocation location) {
		List<AMapLocationListener> listeners;
		synchronized (LocationManagerProxy.class) {
			if (sInstance == null || (!sInstance.mGpsEnable && LocationManager.GPS_PROVIDER.equals(location.getProvider()))) {
				return;
			}
			listeners = new ArrayList<AMapLocationListener>(sInstance.mListeners);
		}
		for (AMapLocationListener listener : listeners) {
			listener.onLocationChanged(location);
		}
	}
}
