/*
 * Shows an AMap map on which a parent views, edits and switches on or off a geofence (center,
 * radius, time period) and asks for a child's current location. The control loads the cached fence
 * first; onLoadFanceCacheComplete draws it and then starts the network load, whose result arrives
 * in onLoadFanceComplete. Two entities are kept: mLocationAmapFenceEntity holds the loaded or
 * saved data, and mLocationAmapFenceEntityEdit is refilled from it by the control's copy method
 * each time editing starts. The seekbar, time dialogs and center lookups write only to the edit
 * entity, and a save replaces the loaded one through onUpdateFanceComplete. Edit mode is signaled
 * by rgBottom being visible, and mHandler sequences the location-request tips with delayed
 * messages.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.amap.AmapGeocodeQuery;
import com.lanveno.tylw.parent.amap.LocationAmapGetter;
import com.lanveno.tylw.parent.control.LocationAmapControl;
import com.lanveno.tylw.parent.control.LocationAmapFenceControl;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.entity.LocationAmapFenceEntity;
import com.lanveno.tylw.parent.entity.PushSendResultEntity;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.view.AMapFenceMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.toast.ClickableToastUtil;
import com.melsarel.library.util.LibCommonUtil;

import java.util.Date;
import java.util.Map;

/**
 * 高德电子围栏界面
 */
public class LocationAmapFenceActivity extends BaseCompatActivity{
	
	private AMapFenceMapView mapViewAmap;			// 地图视图
	private ImageView ivCenterPin;					// 中心点标志
	private ImageView imgMoveCenter;				// 固定围栏中心
	/**
	 * Its visibility doubles as the edit-mode flag: touch, click and long-click handlers, drawing
	 * and back handling all branch on whether it is VISIBLE.
	 */
	private RadioGroup rgBottom;					// 底部设置视图
	private RadioButton rbPosition;					// 位置设置
	private RadioButton rbTime;						// 时间设置
	private RadioButton rbRadius;					// 半径设置
	private ImageButton ibtnCenter;					// 将中心设置到当前位置
	private SeekBar seekbarRadius;					// 半径设置：滚动条
	private TextView tvCenterPosition;				// 围栏位置
	private TextView tvStartTime;					// 围栏开始时间
	private TextView tvEndTime;						// 围栏结束时间
	private TextView tvBottomRadiusNum;				// 半径设置下部显示的半径数值
	private RadioButton rbEveryday;					// 每天
	private RadioButton rbWorkday;					// 工作日
	private RadioButton rbWeekday;					// 每周
	private ImageView imgShowMode;					// 地图显示模式（普通、卫星）
	private ImageView imgLastLocation;				// 孩子位置
	private LinearLayout llyBottomPosition;			// 位置设置的区域
	private LinearLayout llyBottomTime;				// 时间设置的区域
	private LinearLayout llyBottomRadius;			// 半径设置的区域
	
	private AMap amap;								// AMap
	private Circle mCircle;							// AMap覆盖物：圆圈
	private Marker fenceCenterMarker;				// AMap覆盖物：围栏中心
	private Vibrator mVibrator;						// 振动器（震动反馈）
	private Marker childLocationMarker;				// 孩子位置标志
	
	private TextView tvTip;							// 左下角的提醒提示
	private LinearLayout llyTip;					// 左下角的提醒提示视图
	
	private View llyRefreshTip;						// 刷新时的提示视图
	private TextView tvRefreshTip;					// 刷新时的提示
	/**
	 * True while a delayed hide of the refresh tip is pending, so hideRefreshTip queues at most
	 * one; the posted runnable resets it.
	 */
	private boolean isRunning;
	
	/**
	 * Sentinel for a fence center that is not set: either coordinate equal to it makes
	 * isSetFenceCenter false. loadFenceCenterByLatLng writes it while an address lookup is
	 * pending.
	 */
	private final double INVALID_LATLNG = -1;
	
	/**
	 * invalidateSeekBar positions the radius label as if the seekbar's maximum equals this value,
	 * so both must stay in step.
	 */
	private final int SEEKBAR_MAX_PROGRESS = 20;	// 拖动条最大的进度数
	private final int HANDLER_WHAT_SEEKBAR = 1;		// 拖动的消息标记
	private final int MESSAGE_WHAT_SHOW_GRAY_TIP = 10087;	// 显示灰色提示的消息
	private final int MESSAGE_WHAT_HIDE_TIP = 10088;		// 隐藏提示的消息
	private final int MESSAGE_WHAT_REFRESH_AMAP = 10089;	// 刷新地图的消息
	/**
	 * Counts ACTION_MOVE events in one touch gesture; more than 3 is treated as a drag of the
	 * fence center, and ACTION_UP resets it.
	 */
	private int moveEventCount;						// 模拟长按的移动次数
	
	private boolean sendLocation;					// 已发送位置请求的标志
	/**
	 * Set when a location request is sent; checkLocationResult accepts only locations not older
	 * than this.
	 */
	private Date startLocationDate;					// 开始请求位置的时间
	
	private LocationAmapFenceControl mLocationAmapFenceControl;	// 控制器
	private LocationAmapFenceEntity mLocationAmapFenceEntity;	// 从服务器加载到的围栏数据实体类
	/**
	 * Starts as a fresh entity, so seekbar and center callbacks have a target before any data
	 * loads; initMapFence and openEditView replace it.
	 */
	private LocationAmapFenceEntity mLocationAmapFenceEntityEdit = new LocationAmapFenceEntity();	// 用于编辑的围栏数据实体类
	private LocationAmapEntity childLocationEntity;	// 孩子位置
	/**
	 * Volatile because the cache thread writes it while saveLocation reads it on the UI thread.
	 */
	private volatile boolean inCache;

	/**
	 * Read in onDestroy to decide whether a stop command must be sent.
	 */
	public boolean isSendLocation() {
		return sendLocation;
	}

	public void setSendLocation(boolean sendLocation) {
		this.sendLocation = sendLocation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setView binds the views and hands the saved state to the map view,
		// setValue needs those views and obtains amap, and setListener registers listeners on
		// amap, which is null until setValue runs.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.location_amap_fence);
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		setView(savedInstanceState);
		setValue();
		setListener();
	}

