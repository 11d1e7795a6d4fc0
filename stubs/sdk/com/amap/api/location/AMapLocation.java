/*
 * Stand-in for the AMap location SDK's AMapLocation (SDK not available).
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * A location fix with its outcome. The extras (never null) may carry the address under "desc".
 */
public class AMapLocation extends Location {

	private AMapLocException mException = new AMapLocException(0);

	public AMapLocation(String provider) {
		super(provider);
		setExtras(new Bundle());
	}

	public AMapLocException getAMapException() {
		return mException;
	}

	public void setAMapException(AMapLocException exception) {
		mException = exception;
	}
}
