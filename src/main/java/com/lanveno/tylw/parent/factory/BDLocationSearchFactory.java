/*
 * Reverse-geocodes a map point by sending a GET request to the Baidu geocoder web service and
 * passing the JSON reply to BDLocationJsonParse. It returns that parser's result map on success,
 * or the status map built from the failed response.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.json.parse.BDLocationJsonParse;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

public class BDLocationSearchFactory {

    /**
     * 获取定位反查信息
     * 
     * @param context
     * @param pt 坐标点
     * @return 状态
     */
	public Map<String, Object> reverseGeocode(Context context,GeoPoint pt) {
	    
	    String url = "https://api.map.baidu.com/geocoder?location=";
	    // The point stores micro-degrees as ints, and dividing by the double 1E6 gives decimal
	    // degrees; e.g. 39915000 becomes 39.915.
	    double upLat = (double)(pt.getLatitudeE6()/1E6);
	    double upLon = (double)(pt.getLongitudeE6()/1E6);
	    url += upLat+","+upLon+"&output=json&key="+context.getString(R.string.str_parent_baidumap_key);
	    Map<String, Object> requestParame = new HashMap<String, Object>();
	    // The query travels in the URL, so the parameter map stays empty.
	    RetObj retObj = HttpUtils.conn(url, requestParame, context, 0, 6000, 6000, 3, "GET");
	    // State 0 means the transport succeeded; any other state goes to the generic error map.
	    if(retObj.getState() == 0){
	        return new BDLocationJsonParse().locationParse(context,retObj);
	    }
	    return new RetStatus().exceptionMessage(retObj);
	}
	
}
