/*
 * Stand-in for the AMap 3D map SDK's MapView (SDK not available): a plain FrameLayout that shows
 * no map tiles, only a background, but holds an AMap and turns taps, long presses and drags into
 * that map's clicks and camera moves.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * View of an {@link AMap}. The hosting screen forwards its lifecycle: onCreate, onResume,
 * onPause, onSaveInstanceState, onDestroy; a paused map ignores touches.
 */
public class MapView extends FrameLayout {

	private static final String KEY_LATITUDE = "amap_camera_latitude";
	private static final String KEY_LONGITUDE = "amap_camera_longitude";
	private static final String KEY_ZOOM = "amap_camera_zoom";
	private static final String KEY_MAP_TYPE = "amap_map_type";

	private AMap mMap;
	private GestureDetector mGestures;
	private boolean mResumed = true;
	private boolean mDragging;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MapView(Context context, AMapOptions options) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mMap = new AMap(this);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				mMap.onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mMap.onLongPress(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mDragging = true;
				mMap.scrollBy(distanceX, distanceY);
				return true;
			}
		});
	}

	public AMap getMap() {
		return mMap;
	}

	/** Restores the camera and map type saved by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE));
			mMap.restoreCamera(new CameraPosition(target, savedInstanceState.getFloat(KEY_ZOOM)),
					savedInstanceState.getInt(KEY_MAP_TYPE, AMap.MAP_TYPE_NORMAL));
		}
	}

	public void onResume() {
		mResumed = true;
	}

	public void onPause() {
		mResumed = false;
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = mMap.getCameraPosition();
		outState.putDouble(KEY_LATITUDE, camera.target.latitude);
		outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
		outState.putFloat(KEY_ZOOM, camera.zoom);
		outState.putInt(KEY_MAP_TYPE, mMap.getMapType());
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mResumed) {
			return super.onTouchEvent(event);
		}
		mGestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragging) {
			mDragging = false;
			mMap.finishCameraChange();
		}
		return true;
	}
}
