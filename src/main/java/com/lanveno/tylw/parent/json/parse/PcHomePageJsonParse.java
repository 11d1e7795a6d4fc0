/*
 * Reads PC usage and block-record replies by pulling single values out of the raw JSON string with
 * JsonUtils.getJsonValue, without building a JSONObject. Both methods set RET and MSG first and
 * copy their extra keys only when ret is 0.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * pc端解析
 */
public class PcHomePageJsonParse extends RetStatus {

    public static final String SHUTDOWN_TIME = "shutdown_time";
    public static final String BOOT_TIME = "boot_time";
    public static final String URL_PREVENT = "url_prevent";
    public static final String SOFT_PREVENT = "soft_prevent";
    public static final String USED_TIME = "used_time";

    public Map<String, Object> getPcUsedTimeInfo(RetObj obj) {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        if (obj.getObj() != null) {
            String str = obj.getObj().toString();
            // Integer.parseInt throws NumberFormatException when ret cannot be read as an int;
            // nothing here catches it.
            int ret = Integer.parseInt(JsonUtils.getJsonValue(str, RET));
            String msg = JsonUtils.getJsonValue(str, MSG);
            mapRet.put(RET, ret);
            mapRet.put(MSG, msg);
            if (ret == 0) {
                // Each missing value is replaced by "", so when ret is 0 all three keys hold a
                // non-null string.
                if (JsonUtils.getJsonValue(str, BOOT_TIME) != null) {
                    mapRet.put(BOOT_TIME, JsonUtils.getJsonValue(str, BOOT_TIME));
                } else {
                    mapRet.put(BOOT_TIME, "");
                }
                if (JsonUtils.getJsonValue(str, SHUTDOWN_TIME) != null) {
                    mapRet.put(SHUTDOWN_TIME, JsonUtils.getJsonValue(str, SHUTDOWN_TIME));
                } else {
                    mapRet.put(SHUTDOWN_TIME, "");
                }
	           	 if (JsonUtils.getJsonValue(str, USED_TIME) != null) {
	                 mapRet.put(USED_TIME, JsonUtils.getJsonValue(str, USED_TIME));
	             } else {
	                 mapRet.put(USED_TIME, "");
	             }
            }
        }
        return mapRet;
    }
    
    public Map<String, Object> getLimitRecordDetails(RetObj obj) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Unlike getPcUsedTimeInfo, a null body makes this method return null rather than an empty
        // map.
        if (obj.getObj() == null) {
            map = null;
        } else {
            String str = obj.getObj().toString();
            int ret = Integer.parseInt(JsonUtils.getJsonValue(str, RET));
            String msg = JsonUtils.getJsonValue(str, MSG);
            map.put(RET, ret);
            map.put(MSG, msg);

            if (ret == 0) {
                // These values are copied as returned, with no "" substitution, so these entries
                // may hold null.
                map.put(URL_PREVENT, JsonUtils.getJsonValue(str, URL_PREVENT));
                map.put(SOFT_PREVENT, JsonUtils.getJsonValue(str, SOFT_PREVENT));
            }
        }
        return map;
    }
}
