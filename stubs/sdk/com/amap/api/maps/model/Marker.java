/*
 * Stand-in for the AMap SDK's Marker (SDK not available).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker on an {@link AMap}, made by AMap.addMarker.
 */
public class Marker {

	private final AMap mMap;
	private LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private final BitmapDescriptor mIcon;

	public Marker(AMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.position;
		mTitle = options.title;
		mSnippet = options.snippet;
		mIcon = options.icon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mMap.onMarkerMoved(this);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			mMap.hideInfoWindow();
		}
	}

	public boolean isInfoWindowShown() {
		return mMap.getInfoWindowMarker() == this;
	}

	public void remove() {
		mMap.removeMarker(this);
	}
}
