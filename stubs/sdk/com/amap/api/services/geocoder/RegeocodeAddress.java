/*
 * Stand-in for the AMap search SDK's RegeocodeAddress (SDK not available).
 */
package com.amap.api.services.geocoder;

/**
 * The address found for a point.
 */
public class RegeocodeAddress {

	private final String mFormatAddress;

	RegeocodeAddress(String formatAddress) {
		mFormatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}
}
