/*
 * Stand-in for the AMap SDK's MarkerOptions (SDK not available).
 */
package com.amap.api.maps.model;

/**
 * What a new marker looks like and where it goes; each setter returns this for chaining.
 */
public class MarkerOptions {

	LatLng position;
	float anchorU = 0.5f;
	float anchorV = 1f;
	String title;
	String snippet;
	boolean draggable;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Point of the icon placed on the position, as fractions of its width and height. */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
