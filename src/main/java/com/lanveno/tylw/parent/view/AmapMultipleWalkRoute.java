/*
 * A walking-route overlay that changes the look of the route drawn by WalkRouteOverlay: its line
 * colour and width, its start and end icons, and its step icons. The start flag chooses between
 * the start icon and a red point for the route's beginning. The end flag chooses between the end
 * icon and a transparent image. Step icons are always transparent.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.lanveno.tylw.parent.R;

public class AmapMultipleWalkRoute extends WalkRouteOverlay {
	
	/**
	 * Used to read the walk colour from resources.
	 */
	private Context mContext;

	/**
	 * Value returned by getBuslineWidth.
	 */
	private final float buslineWidth = 5f;
	private boolean start;
	private boolean end;
	
	public AmapMultipleWalkRoute(Context context, AMap amap, WalkPath walkPath,
			LatLonPoint latLonPoint,
			LatLonPoint latLonPoint2,
			boolean start, boolean end) {
		super(context, amap, walkPath, latLonPoint, latLonPoint2);
		mContext = context;
		this.start = start;
		this.end = end;
	}
	
	@Override
	protected float getBuslineWidth() {
		return buslineWidth;
	}
	
	@Override
	protected void addStartAndEndMarker() {
		// Delegates with no change; marker icons come from the getters below.
		super.addStartAndEndMarker();
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		// When start is false, the route begins with a plain red point.
		return start ? getContomStartMarker() : getContomMarker();
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		// When end is false, the end marker uses the transparent image.
		return end ? getContomEndMarker() : getTransparent();
	}

	@Override
	protected int getWalkColor() {
		return mContext.getResources().getColor(R.color.location_walk_color);
	}

	@Override
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		// Step markers use the transparent image, so none of them is visible.
		return getTransparent();
	}
	
	/**
	 * Each call makes a new descriptor from the resource.
	 */
	private BitmapDescriptor getTransparent() {
		BitmapDescriptor reBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.transparent);
		return reBitmapDescriptor;
	}

	private BitmapDescriptor getContomMarker() {
		BitmapDescriptor reBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.location_point_red);
		return reBitmapDescriptor;
	}

	private BitmapDescriptor getContomStartMarker() {
		BitmapDescriptor reBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.location_point_start);
		return reBitmapDescriptor;
	}

	private BitmapDescriptor getContomEndMarker() {
		BitmapDescriptor reBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.location_point_end);
		return reBitmapDescriptor;
	}
	
}
