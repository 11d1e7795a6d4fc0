/*
 * Stand-in for the Baidu Map SDK's MKGeocoderAddressComponent (SDK not available): a plain value holder.
 */
package com.baidu.mapapi.search;

/**
 * The parts of an address.
 */
public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
