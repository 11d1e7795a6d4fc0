/*
 * Turns a Baidu geocoder JSON reply into an MKAddrInfo object holding the coordinates, formatted
 * address, address components and business area. Success puts ret 0 and the object under
 * MKADDRINFO; a non-OK status or any missing or mistyped field gives ret 1 with the localized
 * failure text. A null response body returns an empty map with no "ret" key.
 */
package com.lanveno.tylw.parent.json.parse;

import android.content.Context;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BDLocationJsonParse extends RetStatus {

	public static final String MKADDRINFO = "MKAddrInfo";

	/**
	 * Json解析
	 *
	 * @param context
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> locationParse(Context context, RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		// With a null body nothing is added, so callers checking "ret" will find it absent.
		if (retObj.getObj() != null) {
			try {
				JSONObject object = new JSONObject(retObj.getObj().toString());
				String status = object.getString("status");
				// Appends the raw reply to the child_loc log file on every call, before the status
				// is checked.
				FileUtil.writeLogtoSdcard("child_loc", retObj.getObj().toString(), true);
				if (status.equals("OK")) {
					JSONObject jsonObject = object.getJSONObject("result");
					MKAddrInfo addrInfo = new MKAddrInfo();
					// 经纬度
					JSONObject location = jsonObject.getJSONObject("location");
					// Degrees are scaled back to micro-degrees and truncated by the int cast; e.g.
					// 31.2304567 becomes 31230456.
					addrInfo.geoPt = new GeoPoint((int) (location.getDouble("lat") * 1E6),
							(int) (location.getDouble("lng") * 1E6));
					// 格式化地址
					addrInfo.strAddr = jsonObject.getString("formatted_address");
					addrInfo.addressComponents = new MKGeocoderAddressComponent();
					// 地址组件
					JSONObject addressComponent = jsonObject.getJSONObject("addressComponent");
					addrInfo.addressComponents.city = addressComponent.getString("city");
					addrInfo.addressComponents.district = addressComponent.getString("district");
					addrInfo.addressComponents.province = addressComponent.getString("province");
					addrInfo.addressComponents.street = addressComponent.getString("street");
					addrInfo.addressComponents.streetNumber = addressComponent.getString("street_number");
					// 商圈
					addrInfo.strBusiness = jsonObject.getString("business");
					map.put("ret", 0);
					map.put(MKADDRINFO, addrInfo);
				} else {
					// A non-OK status gives the same failure message as a parse error, so the two
					// cannot be told apart from the map.
					map.put("ret", 1);
					map.put("msg", context.getString(R.string.str_fail));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				map.put("ret", 1);
				map.put("msg", context.getString(R.string.str_fail));
			}
		}
		return map;
	}

}
