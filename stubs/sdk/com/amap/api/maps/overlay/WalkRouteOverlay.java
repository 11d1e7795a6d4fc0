/*
 * Stand-in for the WalkRouteOverlay of AMap's demo sources (not available).
 */
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * A walking route on a map between a start and an end point. Subclasses choose the icons, the
 * line colour and width through the protected getters.
 */
public class WalkRouteOverlay {

	protected final Context mContext;
	protected final AMap mAMap;
	protected final WalkPath mWalkPath;
	protected final LatLonPoint mStartPoint;
	protected final LatLonPoint mEndPoint;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		mWalkPath = walkPath;
		mStartPoint = start;
		mEndPoint = end;
	}

	/** Puts the start and end markers on the map. */
	protected void addStartAndEndMarker() {
		mAMap.addMarker(new MarkerOptions().position(toLatLng(mStartPoint)).icon(getStartBitmapDescriptor()));
		mAMap.addMarker(new MarkerOptions().position(toLatLng(mEndPoint)).icon(getEndBitmapDescriptor()));
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/** null: the map's plain marker. */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return null;
	}

	protected int getWalkColor() {
		return Color.BLUE;
	}

	protected float getBuslineWidth() {
		return 18f;
	}
}
