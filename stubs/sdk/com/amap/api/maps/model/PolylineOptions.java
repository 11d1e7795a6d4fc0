/*
 * Stand-in for the AMap SDK's PolylineOptions (SDK not available).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, colour and width of a line on the map; each setter returns this for chaining.
 */
public class PolylineOptions {

	private final List<LatLng> mPoints = new ArrayList<LatLng>();
	private int mColor;
	private float mWidth;

	public PolylineOptions add(LatLng point) {
		mPoints.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public int getColor() {
		return mColor;
	}

	public float getWidth() {
		return mWidth;
	}
}
