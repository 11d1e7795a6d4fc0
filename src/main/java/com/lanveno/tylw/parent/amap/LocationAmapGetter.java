/*
 * Wraps the AMap location proxy in one shared instance that requests repeated fixes and passes
 * successful ones to a single LocationComplete callback. requestLocation first tears down any
 * running session through destroyLocation and then registers this object for updates.
 * onLocationChanged(AMapLocation) writes failures to the sd card log and reports each success
 * together with its fix time.
 */
package com.lanveno.tylw.parent.amap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.melsarel.base.utils.FileUtil;

import java.util.Date;

/**
 * 高德定位获取类
 */
public class LocationAmapGetter implements AMapLocationListener {
	
	private static final String TAG = LocationAmapGetter.class.getSimpleName();
	private Context context;
	private LocationManagerProxy locationManager;
	private static final String ADDRESS_KEY = "desc";
	private LocationComplete complete;
	/**
	 * Created eagerly, so getInstance always returns this object, and its context, proxy and
	 * callback fields are shared by every caller.
	 */
	private static LocationAmapGetter mLocationManagerProxy = new LocationAmapGetter();
	
	public static LocationAmapGetter getInstance() {
		return mLocationManagerProxy;
	}

	/**
	 * 请求定位
	 * @param context
	 */
	public void requestLocation(Context context, long minTime,
			LocationComplete complete) {
		// Releasing the old session first leaves only the latest call's callback and interval
		// registered.
		destroyLocation();
		this.complete = complete;
		this.context = context;
		locationManager = LocationManagerProxy.getInstance(context);
		// GPS与网络混合定位，距离间隔单位是米
		locationManager.setGpsEnable(true);
		// minTime is the update interval, and 10 is the minimum distance in metres between
		// reported fixes.
		locationManager.requestLocationData(
				"lbs", minTime, 10, this);
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 定位回调
	 * @param amapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			int respCode = amapLocation.getAMapException().getErrorCode();
			// A non-zero error code means the fix failed; it is only logged, and the callback is
			// not called.
			if (respCode != 0) {
				//定位失败提示
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "家长端定位失败，错误码：" + respCode, true);
			} else {
				if (complete != null) {
					// getTime returns epoch milliseconds, which are wrapped in a Date for the
					// callback.
					Date date = new Date(amapLocation.getTime());
					complete.onLocationSuccess(amapLocation, date);
				}
			}
		}
	}
	
	/**
	 * 停止定位
	 */
	public void destroyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			// 销毁定位
			locationManager.destroy();
		}
		// Setting the field to null makes repeated calls harmless, because the null check above
		// then skips the teardown.
		locationManager = null;
	}
	
	/**
	 * 获取定位地址字符串
	 * @param aMapLocation
	 * @return
	 */
	public static String getLocationAddress(AMapLocation aMapLocation) {
		// Reads the address text stored in the fix's extras under the "desc" key.
		return aMapLocation == null ? null : aMapLocation.getExtras().getString(ADDRESS_KEY);
	}
	
	public interface LocationComplete {
		public void onLocationSuccess(AMapLocation aMapLocation, Date time);
	}

}
