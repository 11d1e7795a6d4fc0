/*
 * Converts a latitude and longitude into a formatted address with the AMap reverse-geocoding
 * service and hands the result to a listener supplied by the caller. query starts an asynchronous
 * search whose callback arrives in searchListener, which reduces the result to a single string or
 * null.
 */
package com.lanveno.tylw.parent.amap;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melsarel.base.utils.StringUtil;

/**
 * 高德地图地址查询转换类
 *
 */
public class AmapGeocodeQuery {
	
	private Context context;
	private AmapGeocodeQueryListener listener;

	public AmapGeocodeQuery(Context context, AmapGeocodeQueryListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Each call creates its own GeocodeSearch, so overlapping queries run separately and each one
	 * ends with its own onQueryComplete call.
	 */
	public void query(double la, double ln) {
		LatLonPoint latLonPoint = new LatLonPoint(la,ln);
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(searchListener);
		// Searches within 200 metres of the point, with coordinates given in the autonavi system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	private OnGeocodeSearchListener searchListener = new OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			String addrStr = null;
			if (rCode == 0) {
				if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
					if (!StringUtil.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
						addrStr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
					}
				}
			}
			// The listener is called for every reverse-geocode result: with the formatted address
			// only when rCode is 0 and the address is non-empty, and with null otherwise.
			listener.onQueryComplete(addrStr);
		}
		
		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		}
	};
	
	public interface AmapGeocodeQueryListener {
		public void onQueryComplete(String addr);
	}

}