	private void setView(Bundle savedInstanceState) {
		initToolbar();
		setTransparentStatusBar();
		
		mapViewAmap = (AMapFenceMapView) findViewById(R.id.mapview_amap);
		// AMap's MapView must receive onCreate with the saved state before its map is used; the
		// other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
		// onDestroy.
		mapViewAmap.onCreate(savedInstanceState);

		ivCenterPin = (ImageView) findViewById(R.id.iv_center_pin);
		imgMoveCenter = (ImageView) findViewById(R.id.img_move_center);
		rgBottom = (RadioGroup) findViewById(R.id.rg_bottom);
		rbPosition = (RadioButton) findViewById(R.id.rb_position);
		rbTime = (RadioButton) findViewById(R.id.rb_time);
		rbRadius = (RadioButton) findViewById(R.id.rb_radius);
		llyBottomPosition = (LinearLayout) findViewById(R.id.lly_bottom_position);
		llyBottomTime = (LinearLayout) findViewById(R.id.lly_bottom_time);
		llyBottomRadius = (LinearLayout) findViewById(R.id.lly_bottom_radius);
		ibtnCenter = (ImageButton) findViewById(R.id.ibtn_center);
		seekbarRadius = (SeekBar) findViewById(R.id.seekbar_radius);
		tvCenterPosition = (TextView) findViewById(R.id.tv_center_position);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvBottomRadiusNum = (TextView) findViewById(R.id.tv_bottom_radius_num);
		imgShowMode = (ImageView) findViewById(R.id.img_show_mode);
		imgLastLocation = (ImageView) findViewById(R.id.img_last_location);
		rbEveryday = (RadioButton) findViewById(R.id.rb_everyday);
		rbWorkday = (RadioButton) findViewById(R.id.rb_workday);
		rbWeekday = (RadioButton) findViewById(R.id.rb_weekday);
		llyTip = (LinearLayout) findViewById(R.id.lly_tip);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		
		llyRefreshTip = findViewById(R.id.lly_refresh_tip);
		tvRefreshTip = (TextView) findViewById(R.id.tv_refresh_tip);
	}

	private void setValue() {
		setTopTitle(R.string.str_family_location_fence);
		
		mLocationAmapFenceControl = new LocationAmapFenceControl(this);
		// The push handler receives results of location commands sent through the control; see
		// mPushResultHandle.
		mLocationAmapFenceControl.setPushResultHandle(mPushResultHandle);
		
		amap = mapViewAmap.getMap();
		// Lets the map view call back into this activity.
		mapViewAmap.setFenceActivity(this);
		
		// Starts reading the cached fence; onLoadFanceCacheComplete is the matching callback, and
		// it goes on to load from the network.
		loadCache();
	}
	
	/**
	 * The second action button shows a settings icon in view mode and a complete icon in edit
	 * mode; onSettingsClick gives the same button both roles.
	 */
	private void showSettingBtn() {
		setActBtn2(R.drawable.location_fance_setting_selector, null, listener);
	}
	
	private void showCompleteBtn() {
		setActBtn2(R.drawable.location_fance_complete, null, listener);
	}
	
	/**
	 * The first action button shows the fence's off or on state; showSwitchImageResource picks
	 * which one.
	 */
	private void showCloseView() {
		setActBtn(R.drawable.location_close, null, listener);
	}
	
	private void showOpenView() {
		setActBtn(R.drawable.location_open, null, listener);
	}

	private void setListener() {
		imgMoveCenter.setOnClickListener(listener);
		rgBottom.setOnCheckedChangeListener(checkedChangeListener);
		ibtnCenter.setOnClickListener(listener);
    	amap.setOnMapClickListener(mapClickListener);
    	amap.setOnCameraChangeListener(mapCameraChangeListener);
    	amap.setOnMapLongClickListener(mapLongClickListener);
    	tvStartTime.setOnClickListener(listener);
    	tvEndTime.setOnClickListener(listener);
		seekbarRadius.setOnSeekBarChangeListener(seekBarChangeListener);
		imgShowMode.setOnClickListener(listener);
		llyBottomPosition.setOnClickListener(listener);
		llyBottomTime.setOnClickListener(listener);
		llyBottomRadius.setOnClickListener(listener);
		imgLastLocation.setOnClickListener(listener);
		llyTip.setOnClickListener(listener);
		mapViewAmap.setPopupSettingClickListener(listener);
		mapViewAmap.setOnMyDispatchTouchEvent(myTouchListener);
	}
	
