/*
 * Converts the server replies for the location endpoints into result maps, using the typed helpers
 * inherited from ReflectTypeJsonParse. Single-object replies go through abstractJsonParse with a
 * Gson type and a map key; the daily route list is parsed by hand, adding the list and total count
 * only after the status says success.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.entity.LocationConfigEntity;
import com.lanveno.tylw.parent.entity.LocationEntity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FamilyLocationJsonParse extends ReflectTypeJsonParse {

    private static final String TAG = FamilyLocationJsonParse.class.getSimpleName();

    public static final String MAP_KEY_LOCATION_UPDATE = "location_update";     // 更新定位
    public static final String MAP_KEY_LOCATION_GET_LATEST = "location_latest";  // 最后一次定位的记录
    public static final String MAP_KEY_LOCATION_CONFIG = "locationConfig";   // 定位设置
    public static final String MAP_KEY_LOCATION_LIST = "list";               // 连续定位记录
    public static final String RECORD_COUNT = "record_count";               // 记录数量

    /**
     * 获取子女定位配置结果
     * 
     * @param retObj
     * @return 解析结果
     */
    public Map<String, Object> locationConfigJsonParse(RetObj retObj) {
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson knows what to
        // build.
        Type type = new TypeToken<LocationConfigEntity>() {
        }.getType();
        return abstractJsonParse(retObj, type, MAP_KEY_LOCATION_CONFIG);
    }

    /**
     *
     * 更新子女定位请求结果
     * 
     * @param retObj
     * @return 解析结果
     */
    public Map<String, Object> updateChildLocationJsonParse(RetObj retObj) {
    	// A null type and key mean only the status part of the reply is parsed.
    	return abstractJsonParse(retObj, null, null);
    }

    /**
     * 获取最近一次定位返回结果
     * 
     * @param retObj
     * @return 解析结果
     */
    public Map<String, Object> lastestChildLocationJsonParse(RetObj retObj) {
        Type type = new TypeToken<LocationEntity>() {
        }.getType();
        return abstractJsonParse(retObj, type, MAP_KEY_LOCATION_GET_LATEST);
    }

    /**
     * 获取指定日子的子女位置记录结果解析
     * 
     * @param retObj
     * @return 解析结果
     */
	@SuppressWarnings("unchecked")
	public Map<String, Object> childLocationListJsonParse(RetObj retObj) {
		// 使用ArrayList装载解析结果
		Type type = new TypeToken<ArrayList<LocationEntity>>() {
		}.getType();
		Map<String, Object> map = new HashMap<String, Object>();
		// A null body returns an empty map with no status keys.
		if (retObj.getObj() != null) {
			try {
                Log.d(TAG, retObj.getObj().toString());

                // The status fields go in first, so a failed reply still returns its message
                // without a list.
                map = simpleMessage(retObj);
				if(getAccessResult(map)) {
					JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
					// getString returns the "list" array as JSON text, which is then parsed into
					// ArrayList<LocationEntity>.
					Object locationListObject = JsonUtils.parseJson2Object(jsonObject.getString(MAP_KEY_LOCATION_LIST), type);
                    map.put(MAP_KEY_LOCATION_LIST, locationListObject);
					// If "record_count" is missing, the exception is caught below, and the map
					// keeps the status and the list that were already added but no count.
					map.put(RECORD_COUNT, jsonObject.getInt(RECORD_COUNT));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}


    /**
	 * 上传定位数据
	 *
	 */
	public Map<String, Object> uploadLocationJsonParse(RetObj retObj) {
    	return abstractJsonParse(retObj, null, null);
	}

}
