/*
 * Parses the device management reply into status, message and, on status 0, a DeviceInfoEntity
 * holding the location setting, the software monitoring setting and the online time rule. The time
 * rule is a nested object whose period and mode are copied onto the entity. All of these fields
 * are required, so if any is missing parsing stops with only status and message kept.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.DeviceInfoEntity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentManagerJsonParse extends RetStatus
{
    private static final String TAG              = "ParentManagerJsonParse";

    public static final String  ENTITY           = "entity";                // 设备信息实体
    
    public static final String  LOCATION         = "location";              // 定位配置
    
    public static final String  SOFT_RECORD      = "soft_record";           // 软件监控配置
    
    private static final String TIME_RULE        = "time_rule";             // 配置对象
    
    public static final String  TIME_RULE_PERIOD = "period";                // 上网时段

    public static final String  TIME_RULE_MODE   = "mode";                  // 上网时段模式

    public Map<String, Object> dataParse(RetObj retObj)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        try
        {
            // The raw reply is logged before it is parsed.
            Log.i(TAG, retObj.getObj().toString());
            JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
            int ret = jsonObject.getInt(RET);
            map.put(RET, ret);
            map.put(MSG, jsonObject.getString(MSG));
            if (ret == 0)
            {
                DeviceInfoEntity entity = new DeviceInfoEntity();
                // 解析location
                entity.setLocation(jsonObject.getString(LOCATION));
                // 解析soft_record
                entity.setSoftRecord(jsonObject.getString(SOFT_RECORD));
                // 解析time_rule对象
                JSONObject jsonObj = jsonObject.getJSONObject(TIME_RULE);
                // Inside time_rule, period is read as a string and mode as an int.
                entity.setTimePeriod(jsonObj.getString(TIME_RULE_PERIOD));
                entity.setTimePeriodMode(jsonObj.getInt(TIME_RULE_MODE));
                
                map.put(ENTITY, entity);
            }
        }
        catch (JSONException e)
        {
            // Only JSONException is caught here, and the map keeps whatever was stored before the
            // failure.
            e.printStackTrace();
        }

        return map;
    }
}
