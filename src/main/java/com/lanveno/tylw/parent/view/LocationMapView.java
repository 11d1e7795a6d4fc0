package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.LocationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of the older history screen (HistoricalRouteActivity): a day's LocationEntity points as
 * markers joined by a line, list index = marker index.
 */
public class LocationMapView extends MapView {

	private List<Marker> markers = new ArrayList<Marker>();
	private boolean clickEnabled = true;
	private MapController controller = new MapController();

	public LocationMapView(Context context) {
		super(context);
		init();
	}

	public LocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Handled (so no info window) while clicks are disabled.
				return !clickEnabled;
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Redraws the route from the whole list, which comes newest first.
	 * @param moveCamera move the map to the newest point
	 * @param showLatest open the newest point's info window (this moves the map too)
	 */
	public void drawLocationRouteOverlay(List<LocationEntity> list, boolean moveCamera, boolean showLatest) {
		getMap().clear();
		markers.clear();
		if (list == null || list.isEmpty()) {
			return;
		}
		PolylineOptions polylineOptions = new PolylineOptions();
		for (LocationEntity entity : list) {
			MarkerOptions options = new MarkerOptions();
			options.position(getLatLng(entity)).anchor(0.5f, 0.5f)
					.title(entity.getAddress())
					.snippet(entity.getUploadLocatetime())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_point_red));
			markers.add(getMap().addMarker(options));
			polylineOptions.add(getLatLng(entity));
		}
		polylineOptions.color(getResources().getColor(R.color.location_walk_color));
		polylineOptions.width(5f);
		getMap().addPolyline(polylineOptions);
		if (moveCamera) {
			getMap().moveCamera(CameraUpdateFactory.changeLatLng(getLatLng(list.get(0))));
		}
		if (showLatest) {
			onTap(0, list.get(0));
		}
	}

	/**
	 * Moves the map to the point and opens the info window of the marker at that index.
	 */
	public void onTap(int index, LocationEntity entity) {
		getMap().moveCamera(CameraUpdateFactory.changeLatLng(getLatLng(entity)));
		if (index >= 0 && index < markers.size()) {
			markers.get(index).showInfoWindow();
		}
	}

	/**
	 * @param satellite true for the satellite map, false for the normal one
	 */
	public void switchShowMode(boolean satellite) {
		getMap().setMapType(satellite ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		onCreate(savedInstanceState);
	}

	public void destroy() {
		onDestroy();
	}

	private LatLng getLatLng(LocationEntity entity) {
		return new LatLng(entity.getLatitude(), entity.getLongitude());
	}

	/**
	 * Zoom and click settings of the map.
	 */
	public class MapController {

		public void setZoom(float zoom) {
			getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
		}

		public void enableClick(boolean enable) {
			clickEnabled = enable;
		}
	}
}
