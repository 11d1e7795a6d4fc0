/*
 * Stand-in for the Baidu Map SDK's MKAddrInfo (SDK not available): a plain value holder.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Result of a reverse geocode: the point, its formatted address, its parts and the business area.
 */
public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
	public String strBusiness;
	public MKGeocoderAddressComponent addressComponents;
}
