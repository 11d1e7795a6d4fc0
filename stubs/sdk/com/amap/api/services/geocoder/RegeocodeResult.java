/*
 * Stand-in for the AMap search SDK's RegeocodeResult (SDK not available).
 */
package com.amap.api.services.geocoder;

/**
 * Answer to a {@link RegeocodeQuery}.
 */
public class RegeocodeResult {

	private final RegeocodeQuery mQuery;
	private final RegeocodeAddress mAddress;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		mQuery = query;
		mAddress = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return mQuery;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mAddress;
	}
}
