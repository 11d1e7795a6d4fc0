/*
 * Stand-in for the AMap SDK's Circle (SDK not available).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A circle on an {@link AMap}, made by AMap.addCircle.
 */
public class Circle {

	private final AMap mMap;
	private LatLng mCenter;
	private double mRadius;
	private final int mFillColor;
	private final int mStrokeColor;
	private final float mStrokeWidth;

	public Circle(AMap map, CircleOptions options) {
		mMap = map;
		mCenter = options.center;
		mRadius = options.radius;
		mFillColor = options.fillColor;
		mStrokeColor = options.strokeColor;
		mStrokeWidth = options.strokeWidth;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public void setCenter(LatLng center) {
		mCenter = center;
	}

	/** In metres. */
	public double getRadius() {
		return mRadius;
	}

	public void setRadius(double radius) {
		mRadius = radius;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public void remove() {
		mMap.removeCircle(this);
	}
}
