/*
 * Stand-in for the AMap search SDK's GeocodeSearch (SDK not available). Without AMap's server there
 * are no place names: the address of a point is its own coordinates, "latitude,longitude" with six
 * decimals.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Finds the address of a point; the answer reaches the listener on the main thread with code 0.
 */
public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static final int CODE_SUCCESS = 0;

	private final Handler mHandler;
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		final String address = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), CODE_SUCCESS);
				}
			}
		});
	}
}
