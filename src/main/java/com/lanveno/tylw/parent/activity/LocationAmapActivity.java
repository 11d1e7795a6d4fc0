package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.LocationAmapControl;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.entity.PushSendResultEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.view.AMapMapView;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 高德孩子位置界面：显示孩子的最新位置，开关持续定位，进入历史轨迹
 */
public class LocationAmapActivity extends BaseCompatActivity {

	private AMapMapView mapViewAmap;				// 地图视图
	private TextView tvLocation;					// 最新位置的地址和时间，或定位提示
	private LocationAmapControl mLocationAmapControl;
	private int locationSwitch;						// 服务器上的定位开关
	private LocationAmapEntity lastLocation;		// 最新位置
	private boolean loadData;						// 界面可见时才轮询最新位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_amap);
		initToolbar();
		setTopTitle(R.string.str_location_child);
		mapViewAmap = (AMapMapView) findViewById(R.id.mapview_amap);
		mapViewAmap.onCreate(savedInstanceState);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		showLastLocationText();

		setActBtn(R.drawable.location_close, null, listener);
		setActBtn2(null, getString(R.string.str_location_history), listener);

		mLocationAmapControl = new LocationAmapControl(this);
		mLocationAmapControl.setPushResultHandle(mPushResultHandle);
		// The stored point is drawn first; the polling below then replaces it with the server's.
		mLocationAmapControl.loadLocalData(mHandler);
		mLocationAmapControl.getLocationSwtich();
		// The first tick runs at once, before onResume: it fetches the latest point for the screen being opened.
		loadData = true;
		mLocationAmapControl.startLocationTimeTick();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == getActBtnResId()) {
				if (locationSwitch == 1) {
					mLocationAmapControl.sendLocationStop();
				} else {
					mLocationAmapControl.sendLocationResume(true);
				}
			} else if (v.getId() == getActBtn2ResId()) {
				startNext(LocationAmapHistoryActivity.class);
			}
		}
	};

	/**
	 * 10089: the stored location read by LocationAmapControl.loadLocalData.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10089 && !isFinishing()) {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				setLastLocation((LocationAmapEntity) result.get("location_latest"), true, false);
			}
		}
	};

	private LocationAmapControl.PushResultHandle mPushResultHandle = new LocationAmapControl.PushResultHandle() {
		@Override
		public void onHandle(String strOrder, PushSendResultEntity entity, boolean isOnCreate) {
			// Only an undelivered resume order needs handling: without a phone number the order
			// can't go by SMS either, so the number is asked for first.
			if (entity == null || !"amapResume".equals(strOrder) || entity.getResult() == 1) {
				return;
			}
			DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
			if (isOnCreate && deviceEntity != null && StringUtil.isEmpty(deviceEntity.getPhoneNo())) {
				mLocationAmapControl.showInputChildPhoneDialog(strOrder);
			} else {
				showLocationFailTip();
			}
		}
	};

	/**
	 * Whether a polling tick should fetch the latest location now.
	 */
	public boolean isLoadData() {
		return loadData;
	}

	public void checkLocationResult(Map<String, Object> result) {
		if (!RetStatus.isAccessServiceSucess(result) && result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
			tvLocation.setText((String) result.get("msg"));
		}
	}

	public void setLastLocation(LocationAmapEntity entity, boolean moveToLocation, boolean click) {
		if (entity == null) {
			return;
		}
		ArrayList<LocationAmapEntity> list = new ArrayList<LocationAmapEntity>();
		list.add(entity);
		mapViewAmap.clearAllElement();
		mapViewAmap.drawLocationRouteOverlay(list, moveToLocation);
		mapViewAmap.showWindowInfo(entity);
		if (moveToLocation) {
			mapViewAmap.getMap().moveCamera(CameraUpdateFactory.zoomTo(18));
		}
		if (click) {
			mapViewAmap.onTap(entity);
		}
		lastLocation = entity;
		showLastLocationText();
	}

	private void showLastLocationText() {
		if (lastLocation == null) {
			tvLocation.setText(R.string.str_no_location);
		} else {
			tvLocation.setText(lastLocation.getAddress() + "\n" + lastLocation.getUploadLocateTime());
		}
	}

	public void setLocationAmapSwitch(int locationSwitch) {
		this.locationSwitch = locationSwitch;
		setActBtn(locationSwitch == 1 ? R.drawable.location_open : R.drawable.location_close, null, null);
	}

	/**
	 * The order has gone out: with the switch on, the screen waits for the child's new position.
	 */
	public void changeSwitchComplete() {
		if (locationSwitch == 1) {
			tvLocation.setText(R.string.str_locationing_waiting_please);
		} else {
			showLastLocationText();
		}
	}

	public void showLocationFailTip() {
		tvLocation.setText(R.string.str_locationing_fail_retry_please);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapViewAmap.onResume();
		loadData = true;
	}

	@Override
	protected void onPause() {
		loadData = false;
		super.onPause();
		mapViewAmap.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapViewAmap.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mLocationAmapControl.stopLocationTimeTick();
		mapViewAmap.onDestroy();
		super.onDestroy();
	}
}
