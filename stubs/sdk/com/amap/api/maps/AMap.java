/*
 * Stand-in for the AMap 3D map SDK's AMap (SDK not available). Nothing is drawn but a plain
 * background: markers, circles, lines, the camera and the map type are kept here, where the
 * app's code and a test can read them.
 */
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView}. Screen points and positions are converted with the Web Mercator
 * projection (256 px tiles) around the camera's centre, so taps and drags on the view act on the
 * right place.
 */
public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	/** Returns true when the click is fully handled; otherwise the marker's info window opens. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** getInfoWindow gives the whole window, else getInfoContents its contents; null for the default text. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** A tap this close to a marker (in px) hits it. */
	private static final int MARKER_HIT_RADIUS = 48;

	private final MapView mMapView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 10f);
	private int mMapType = MAP_TYPE_NORMAL;

	private OnCameraChangeListener mCameraChangeListener;
	private OnMapClickListener mMapClickListener;
	private OnMapLongClickListener mMapLongClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	private Marker mInfoWindowMarker;
	private View mInfoWindow;

	AMap(MapView mapView) {
		mMapView = mapView;
		applyMapType();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(this, options);
		mCircles.add(circle);
		return circle;
	}

	public void addPolyline(PolylineOptions options) {
		mPolylines.add(options);
	}

	/** Removes all markers, circles and lines. */
	public void clear() {
		hideInfoWindow();
		mMarkers.clear();
		mCircles.clear();
		mPolylines.clear();
	}

	/** The markers inside the view (all of them while the view has no size yet). */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Marker marker : mMarkers) {
			PointF point = toScreenLocation(marker.getPosition());
			if (mMapView.getWidth() == 0 || (point.x >= 0 && point.y >= 0
					&& point.x <= mMapView.getWidth() && point.y <= mMapView.getHeight())) {
				list.add(marker);
			}
		}
		return list;
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(mCircles);
	}

	public List<PolylineOptions> getPolylines() {
		return new ArrayList<PolylineOptions>(mPolylines);
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = update.apply(mCameraPosition);
		placeInfoWindow();
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(mCameraPosition);
			mCameraChangeListener.onCameraChangeFinish(mCameraPosition);
		}
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMapType(int mapType) {
		mMapType = mapType;
		applyMapType();
	}

	/** The plain background stands for the map: light for the normal map, dark for satellite. */
	private void applyMapType() {
		mMapView.setBackgroundColor(mMapType == MAP_TYPE_SATELLITE ? Color.rgb(0x3b, 0x4a, 0x3c) : Color.rgb(0xf2, 0xef, 0xe9));
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	// ---- used by Marker and Circle ----

	/** Opens the marker's info window over the map view, closing any other. */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = mInfoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView text = new TextView(mMapView.getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setPadding(16, 8, 16, 8);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfoWindowClickListener != null) {
					mInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mInfoWindowMarker = marker;
		mInfoWindow = window;
		mMapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		placeInfoWindow();
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow);
		}
		mInfoWindow = null;
		mInfoWindowMarker = null;
	}

	public Marker getInfoWindowMarker() {
		return mInfoWindowMarker;
	}

	public void onMarkerMoved(Marker marker) {
		if (marker == mInfoWindowMarker) {
			placeInfoWindow();
		}
	}

	public void removeMarker(Marker marker) {
		if (marker == mInfoWindowMarker) {
			hideInfoWindow();
		}
		mMarkers.remove(marker);
	}

	public void removeCircle(Circle circle) {
		mCircles.remove(circle);
	}

	// ---- used by MapView ----

	/** Puts the info window's bottom centre on its marker. */
	void placeInfoWindow() {
		if (mInfoWindow == null) {
			return;
		}
		final View window = mInfoWindow;
		final PointF point = toScreenLocation(mInfoWindowMarker.getPosition());
		window.post(new Runnable() {
			@Override
			public void run() {
				window.setTranslationX(point.x - window.getWidth() / 2f);
				window.setTranslationY(point.y - window.getHeight());
			}
		});
	}

	void onTap(float x, float y) {
		Marker hit = null;
		for (Marker marker : mMarkers) {
			PointF point = toScreenLocation(marker.getPosition());
			if (Math.hypot(point.x - x, point.y - y) <= MARKER_HIT_RADIUS) {
				hit = marker;
			}
		}
		if (hit != null) {
			if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(hit)) {
				hit.showInfoWindow();
			}
		} else if (mMapClickListener != null) {
			mMapClickListener.onMapClick(fromScreenLocation(x, y));
		}
	}

	void onLongPress(float x, float y) {
		if (mMapLongClickListener != null) {
			mMapLongClickListener.onMapLongClick(fromScreenLocation(x, y));
		}
	}

	/** Drags the map by the given pixels; the finger moving right moves the centre left. */
	void scrollBy(float dx, float dy) {
		double size = worldSize();
		double x = worldX(mCameraPosition.target.longitude, size) + dx;
		double y = worldY(mCameraPosition.target.latitude, size) + dy;
		mCameraPosition = new CameraPosition(new LatLng(latitudeAt(y, size), longitudeAt(x, size)), mCameraPosition.zoom);
		placeInfoWindow();
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(mCameraPosition);
		}
	}

	void finishCameraChange() {
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChangeFinish(mCameraPosition);
		}
	}

	void restoreCamera(CameraPosition position, int mapType) {
		mCameraPosition = position;
		setMapType(mapType);
	}

	PointF toScreenLocation(LatLng point) {
		double size = worldSize();
		LatLng center = mCameraPosition.target;
		double x = worldX(point.longitude, size) - worldX(center.longitude, size) + mMapView.getWidth() / 2.0;
		double y = worldY(point.latitude, size) - worldY(center.latitude, size) + mMapView.getHeight() / 2.0;
		return new PointF((float) x, (float) y);
	}

	LatLng fromScreenLocation(float x, float y) {
		double size = worldSize();
		LatLng center = mCameraPosition.target;
		double wx = worldX(center.longitude, size) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(center.latitude, size) + y - mMapView.getHeight() / 2.0;
		return new LatLng(latitudeAt(wy, size), longitudeAt(wx, size));
	}

	private double worldSize() {
		return 256 * Math.pow(2, mCameraPosition.zoom);
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180) / 360 * size;
	}

	private static double worldY(double latitude, double size) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	private static double longitudeAt(double x, double size) {
		return x / size * 360 - 180;
	}

	private static double latitudeAt(double y, double size) {
		return 90 - Math.toDegrees(2 * Math.atan(Math.exp(-(0.5 - y / size) * 2 * Math.PI)));
	}
}
