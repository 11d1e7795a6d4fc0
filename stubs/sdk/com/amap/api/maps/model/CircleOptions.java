/*
 * Stand-in for the AMap SDK's CircleOptions (SDK not available).
 */
package com.amap.api.maps.model;

/**
 * Centre, radius in metres and colours of a new circle; each setter returns this for chaining.
 */
public class CircleOptions {

	LatLng center;
	double radius;
	int fillColor;
	int strokeColor;
	float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
