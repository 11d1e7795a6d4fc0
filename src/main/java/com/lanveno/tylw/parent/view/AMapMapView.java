/*
 * A map view that draws a child's location track and shows a popup for the tapped marker.
 * drawLocationRouteOverlay keeps the list it is given and then either clears the map, adds one red
 * marker, or, for two or more entries, redraws everything: one marker per entry and a polyline
 * through all of them in list order. Popups are built by matching the tapped marker's coordinates
 * against the kept list. onTap and showWindowInfo post a message that runs 300 ms later and opens
 * the popup of the on-screen marker at the entity's coordinates.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.melsarel.base.utils.StringUtil;

import java.util.List;

public class AMapMapView extends MapView implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
	/**
	 * The list last passed to drawLocationRouteOverlay, which may be null or empty; the popup
	 * hooks search it to find the entity behind a tapped marker.
	 */
	private List<LocationAmapEntity> entities;
	/**
	 * Rebuilt on each drawLocationRouteMore call; its points follow the list order.
	 */
	private PolylineOptions mPolylineOptions;
	
	/**
	 * Line width passed to the route polyline.
	 */
	private final float polylineWidth = 5f;

	/**
	 * Runs the message posted by showWindowInfo: it finds the on-screen marker at the entity's
	 * coordinates and treats it as tapped; with no match, onMarkerClick gets null and does
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LocationAmapEntity locationEntity = (LocationAmapEntity) msg.obj;
			Marker marker = getMarker(locationEntity);
			AMapMapView.this.onMarkerClick(marker);
		};
	};

	public AMapMapView(Context context) {
		super(context);
		// Every constructor calls init so the listeners and UI settings are set whichever
		// constructor is used.
		init();
	}

	public AMapMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AMapMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AMapMapView(Context context, AMapOptions aMapOptions) {
		super(context, aMapOptions);
		init();
	}

	private void init() {
		// Makes this view the marker-click listener, info-window-click listener and info-window
		// adapter.
		this.getMap().setOnMarkerClickListener(this);
		this.getMap().setOnInfoWindowClickListener(this);
		this.getMap().setInfoWindowAdapter(this);
		//logo位置
		this.getMap().getUiSettings().setLogoPosition(1);
		//比例尺
		this.getMap().getUiSettings().setScaleControlsEnabled(true);
	}

	public void drawLocationRouteOverlay(List<LocationAmapEntity> list, boolean isMoveCamera) {
		// Stored before branching, so an empty or null list also replaces the entities used for
		// popup lookup.
		this.entities = list;
		if(list == null || list.isEmpty()) {
			clearAllElement();
		} else {
			int count = list.size();
			// drawLocationSingle adds to whatever is already on the map; drawLocationRouteMore
			// clears the map first.
			if(count == 1) {
				drawLocationSingle(list.get(0), isMoveCamera);
			} else {
				drawLocationRouteMore(list, isMoveCamera);
			}
		}
	}
	
	/**
	 * 画多个足迹
	 * @param list
	 */
	public void drawLocationRouteMore(List<LocationAmapEntity> list, boolean isMoveCamera) {
		// New options and a cleared map, so points, markers and lines from earlier draws do not
		// carry over.
		mPolylineOptions = new PolylineOptions();
		this.getMap().clear();
		int count = list.size();
		for(int i = 0; i < count; i++) {
			LocationAmapEntity locationEntity = list.get(i);
			mPolylineOptions.add(transformLatLng(locationEntity));
			// For three entries: index 0 gets the end icon and onTap, index 1 a red point, index 2
			// the start icon. For two entries: index 0 end, index 1 start.
			if(i == 0) {//画最后一个
				this.getMap().addMarker(getMarkerOptionsEnd(locationEntity));
				// onTap recentres on this entry now and opens its popup 300 ms later, after the
				// rest of the loop and the polyline are done.
				onTap(locationEntity);
			} else if(i == count - 1) {//画第一个
				this.getMap().addMarker(getMarkerOptionsStart(locationEntity));
			} else {
				this.getMap().addMarker(getMarkerOptionsRed(locationEntity));
			}
		}
		
		mPolylineOptions.color(getContext().getResources().getColor(R.color.location_walk_color));
		mPolylineOptions.width(polylineWidth);
		// The polyline is added only after every point is in the options.
		this.getMap().addPolyline(mPolylineOptions);
		
	}
	
	private LatLng transformLatLng(LocationAmapEntity locationEntity) {
		return new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude());
	}

	/**
	 * 画单个Marker
	 * @param locationEntity
	 */
	public void drawLocationSingle(LocationAmapEntity locationEntity, boolean isMoveCamera) {
		// Adds one red marker; the camera is recentred only when isMoveCamera is true, keeping the
		// zoom.
		this.getMap().addMarker(getMarkerOptionsRed(locationEntity));
		if(isMoveCamera) {
			this.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
		}
	}
	
	private MarkerOptions getMarkerOptionsRed(LocationAmapEntity locationEntity) {
		return getMarkerOptions(locationEntity, R.drawable.location_point_red);
	}
	
	private MarkerOptions getMarkerOptionsStart(LocationAmapEntity locationEntity) {
		return getMarkerOptions(locationEntity, R.drawable.location_point_start);
	}
	
	private MarkerOptions getMarkerOptionsEnd(LocationAmapEntity locationEntity) {
		return getMarkerOptions(locationEntity, R.drawable.location_point_end);
	}
	
	private MarkerOptions getMarkerOptions(LocationAmapEntity locationEntity, int resId) {
		MarkerOptions options = new MarkerOptions();
		// The anchor centres the icon on the coordinate; the snippet is the address, a newline,
		// then the upload time; markers cannot be dragged.
		options.position(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude()))
			.anchor(0.5f, 0.5f)
			.title("您孩子的位置")
			.snippet(locationEntity.getAddress() + "\n" + locationEntity.getUploadLocateTime())
			.draggable(false);

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(resId);
		options.icon(bitmapDescriptor);
		return options;
	}
	
	/**
	 * 清除所有
	 */
	public void clearAllElement() {
		// Removes all markers and the polyline; entities is left as is.
		this.getMap().clear();
	}
	
	public void showWindowInfo(LocationAmapEntity locationEntity) {
		Message msg = mHandler.obtainMessage();
		msg.obj = locationEntity;
		// Delays the marker search by 300 ms so it sees the map as it is then, not at the moment
		// of the call.
		mHandler.sendMessageDelayed(msg, 300);
	}
	
	/**
	 * 移动到该位置并显示弹出框
	 * @param locationEntity
	 */
	public void onTap(LocationAmapEntity locationEntity) {
		//移动中心点
		this.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
		showWindowInfo(locationEntity);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if(marker != null) {
			// Opens the popup without changing the zoom.
			marker.showInfoWindow();
		}
		// Returning false leaves the click unconsumed, so the map's default handling also runs.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Both adapter hooks return the popup for the entity at the marker's coordinates, or null
		// if none is found.
		return getCustomPopup(getLocationAmapEntity(marker));
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return getCustomPopup(getLocationAmapEntity(marker));
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	/**
	 * Returns the first entry whose coordinates exactly equal the marker's, or null when entities
	 * is null or nothing matches.
	 */
	private LocationAmapEntity getLocationAmapEntity(Marker marker) {
		if(entities != null) {
			for(LocationAmapEntity locationEntity : entities) {
				if(locationEntity.getLatitude() == marker.getPosition().latitude && locationEntity.getLongitude() == marker.getPosition().longitude) {
					return locationEntity;
				}
			}
		}
		return null;
	}
	
	/**
	 * 查找屏幕上与该位置坐标相同的Marker
	 */
	private Marker getMarker(LocationAmapEntity locationEntity) {
		// Searches on-screen markers only; a null entity or no match gives null, and with several
		// matches the last one wins.
		Marker markerSelect = null;
		if(locationEntity != null) {
			List<Marker> list = this.getMap().getMapScreenMarkers();
			for(Marker marker : list) {
				System.out.println(marker.getSnippet() + "  " + marker.getTitle());
				if(locationEntity.getLatitude() == marker.getPosition().latitude && locationEntity.getLongitude() == marker.getPosition().longitude) {
					markerSelect = marker;
				}
			}
		}
		return markerSelect;
	}
	
	/**
	 * 获取自定义弹出框
	 * @param locationEntity
	 */
	private View getCustomPopup(LocationAmapEntity locationEntity) {
		TextView textView = null;
		if(locationEntity != null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// The layout's root view is cast to TextView, so that layout's root must be a
			// TextView.
			textView = (TextView) inflater.inflate(R.layout.family_location_popupoverlay, null);
			//规整地址  在最后一个空格处换行
			String strAddress = locationEntity.getAddress();
			if(!StringUtil.isEmpty(strAddress)) {
				int index = strAddress.lastIndexOf(" ");
				if(index > -1 && index < strAddress.length()) {
					// Breaks the address at its last space, e.g. "abc def" becomes "abc\ndef";
					// with no space it is left unchanged.
					strAddress = strAddress.substring(0, index) + "\n" + strAddress.substring(index + 1);
				}
			}
			textView.setText(strAddress + "\n" + locationEntity.getUploadLocateTime());
		}
		return textView;
	}
}
