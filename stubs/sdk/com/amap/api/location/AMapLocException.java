/*
 * Stand-in for the AMap location SDK's location error (SDK not available).
 */
package com.amap.api.location;

/**
 * Outcome of a location fix: error code 0 means it succeeded.
 */
public class AMapLocException {

	private final int mErrorCode;

	public AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