	/**
	 * Dispatches by view id. The action button ids come from the base class, and img_popup_setting
	 * belongs to the popup registered on the map view through setPopupSettingClickListener.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getActBtn2ResId() == v.getId()) {
				onSettingsClick();
			} else if (R.id.img_move_center == v.getId()) {
				moveToCenter();
			} else if (R.id.ibtn_center == v.getId()) {
				setCurrentCenterToFence();
			} else if (R.id.tv_start_time == v.getId()) {
				showStartTimeEditDialog();
			} else if (R.id.tv_end_time == v.getId()) {
				showEndTimeEditDialog();
			} else if (R.id.img_show_mode == v.getId()) {
				switchMapShowMode();
			} else if (getActBtnResId() == v.getId()) {
				switchFence();
			} else if (R.id.img_last_location == v.getId()) {
				getChildCurrentLocation();
			} else if (R.id.img_popup_setting == v.getId()) {
				openEditView();
			}
		}
	};
	
	/**
	 * Acts only in edit mode and tells a drag from a tap: once a gesture has more than 3 move
	 * events, the center pin is shown and the drawn fence removed. On release, the camera center
	 * becomes the new fence center. A tap with 2 moves changes nothing; a drag with 10 moves shows
	 * the pin at the 4th and looks up a center on ACTION_UP.
	 */
	private AMapFenceMapView.IDispatchTouch myTouchListener = new AMapFenceMapView.IDispatchTouch() {
		@Override
		public void onTouch(MotionEvent ev) {
			if (rgBottom.getVisibility() == View.VISIBLE) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					++moveEventCount;
					if (moveEventCount > 3) {
						ivCenterPin.setVisibility(View.VISIBLE);
						clearFence();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (moveEventCount > 3) {
						setCurrentCenterToFence();
					}
					moveEventCount = 0;
					break;
				}
			}
		}
	};
	
	/**
	 * Only in view mode: vibrates for 100 ms, shows the pin and enters edit mode.
	 */
	private AMap.OnMapLongClickListener mapLongClickListener = new AMap.OnMapLongClickListener() {
		@Override
		public void onMapLongClick(LatLng latLng) {
			if (rgBottom.getVisibility() != View.VISIBLE) {
				mVibrator.vibrate(100);
				ivCenterPin.setVisibility(View.VISIBLE);
				openEditView();
			}
		}
	};
	
	/**
	 * In edit mode a tap sets the fence center to the tapped point once its address is found; in
	 * view mode taps are ignored.
	 */
	private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			Log.v("AMapLayoutView", "LocationAmapFenceActivity onMapClick");
			if (rgBottom.getVisibility() != View.VISIBLE) {
				return;
			}
			if (latLng == null) {
				ToastUtil.ToastLengthShort(LocationAmapFenceActivity.this, getString(R.string.str_get_position_fail));
			} else {
				loadFenceCenterByLatLng(latLng);
			}
		}
	};
	
	private AMap.OnCameraChangeListener mapCameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			// Any finished camera move shows the child-location button as unselected again.
			imgLastLocation.setImageResource(R.drawable.fence_child_unselected);
		}
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
		}
	};
	
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each show*View call goes through showEditMode, which hides every panel before the
			// chosen one is shown.
			switch (checkedId) {
			case R.id.rb_position:
				showPositionView();
				break;
			case R.id.rb_time:
				showTimeView();
				break;
			case R.id.rb_radius:
				showRadiusView();
				break;
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Maps progress to radius in 200 steps from 1000, e.g. progress 5 gives 2000 and
			// progress 20 gives 5000. It writes only the edit entity, and setProgress calls from
			// setFenceRadius land here too.
			int radius = 1000 + progress * 200;
			mLocationAmapFenceEntityEdit.setRadius(radius);
			invalidateSeekBar(seekBar);
		}
	};
	
	/**
	 * The same button enters edit mode from view mode and saves while editing.
	 */
	private void onSettingsClick() {
		if (rgBottom.getVisibility() != View.VISIBLE) {
			openEditView();
		} else {
			saveSettings();
		}
	}
	
	private void switchFence() {
		// Toggles only when the control's check returns false and data exists. (state + 1) % 2
		// turns 0 into 1 and 1 into 0, and turning on first shows the control's expense dialog;
		// the new state is applied in onUpdateFenceSwitchComplete.
		boolean flag = mLocationAmapFenceControl.showSwitchOnNotCenter(mLocationAmapFenceEntity);
		if (!flag && mLocationAmapFenceEntity != null) {
			int state = (mLocationAmapFenceEntity.getState() + 1) % 2;
			if (state == 1) {
				mLocationAmapFenceControl.showExpendDialog();
			}
			mLocationAmapFenceControl.switchLocationFence(state);
		}
	}
	
	private void invalidateSeekBar(SeekBar seekBar) {
		tvBottomRadiusNum.setText(String.valueOf(mLocationAmapFenceControl.getRadiusString(mLocationAmapFenceEntityEdit)));
		
		// Measured widths are 0 while the panel is hidden, which is why showRadiusView delays this
		// call.
		int seekBarWidth = seekBar.getMeasuredWidth();
		int textWidth = tvBottomRadiusNum.getMeasuredWidth();
		// Centers the label over the thumb and clamps it to the bar. With width 600 and text 80:
		// progress 10 gives 300 - 40 = 260, progress 20 gives 560, clamped to 520, and progress 0
		// gives -40, clamped to 0.
		int left = (int) (seekBar.getProgress() / (float) SEEKBAR_MAX_PROGRESS * seekBarWidth - (textWidth / 2));
		if (textWidth + left > seekBarWidth) {
			left = seekBarWidth - textWidth;
		}
		if (left < 0) {
			left = 0;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvBottomRadiusNum.getLayoutParams();
		params.leftMargin = left;
		tvBottomRadiusNum.setLayoutParams(params);
		
		// Redraws the circle at once with the edited radius.
		switchMapFenceView(mLocationAmapFenceEntityEdit);
	}
	
	/**
	 * SHOW_GRAY_TIP shows the retry tip and schedules HIDE_TIP 3 s later; HIDE_TIP cancels any
	 * pending SHOW_GRAY_TIP so an old fallback cannot reappear, then hides the tips. REFRESH_AMAP
	 * is sent 200 ms after layout changes.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
			if (msg.what == HANDLER_WHAT_SEEKBAR) {
				invalidateSeekBar(seekbarRadius);
			} else if (msg.what == MESSAGE_WHAT_SHOW_GRAY_TIP) {
				showGrayTip();
				mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_HIDE_TIP, 3000L);
			} else if (msg.what == MESSAGE_WHAT_HIDE_TIP) {
				if (mHandler.hasMessages(MESSAGE_WHAT_SHOW_GRAY_TIP)) {
					mHandler.removeMessages(MESSAGE_WHAT_SHOW_GRAY_TIP);
				}
				hideTip();
			} else if (msg.what == MESSAGE_WHAT_REFRESH_AMAP) {
				mapViewAmap.refreshDrawableState();		// 刷新AMap，确保AMap地图视图已显示
			}
        }
    };

    /**
     * Uses the edited center while editing and the loaded one otherwise; an unset center shows a
     * toast instead of moving the camera.
     */
    private void moveToCenter() {
    	if(!loadServiceDataSuccess()){
    		return;
    	}
    	LatLng latlng;
    	if (rgBottom.getVisibility() == View.VISIBLE) {
    		latlng = getLatLng(mLocationAmapFenceEntityEdit);
    	} else {
    		latlng = getLatLng(mLocationAmapFenceEntity);
    	}
    	if (latlng == null) {
    		return;
    	}
    	if (latlng.latitude == INVALID_LATLNG || latlng.longitude == INVALID_LATLNG) {
    		ToastUtil.ToastLengthShort(this, getString(R.string.str_reset_center_location));
    	} else {
    		amap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
    	}
    }
    
    private LatLng getLatLng(LocationAmapFenceEntity entity) {
    	return entity == null ? null : new LatLng(entity.getLatitude(), entity.getLongitude());
    }
    
    /**
	 * 加载服务器数据完成
	 */
	public void onLoadFanceComplete(Map<String, Object> result) {
		// On success the refresh tip stays 1000 ms so the success text can be read; on failure it
		// is hidden at once, and only if it is shown.
		int delayMillis = 0;
		if (RetStatus.isAccessServiceSucess(result)) {
			tvRefreshTip.setText(R.string.str_location_success);
			// This local shadows the field; saveLocation stores it into the field.
			LocationAmapFenceEntity mLocationAmapFenceEntity = (LocationAmapFenceEntity) result.get("entity");
			saveLocation(mLocationAmapFenceEntity, true);
			mLocationAmapFenceControl.showOpenSwitch(mLocationAmapFenceEntity);
			initMapFence();
			
			delayMillis = 1000;
		} else {
			if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
				ToastUtil.ToastLengthShort(this, (String)result.get("msg"));
			} else {
				ToastUtil.ToastLengthShort(this, getString(R.string.str_date_load_fail));
			}
			// On failure the control's default entity becomes the data and is cached, so later
			// guards pass.
			saveLocation(mLocationAmapFenceControl.getDefaultEntity(), true);
		}
		
		hideRefreshTip(delayMillis);
	}
	
	/**
	 * The cached entity is drawn without writing the cache again. The refresh tip appears only
	 * when drawing succeeded, and the network load always follows, even when the cache held
	 * nothing.
	 */
	public void onLoadFanceCacheComplete(LocationAmapFenceEntity entity) {
		boolean initSuccess = false;
		if (entity != null) {
			saveLocation(entity, false);
			initSuccess = initMapFence();
		}
		if (initSuccess) {
			showRefreshTip(getString(R.string.str_location_init));
		}
		loadDataFromNet();
	}
	
	/**
	 * Resets the edit entity, then refreshes the seekbar, time labels, drawing and buttons from
	 * the loaded data. It returns false without data, or when an unset center leads the control to
	 * show its set-center dialog. setFenceRadius comes after the copy, so the progress callback
	 * writes into the new edit entity.
	 */
	private boolean initMapFence() {
		boolean success = false;
		mLocationAmapFenceEntityEdit = mLocationAmapFenceControl.copy(mLocationAmapFenceEntity);
		if(!loadServiceDataSuccess()){
    		return success;
    	}
		
		setFenceRadius();
		setTimePeriod();
		switchMapFenceView(mLocationAmapFenceEntity);
		switchMoveFenceCenterView();
		showSwitchImageResource();
		
		if (!isSetFenceCenter(mLocationAmapFenceEntity)) {
			// locationComplete recenters the map on the location found.
			LocationAmapGetter.getInstance().requestLocation(this, 5000L, locationComplete);
			boolean isShowSetFanceCenterDialog = mLocationAmapFenceControl.showSetFenceCenterLatlng(mLocationAmapFenceEntity);
			if (isShowSetFanceCenterDialog) {
				return success;
			}
        }
		
		// 调整地图的中心点
		AMapFenceMapView mapFence = ((AMapFenceMapView)mapViewAmap);
		mapFence.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLocationAmapFenceEntity.getLatitude(), mLocationAmapFenceEntity.getLongitude())));
		
		// 将地图缩放设置为14级
		amap.moveCamera(CameraUpdateFactory.zoomTo(14));
		
		showSettingBtn();
		success = true;
		return success;
	}
	
	/**
	 * 更新围栏数据完成
	 */
	public void onUpdateFanceComplete(Map<String, Object> result, LocationAmapFenceEntity entity) {
		if (RetStatus.isAccessServiceSucess(result)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_success));
			saveLocation(mLocationAmapFenceControl.copy(entity), true);
			
			showViewMode();
		} else {
			if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
				ToastUtil.ToastLengthShort(this, (String)result.get("msg"));
			} else {
				ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_fail));
			}
		}
	}
	
	/**
	 * 设置围栏开关完成
	 * @param result 返回结果情况
	 * @param state 新的开关状态
	 */
	public void onUpdateFenceSwitchComplete(Map<String, Object> result, int state) {
		if (RetStatus.isAccessServiceSucess(result)) {
			// Applied to both entities, so a later edit or save keeps the new state.
			mLocationAmapFenceEntity.setState(state);
			mLocationAmapFenceEntityEdit.setState(state);
			
			showSwitchImageResource();
			switchMoveFenceCenterView();
			// In view mode state 0 removes the circle and center marker.
			switchMapFenceView(mLocationAmapFenceEntity);
			
			if (state == 0) {
				ToastUtil.ToastLengthShort(this, getString(R.string.str_fence_closed));
			} else {
				ToastUtil.ToastLengthShort(this, getString(R.string.str_fence_opened));
			}
		} else {
			if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
				ToastUtil.ToastLengthShort(this, (String)result.get("msg"));
			} else {
				ToastUtil.ToastLengthShort(this, getString(R.string.str_operate_fail));
			}
		}
	}
	
	public void switchLocationFence() {
		if(!loadServiceDataSuccess()){
    		return;
    	}
		mLocationAmapFenceControl.showExpendTip();
		// Unlike switchFence, it toggles without the control's center check, showing a tip first.
		mLocationAmapFenceControl.switchLocationFence((mLocationAmapFenceEntity.getState() + 1) % 2);
	}
	
	/**
	 * A null entity or state 0 shows the off icon; any other state shows the on icon.
	 */
	private void showSwitchImageResource() {
		if (mLocationAmapFenceEntity == null) {
			showCloseView();
		} else if (mLocationAmapFenceEntity.getState() == 0) {
			showCloseView();
		} else {
			showOpenView();
		}
	}
	
	/**
	 * 校验从服务器获取到的数据，如果为空就提示加载失败
	 */
	private boolean loadServiceDataSuccess() {
		// Also shows a toast whenever data is missing, so each guard call tells the user.
		boolean hasData = true;
		if (mLocationAmapFenceEntity == null) {
			hasData = false;
			ToastUtil.ToastLengthShort(this, getString(R.string.str_date_load_fail));
		}
		return hasData;
	}
	
	/**
	 * 判断是否已设置围栏中心的坐标
	 */
	private boolean isSetFenceCenter(LocationAmapFenceEntity entity) {
		// The entity must not be null. Exact double comparison works because the sentinel is
		// always written as the same constant.
		if (entity.getLatitude() == INVALID_LATLNG || entity.getLongitude() == INVALID_LATLNG) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The position panel is made INVISIBLE, not GONE, while the other panels are removed, and each
	 * caller then shows its own panel. mBtnAction is disabled here and enabled again in
	 * showViewMode.
	 */
	public void showEditMode() {
		rgBottom.setVisibility(View.VISIBLE);
		llyBottomPosition.setVisibility(View.INVISIBLE);
		llyBottomTime.setVisibility(View.GONE);
		llyBottomRadius.setVisibility(View.GONE);
		showCompleteBtn();
		mBtnAction.setEnabled(false);
	}
	
	/**
	 * 弹出围栏设置界面
	 */
	public void openEditView() {
		// No-op if already editing or if no data is loaded.
		if (rgBottom.getVisibility() == View.VISIBLE) {
			return;
		}
		
		if (!loadServiceDataSuccess()) {
			return;
		}
		// Makes rgBottom visible first, so switchMapFenceView below always draws, even for a
		// closed fence.
		showPositionView();
		// Refilled from the loaded data, so edits abandoned by an earlier back press are dropped.
		mLocationAmapFenceEntityEdit = mLocationAmapFenceControl.copy(mLocationAmapFenceEntity);
		setTimePeriod();
		setFenceRadius();
		invalidateSeekBar(seekbarRadius);
		switchMapFenceView(mLocationAmapFenceEntityEdit);
		
		switchMarkerWindow();
	}
	
	private void showPositionView() {
		rbPosition.setChecked(true);
    	showEditMode();
		llyBottomPosition.setVisibility(View.VISIBLE);
		// Refreshes the map view 200 ms after the panel change.
		mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REFRESH_AMAP, 200);
	}

	private void showTimeView() {
		rbTime.setChecked(true);
    	showEditMode();
		llyBottomTime.setVisibility(View.VISIBLE);
	}
	
	private void showRadiusView() {
		rbRadius.setChecked(true);
    	showEditMode();
		llyBottomRadius.setVisibility(View.VISIBLE);
		// 延迟刷新拖动条的位置，因为此时seekbar还在不可见状态中，获取到的seekbar宽度为0
		Message message = mHandler.obtainMessage(HANDLER_WHAT_SEEKBAR, seekbarRadius.getProgress(), 0);
        mHandler.sendMessageDelayed(message, 100);
	}
	
	/**
	 * Redraws from the loaded entity, so unsaved edits vanish from the map, and hides the drag
	 * pin.
	 */
	public void showViewMode() {
		rgBottom.setVisibility(View.GONE);
		llyBottomPosition.setVisibility(View.GONE);
		llyBottomTime.setVisibility(View.GONE);
		llyBottomRadius.setVisibility(View.GONE);
		
		showSettingBtn();
    	mBtnAction.setEnabled(true);
    	
		switchMapFenceView(mLocationAmapFenceEntity);
		switchMarkerWindow();
		ivCenterPin.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REFRESH_AMAP, 200);
	}
	
	/**
	 * 绘制围栏。<br>
	 * 在设置界面，是实时刷新；在正常界面，如果围栏已关闭，则删除围栏图标
	 * @param fenceEntity 数据实体类
	 */
	private void switchMapFenceView(LocationAmapFenceEntity fenceEntity) {
		// While editing the fence is always drawn; in view mode a closed fence (state 0) is
		// cleared instead.
		if (rgBottom.getVisibility() == View.VISIBLE) {
			drawFence(fenceEntity);
		} else {
			if (fenceEntity.getState() == 0) {
				clearFence();
			} else {
				drawFence(fenceEntity);
			}
		}
	}
	
	private void setCurrentCenterToFence() {
		// The camera target is the map point at the center of the view.
		LatLng mTarget = getCurrentCenter();
		loadFenceCenterByLatLng(mTarget);
	}
	
	private void loadFenceCenterByLatLng(LatLng target) {
		// Clearing to the sentinel first makes saveSettings refuse to save while the address
		// lookup is pending or after it fails.
		mLocationAmapFenceEntityEdit.setLatitude(INVALID_LATLNG);
		mLocationAmapFenceEntityEdit.setLongitude(INVALID_LATLNG);
		mLocationAmapFenceEntityEdit.setAddress(null);
		tvCenterPosition.setText(getString(R.string.str_loading_center_info));
		
		AmapGeocodeQuery.AmapGeocodeQueryListener listener = new AmapGeocodeQuery.AmapGeocodeQueryListener() {
			@Override
			public void onQueryComplete(String address) {
				// Coordinates are committed only with a non-empty address; otherwise the center
				// stays unset and the drawn fence is removed.
				if (!StringUtil.isEmpty(address)) {
					mLocationAmapFenceEntityEdit.setLatitude(target.latitude);
					mLocationAmapFenceEntityEdit.setLongitude(target.longitude);
					mLocationAmapFenceEntityEdit.setAddress(address);
					tvCenterPosition.setText(address);
					switchMapFenceView(mLocationAmapFenceEntityEdit);
					ivCenterPin.setVisibility(View.GONE);
				} else {
					tvCenterPosition.setText(R.string.str_get_position_fail);
					clearFence();
				}
			}
		};
		AmapGeocodeQuery query = new AmapGeocodeQuery(this, listener);
		query.query(target.latitude, target.longitude);
	}
	
	public LatLng getCurrentCenter() {
    	LatLng mTarget = amap.getCameraPosition().target;
    	return mTarget;
	}
	
	private void saveSettings() {
		// Checks run in order: center set, time type from the checked radio (unchanged if none is
		// checked), both times non-empty, then start strictly before end. Equal times are
		// rejected, so a period crossing midnight cannot be saved.
		if (!isSetFenceCenter(mLocationAmapFenceEntityEdit)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_set_fence_center_position));
			return;
		}
		
		if (rbEveryday.isChecked()) {
			mLocationAmapFenceEntityEdit.setTimeType(1);
		}
		if (rbWorkday.isChecked()) {
			mLocationAmapFenceEntityEdit.setTimeType(2);
		}
		if (rbWeekday.isChecked()) {
			mLocationAmapFenceEntityEdit.setTimeType(3);
		}
		String startTime = mLocationAmapFenceEntityEdit.getStartTime();
		String endTime = mLocationAmapFenceEntityEdit.getEndTime();
		if (StringUtil.isEmpty(startTime)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_set_start_time));
			return;
		} else if (StringUtil.isEmpty(endTime)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_set_end_time));
			return;
		}
		
		int startTimeMinute = mLocationAmapFenceControl.getMinuteOfDay(startTime);
		int endTimeMinute = mLocationAmapFenceControl.getMinuteOfDay(endTime);
		if (startTimeMinute >= endTimeMinute) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_start_greater_than_end));
			return;
		}
		// Only the edit entity is sent; the loaded data changes in onUpdateFanceComplete.
		mLocationAmapFenceControl.updateLocationAmapFence(mLocationAmapFenceEntityEdit);
	}

	private void setFenceRadius() {
		// Inverse of the progress mapping: radii under 1000 count as 1000, and integer division
		// rounds down before the cap of 20. 2300 gives progress 6, which writes back 2200; 9000
		// gives 20. An unchanged progress fires no callback, so the edit entity keeps its own
		// radius.
		int radius = mLocationAmapFenceEntity.getRadius();
		radius = radius < 1000 ? 1000 : radius;
		int radiusStep = radius - 1000 == 0 ? 0 : (radius - 1000) / 200;
		int seekProgress = radiusStep > SEEKBAR_MAX_PROGRESS ? SEEKBAR_MAX_PROGRESS : radiusStep;
		seekbarRadius.setProgress(seekProgress);
	}

	private void setTimePeriod() {
		// Reads the loaded entity, not the edit one. Time types 1, 2 and 3 select a radio; any
		// other value leaves the previous selection.
		tvStartTime.setText(mLocationAmapFenceEntity.getStartTime());
		tvEndTime.setText(mLocationAmapFenceEntity.getEndTime());
		
		if (mLocationAmapFenceEntity.getTimeType() == 1) {
			rbEveryday.setChecked(true);
		} else if (mLocationAmapFenceEntity.getTimeType() == 2) {
			rbWorkday.setChecked(true);
		} else if (mLocationAmapFenceEntity.getTimeType() == 3) {
			rbWeekday.setChecked(true);
		}
	}
	
	/**
	 * 显示开始时间对话框
	 */
	public void showStartTimeEditDialog() {
		// hourMinute[0] is the hour and hourMinute[1] the minute, fed to the dialog as its initial
		// value.
		int[] hourMinute = mLocationAmapFenceControl.getHourAndMinute(mLocationAmapFenceEntityEdit.getStartTime());
		mLocationAmapFenceControl.showStartTimeDialog(hourMinute[0], hourMinute[1]);
	}

	/**
	 * 显示结束时间对话框
	 */
	public void showEndTimeEditDialog() {
		int[] hourMinute = mLocationAmapFenceControl.getHourAndMinute(mLocationAmapFenceEntityEdit.getEndTime());
		mLocationAmapFenceControl.showEndTimeDialog(hourMinute[0], hourMinute[1]);
	}
	
	/**
	 * 用户返回的开始时间设置
	 */
	public void setStartTime(int hour, int minute) {
		String str = mLocationAmapFenceControl.getHourMinute(hour, minute);
		// Only the edit entity and its label change; nothing is sent until saveSettings.
		mLocationAmapFenceEntityEdit.setStartTime(str);
		tvStartTime.setText(str);
	}
	
	/**
	 * 用户返回的结束时间设置
	 */
	public void setEndTime(int hour, int minute) {
		String str = mLocationAmapFenceControl.getHourMinute(hour, minute);
		mLocationAmapFenceEntityEdit.setEndTime(str);
		tvEndTime.setText(str);
	}
	
	/**
	 * 清除围栏显示
	 */
	public void clearFence() {
		// References are set to null so that drawFence adds new overlays rather than updating
		// removed ones.
		if (mCircle != null) {
			mCircle.remove();
			mCircle = null;
		}
		if (fenceCenterMarker != null) {
			fenceCenterMarker.remove();
			fenceCenterMarker = null;
		}
	}
	
	/**
	 * 绘制围栏
	 */
	public void drawFence(LocationAmapFenceEntity fenceEntity) {
		// Returns early when no loaded data exists, even if the entity passed in is valid.
		if(!loadServiceDataSuccess()){
    		return;
    	}
		// The address label updates before the center check, so an unset center shows its empty or
		// stale address.
		tvCenterPosition.setText(fenceEntity.getAddress());
		if (!isSetFenceCenter(fenceEntity)) {
			clearFence();
			return;
		}
		
		// 绘制圆形覆盖
		LatLng centerLatlng = new LatLng(fenceEntity.getLatitude(), fenceEntity.getLongitude());
		// The circle and marker are reused; only their center and radius change.
		if (mCircle == null) {
			CircleOptions mCircleOptions = new CircleOptions();
			mCircleOptions.center(centerLatlng);
			mCircleOptions.radius(fenceEntity.getRadius());
			mCircleOptions.fillColor(getResources().getColor(R.color.fence_fill));
			mCircleOptions.strokeColor(getResources().getColor(R.color.fence_border));
			mCircleOptions.strokeWidth(2);
	        mCircle = amap.addCircle(mCircleOptions);
		} else {
			mCircle.setCenter(centerLatlng);
			mCircle.setRadius(fenceEntity.getRadius());
		}
		
        LocationAmapEntity entity = new LocationAmapEntity();
        entity.setAddress(fenceEntity.getAddress());
        entity.setLatitude(fenceEntity.getLatitude());
        entity.setLongitude(fenceEntity.getLongitude());
		if (fenceCenterMarker == null) {
			fenceCenterMarker = mapViewAmap.drawFenceCenter(entity, true);
		} else {
			fenceCenterMarker.setPosition(centerLatlng);
		}
        
        // The control picks the zoom from the radius, so a larger fence zooms out further.
        mapZoomTo(mLocationAmapFenceControl.getZoomToZ(fenceEntity.getRadius()));
	}
	
	/**
	 * 缩放地图到指定级别
	 */
	private void mapZoomTo(int zoomLevel) {
		amap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
	}
	
	/**
	 * 切换地图显示模式：普通地图、卫星地图
	 */
	public void switchMapShowMode() {
		// Any type other than satellite switches to satellite.
		int mapType = amap.getMapType();
		if (mapType == AMap.MAP_TYPE_SATELLITE) {
			amap.setMapType(AMap.MAP_TYPE_NORMAL);
			imgShowMode.setImageResource(R.drawable.location_map_type_normal);
		} else {
			amap.setMapType(AMap.MAP_TYPE_SATELLITE);
			imgShowMode.setImageResource(R.drawable.location_map_type_satellite);
		}
	}
	
	/**
	 * 根据围栏情况，决定地图中心图标的显示
	 */
	private void switchMoveFenceCenterView() {
		// The button that recenters on the fence shows only when data exists and the fence is on.
		if (mLocationAmapFenceEntity == null) {
			imgMoveCenter.setVisibility(View.GONE);
		} else if (mLocationAmapFenceEntity.getState() == 0) {
			imgMoveCenter.setVisibility(View.GONE);
		} else {
			imgMoveCenter.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 发送指令，获取孩子的当前位置
	 */
	public void getChildCurrentLocation() {
		// Checks network, then whether the device is online, before showing the waiting tip.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_location_fail));
			return;
		}
		
		if (!mLocationAmapFenceControl.isOnline()) {
			mLocationAmapFenceControl.showOutlineDialog();
			return;
		}
		
		imgLastLocation.setImageResource(R.drawable.fence_child_selected);
		showGreenTip();
		// A 60 s fallback that shows the retry tip unless checkLocationResult cancels it first.
		mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SHOW_GRAY_TIP, 60000L);
		
		// Taken from LibCommonUtil.getServiceTimeOfLocal, so it can be compared with the upload
		// time reported in results.
		startLocationDate = LibCommonUtil.getServiceTimeOfLocal(this);
		mLocationAmapFenceControl.sendLocationResume(true);
		mLocationAmapFenceControl.startLocationTimeTick();
	}
	
	private void showGreenTip() {
		showRefreshTip(getString(R.string.str_locationing_waiting_please));
	}
	
	private void showGrayTip() {
		showRefreshTip(getString(R.string.str_locationing_fail_retry_please));
		imgLastLocation.setImageResource(R.drawable.fence_child_unselected);
	}
	
	/**
	 * The refresh tip goes after 1 s; the bottom-left tip goes at once.
	 */
	private void hideTip() {
		hideRefreshTip(1000);
		llyTip.setVisibility(View.GONE);
	}
	/**
	 * 检测返回数据的结果，处理显示问题。<br>
	 * 如果返回的位置数据符合要求，则停止定位计时
	 */
	public boolean checkLocationResult(Map<String, Object> result) {
		// 当收到了位置情况，则取消以前的灰色提醒提示
		boolean found = false;
		// A do-while(false) used as a block that any failed check leaves with break, leaving found
		// false.
		do {
			// 家长端发出定位指令的时间不能为空
			if (startLocationDate == null) {			break;
			}
			// 请求返回成功，且返回了位置数据
			if (!RetStatus.isAccessServiceSucess(result)) {				break;
			}
			LocationAmapEntity entity = (LocationAmapEntity) result.get("location_latest");
			if (entity == null) {				break;
			}
			String strLocationTime = entity.getUploadLocateTime();
			Date date = DateTimeUtil.stringConvertDateTime(strLocationTime);
			
			// 获取位置的时间不早于家长端发出定位指令的时间
			if (date == null) {							break;
			}
			String strStartLocationDatetime = DateTimeUtil.dateConvertDateTimeString2(startLocationDate);
			String strGetLocationDatetime = DateTimeUtil.dateConvertDateTimeString2(date);
			if (StringUtil.isEmpty(strStartLocationDatetime) || StringUtil.isEmpty(strGetLocationDatetime)) {
				break;
			}
			// Compares the two strings from dateConvertDateTimeString2 as text; a location that
			// sorts before the request time is stale, and an equal time is accepted.
			if (strGetLocationDatetime.compareTo(strStartLocationDatetime) < 0) {
				break;
			}
			
			// 停止定位计时
			mLocationAmapFenceControl.sendLocationStop();
			mLocationAmapFenceControl.stopLocationTimeTick();
			
			removeShowGrayTipMessage();
			
			found = true;
		} while(false);
		return found;
	}

	/**
	 * Cancels the fallback tip and sends HIDE_TIP at once.
	 */
	private void removeShowGrayTipMessage() {
		if (mHandler.hasMessages(MESSAGE_WHAT_SHOW_GRAY_TIP)) {
			mHandler.removeMessages(MESSAGE_WHAT_SHOW_GRAY_TIP);
		}
		mHandler.sendEmptyMessage(MESSAGE_WHAT_HIDE_TIP);
	}
	
	public void setLastLocation(LocationAmapEntity entity, boolean moveToLocation, boolean click) {
		if (entity == null) {
			return;
		}
		// The first location always moves and zooms the map to it.
		if (childLocationEntity == null) {
			moveToLocation = true;
		}
		childLocationEntity = entity;

		if (childLocationMarker == null) {
			childLocationMarker = mapViewAmap.drawFenceChildLocation(entity, moveToLocation);
		} else {
			childLocationMarker.setPosition(new LatLng(entity.getLatitude(), entity.getLongitude()));
			// Existing marker: moves it, and the map view recenters on the location.
			mapViewAmap.moveCamera(childLocationEntity);
		}
		mapViewAmap.showWindowInfo(entity);
		
		if (moveToLocation) {
			// 将地图缩放设置为18级
			amap.moveCamera(CameraUpdateFactory.zoomTo(18));
		}
		// click asks the map view to treat the location as tapped.
		if (click) {
			mapViewAmap.onTap(entity);
		}
		
		imgLastLocation.setImageResource(R.drawable.fence_child_selected);
	}
	
	/**
	 * Used for a single fix: the location client is destroyed before the map is recentered at zoom
	 * 14.
	 */
	private LocationAmapGetter.LocationComplete locationComplete = new LocationAmapGetter.LocationComplete() {
		@Override
		public void onLocationSuccess(AMapLocation location, Date locationTime) {
			LocationAmapGetter.getInstance().destroyLocation();
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			mapViewAmap.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
			amap.moveCamera(CameraUpdateFactory.zoomTo(14));
		}
	};
	
	/**
	 * 从服务器加载围栏数据
	 */
	private void loadDataFromNet() {
		mLocationAmapFenceControl.loadLocationAmapFence();
	}
	
	private void loadCache() {
		mLocationAmapFenceControl.loadLocationAmapFenceCache(this);
	}
	
	private void showRefreshTip(String msg) {
		tvRefreshTip.setText(msg);
		llyRefreshTip.setVisibility(View.VISIBLE);
	}
	
	private void hideRefreshTip(int delayMillis) {
		// Skips the call if a hide is already pending or the tip is not shown. A tip shown again
		// while a hide is pending is still hidden by that earlier runnable.
		if (isRunning) {
			return;
		}
		if (llyRefreshTip.getVisibility() != View.VISIBLE) {
			return;
		}
		isRunning = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				llyRefreshTip.setVisibility(View.GONE);
				isRunning = false;
			}
		}, delayMillis);
	}
	
	private void saveLocation(LocationAmapFenceEntity entity, boolean needCache) {
		// Always replaces the loaded data. A cache write is started only if none is running; the
		// thread reads the field when it runs, so it writes the newest value.
		mLocationAmapFenceEntity = entity;
		if (needCache) {
			if (!inCache) {
				inCache = true;
				new Thread(saveCacheRunnable).start();
			}
		}
	}
	
	Runnable saveCacheRunnable = new Runnable() {
		public void run() {
			inCache = true;
			if (mLocationAmapFenceEntity != null) {
				// Stored as JSON under the key "parent_gps_fence", which is where the cached fence
				// is kept.
				DataCacheUtil.set(LocationAmapFenceActivity.this, "parent_gps_fence", JsonUtils.parseObj2Json(mLocationAmapFenceEntity));
			}
			inCache = false;
		}
    };
    
    private LocationAmapControl.PushResultHandle mPushResultHandle = new LocationAmapControl.PushResultHandle() {
		@Override
		public void onHandle(String cmd, PushSendResultEntity entity, boolean isOnCreate) {
			// A null entity or the "amapStop" command is ignored.
			if ((entity == null) || "amapStop".equals(cmd)) {
				return;
			}
			// Mode 1: on result 1 a 30 s fallback retry tip is scheduled; any other result shows
			// the retry tip at once.
			if (entity.getMode() == 1) {
				if (entity.getResult() == 1) {
					mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SHOW_GRAY_TIP, 30000L);
				} else {
					showLocationFailTip();
				}
			} else {
				if (entity.getResult() == 1) {
					// Otherwise result 1 schedules the fallback only when isOnCreate is true.
					if (isOnCreate) {
						mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SHOW_GRAY_TIP, 30000L);
					}
				} else {
					// A failed "amapResume" is resent, but only if a device is chosen and the
					// activity is not finishing. With no child phone number the command is
					// dropped, and the input dialog appears only when isOnCreate is true.
					if ("amapResume".equals(cmd)) {
						DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
						if ((deviceEntity == null) || isFinishing()) {
							return;
						}
						String strPhoneNo = deviceEntity.getPhoneNo();
						if (StringUtil.isEmpty(strPhoneNo)) {
							if (isOnCreate) {
								mLocationAmapFenceControl.showInputChildPhoneDialog(cmd);
							}
							return;
						}
						mLocationAmapFenceControl.sendLocationResume();
					}
				}
			}
		}
	};
	
	public void showLocationFailTip() {
		// Shows the retry tip now; the handler hides it 3 s later.
		mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_GRAY_TIP);
	}

	/**
	 * 当前是否围栏设置模式
	 */
	public boolean isEditView() {
		return rgBottom.getVisibility() == View.VISIBLE;
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		mapViewAmap.onResume();
	}

	@Override
	protected void onPause() {
		// Pending clickable toasts are cleared before the activity pauses.
		ClickableToastUtil.clearAllSuperActivityToasts();
		super.onPause();
		mapViewAmap.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapViewAmap.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mapViewAmap.onDestroy();
		// A stop command is sent only when the flag says a location request went out.
		if (this.isSendLocation()) {
			mLocationAmapFenceControl.sendLocationStop();
		}

		super.onDestroy();
	}

	@Override
	protected void onBack() {
		// Back in edit mode only leaves edit mode and drops unsaved edits; otherwise the activity
		// closes.
		if (rgBottom.getVisibility() == View.VISIBLE) {
			showViewMode();
		} else {
			super.onBackPressed();
			finish();
		}
	}
	
	/**
	 * 重新显示孩子位置标志的信息窗口
	 */
	private void switchMarkerWindow() {
		if (childLocationMarker != null) {
			// Hiding and showing again refreshes a window that is already open; a closed window
			// stays closed.
			boolean flag = childLocationMarker.isInfoWindowShown();
			if (flag) {
				childLocationMarker.hideInfoWindow();
				childLocationMarker.showInfoWindow();
			}
		}
	}

}
