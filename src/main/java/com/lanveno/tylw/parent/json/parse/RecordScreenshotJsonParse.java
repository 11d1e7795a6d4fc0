/*
 * Reads a screenshot-config response from a RetObj into a map with ret, msg and, when ret is 0 and
 * switch is present, the integer switch value.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecordScreenshotJsonParse extends RetStatus {
    public static final String SWITCH = "switch";

    public Map<String, Object> getScreenshotConfigJsonParse(RetObj retObj) {
        // The map is returned even when the payload is null or parsing fails, so callers get an
        // empty or partial map rather than null.
        Map<String, Object> map = new HashMap<String, Object>();
        if (retObj.getObj() != null) {
            try {
                String str = retObj.getObj().toString();       
                JSONObject jobject = new JSONObject(str);
                int ret = jobject.getInt("ret");
                String msg = jobject.getString("msg");
                map.put("ret", ret);
                map.put("msg", msg);
                // switch is read only for ret 0, and isNull also covers a missing key, so a failed
                // response never carries SWITCH.
                if (ret == 0 && !jobject.isNull(SWITCH)) {
                    map.put(SWITCH, jobject.getInt(SWITCH));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }
}
