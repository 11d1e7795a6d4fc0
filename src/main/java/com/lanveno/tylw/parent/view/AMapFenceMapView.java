/*
 * A map view for the fence screen that draws a fence-centre marker and a child's location marker,
 * and shows a custom popup when a marker is tapped. The popup for any marker is built from the
 * entity last passed to drawFenceChildLocation, not from the tapped marker. showWindowInfo and
 * onTap post a message that runs 300 ms later: the handler looks up the on-screen marker with the
 * same coordinates and passes it to onMarkerClick, which zooms to 18 and opens the popup. Each
 * touch event goes to an optional IDispatchTouch before the map handles it.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.LocationAmapFenceActivity;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.melsarel.base.utils.StringUtil;

import java.util.List;

public class AMapFenceMapView extends MapView implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
	/**
	 * Gets every touch event before the map does; null means no one is told.
	 */
	private IDispatchTouch mDispatchTouchListener;
	
	/**
	 * Set only by drawFenceChildLocation and never cleared, even by clearAllElement; both
	 * info-window hooks build the popup from it, so they return null until a child location has
	 * been drawn.
	 */
	private LocationAmapEntity mLocationAmapEntity;
	
	/**
	 * Runs the message posted by showWindowInfo: it finds the on-screen marker whose coordinates
	 * equal the entity's and treats it as tapped. If no marker matches, onMarkerClick receives
	 * null and does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LocationAmapEntity locationEntity = (LocationAmapEntity) msg.obj;
			Marker marker = getMarker(locationEntity);
			AMapFenceMapView.this.onMarkerClick(marker);
		};
	};
	
	public void setOnMyDispatchTouchEvent(IDispatchTouch dispatchTouchListener) {
		mDispatchTouchListener = dispatchTouchListener;
	}
	
	/**
	 * Read only by getCustomPopup to hide the setting button while the activity is editing; may be
	 * null, and then the button stays visible.
	 */
	private LocationAmapFenceActivity fenceActivity;
	
	public void setFenceActivity(LocationAmapFenceActivity fenceActivity) {
		this.fenceActivity = fenceActivity;
	}
	
	/**
	 * Attached to the popup's setting image each time a popup is inflated, so it affects only
	 * popups built after it is set.
	 */
	private View.OnClickListener popupSettingClickListener;

	public View.OnClickListener getPopupSettingClickListener() {
		return popupSettingClickListener;
	}

	public void setPopupSettingClickListener(View.OnClickListener popupSettingClickListener) {
		this.popupSettingClickListener = popupSettingClickListener;
	}

	/**
	 * Every constructor calls init, so the listeners and UI settings are in place whichever
	 * constructor the layout inflater uses.
	 */
	public AMapFenceMapView(Context context) {
		super(context);
		init();
	}

	public AMapFenceMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AMapFenceMapView(Context context, AMapOptions aMapOptions) {
		super(context, aMapOptions);
		init();
	}

	public AMapFenceMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The listener is told before super runs, so it also sees events the map consumes; the return
	 * value is still the map's own.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.v("AMapLayoutView", "AMapFenceMapView dispatchTouchEvent " + ev.getAction());
		
		if(mDispatchTouchListener != null){
			mDispatchTouchListener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Registers this view as the map's marker-click listener, info-window-click listener and
	 * info-window adapter, so the callbacks below only run once this has happened.
	 */
	private void init() {
		this.getMap().setOnMarkerClickListener(this);
		this.getMap().setOnInfoWindowClickListener(this);
		this.getMap().setInfoWindowAdapter(this);
		//logo位置
		this.getMap().getUiSettings().setLogoPosition(1);
		//比例尺
		this.getMap().getUiSettings().setScaleControlsEnabled(true);
	}

	/**
	 * The centre marker has no title or snippet. changeLatLng recentres the camera but keeps the
	 * current zoom. The marker is returned so the caller can keep a handle to it.
	 */
	public Marker drawFenceCenter(LocationAmapEntity locationEntity, boolean isMoveCamera) {
		Marker marker = this.getMap().addMarker(getMarkerOptionsFence(locationEntity));
		if(isMoveCamera) {
			this.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
		}
		return marker;
	}
	
	public Marker drawFenceChildLocation(LocationAmapEntity locationEntity, boolean isMoveCamera) {
		// Stored before the marker is added, so any popup opened from now on shows this entity.
		mLocationAmapEntity = locationEntity;
		Marker marker = this.getMap().addMarker(getMarkerOptionsFenceChild(locationEntity));
		if(isMoveCamera) {
			this.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
		}
		return marker;
	}
	
	/**
	 * Recentres on the entity without changing the zoom level.
	 */
	public void moveCamera(LocationAmapEntity locationEntity) {
		this.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
	}

	private MarkerOptions getMarkerOptionsFence(LocationAmapEntity locationEntity) {
		return getMarketOptionsFence(locationEntity, R.drawable.fence_center);
	}
	
	private MarkerOptions getMarkerOptionsFenceChild(LocationAmapEntity locationEntity) {
		return getMarkerOptions(locationEntity, R.drawable.location_point_red);
	}
	
	/**
	 * The anchor (0.5, 0.5) puts the icon's centre on the coordinate; unlike getMarkerOptions, no
	 * title, snippet or draggable flag is set.
	 */
	private MarkerOptions getMarketOptionsFence(LocationAmapEntity locationEntity, int resId) {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude()))
				.anchor(0.5f, 0.5f);

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(resId);
		options.icon(bitmapDescriptor);
		return options;
	}
	
	/**
	 * The snippet joins the address and the upload time with a newline, e.g. address "abc" and
	 * time "t1" give "abc\nt1"; the marker cannot be dragged.
	 */
	private MarkerOptions getMarkerOptions(LocationAmapEntity locationEntity, int resId) {
		MarkerOptions options = new MarkerOptions();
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
		// Removes every marker and overlay from the map; the stored entity and listeners stay as
		// they are.
		this.getMap().clear();
	}
	
	public void showWindowInfo(LocationAmapEntity locationEntity) {
		Message msg = mHandler.obtainMessage();
		msg.obj = locationEntity;
		// The lookup runs on the handler 300 ms later instead of now, so it searches the markers
		// on screen at that moment, after any camera move or marker adds made just before.
		mHandler.sendMessageDelayed(msg, 300);
	}
	
	/**
	 * 移动到该位置并显示弹出框
	 * @param locationEntity
	 */
	public void onTap(LocationAmapEntity locationEntity) {
		//移动中心点
		this.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude())));
		// Recentres first, so the delayed search for the marker runs against the moved camera.
		showWindowInfo(locationEntity);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// marker is null when the delayed search found no match.
		if(marker != null) {
			// Zooms to level 18 before opening the popup.
			this.getMap().moveCamera(CameraUpdateFactory.zoomTo(18f));
			marker.showInfoWindow();
		}
		// Returning false marks the click as not consumed, so the map's default marker-click
		// handling also runs.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Both adapter hooks return the same popup built from mLocationAmapEntity, whatever marker
		// was tapped.
		return getCustomPopup(mLocationAmapEntity);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return getCustomPopup(mLocationAmapEntity);
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping the popup closes it.
		marker.hideInfoWindow();
	}
	
	/**
	 * 查找屏幕上与该位置坐标相同的Marker
	 */
	private Marker getMarker(LocationAmapEntity locationEntity) {
		// Searches only the markers currently on screen. A null entity or no match gives null;
		// when several markers share the coordinates, the last one in the list is kept.
		Marker markerSelect = null;
		if(locationEntity != null) {
			List<Marker> list = this.getMap().getMapScreenMarkers();
			for(Marker marker : list) {
				System.out.println(marker.getSnippet() + "  " + marker.getTitle());
				// Exact double comparison, so only a marker built from the same latitude and
				// longitude values matches.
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
		// Stays null when locationEntity is null, so no popup view is returned.
		View textView = null;
		if(locationEntity != null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			textView = inflater.inflate(R.layout.fence_location_popupoverlay, null);
			//规整地址  在最后一个空格处换行
			String strAddress = locationEntity.getAddress();
			if(!StringUtil.isEmpty(strAddress)) {
				// Breaks the address at its last space, e.g. "abc def" becomes "abc\ndef", and
				// "abc " becomes "abc\n"; an address with no space is left as is.
				int index = strAddress.lastIndexOf(" ");
				if(index > -1 && index < strAddress.length()) {
					strAddress = strAddress.substring(0, index) + "\n" + strAddress.substring(index + 1);
				}
			}
			ImageView imgPopupSetting = (ImageView) textView.findViewById(R.id.img_popup_setting);
			// With no listener set, the setting image gets no click handler.
			if (getPopupSettingClickListener() != null) {
				imgPopupSetting.setOnClickListener(getPopupSettingClickListener());
			}
			if (fenceActivity != null) {
				//如果处于编辑状态，则隐藏设置按钮
				if (fenceActivity.isEditView()) {
					imgPopupSetting.setVisibility(View.GONE);
				}
			}
			TextView text = (TextView) textView.findViewById(R.id.tv_location_info);
			// Shows the reworked address, a newline, then the upload time.
			text.setText(strAddress + "\n" + locationEntity.getUploadLocateTime());
		}
		return textView;
	}
	
	/**
	 * Callback that receives each raw touch event passed through dispatchTouchEvent.
	 */
	public static interface IDispatchTouch {
		
		/**
		 * @param ev
		 */
		public void onTouch(MotionEvent ev);
	}
}
