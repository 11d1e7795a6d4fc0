/*
 * Parses location replies in three ways. The latest position is parsed by the inherited
 * abstractJsonParse using a Gson type token. The position list mixes the inherited simpleMessage
 * and getAccessResult with a hand-read list and record count. The switch state is read directly
 * with org.json. The result-map keys are the public constants declared below, so callers look up
 * results with the same names.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAMapJsonParse extends ReflectTypeJsonParse
{
    private static final String  TAG                         = LocationAMapJsonParse.class.getSimpleName();

    public static final String   MAP_KEY_LOCATION_CONFIG     = "locationConfig";

    public static final String   MAP_KEY_LOCATION_LIST       = "list";
    
    public static final String   RECORD_COUNT                = "record_count";

    public static final String   MAP_KEY_LOCATION_GET_LATEST = "location_latest";

    public static final String   MAP_KEY_LOCATION_UPDATE     = "location_update";
    
    public static final String   SWITCH     = "location_switch";
    
    /**
     * 解析location_latest部分
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> lastestChildLocationJsonParse(RetObj retObj)
    {
        // The anonymous TypeToken subclass captures the target type for Gson. The inherited
        // abstractJsonParse stores the result under location_latest.
        Type type = new TypeToken<LocationAmapEntity>()
        {}.getType();
        return abstractJsonParse(retObj, type, MAP_KEY_LOCATION_GET_LATEST);
    }

    /**
     * 解析定位列表
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> childLocationListJsonParse(RetObj retObj)
    {
        Type type = new TypeToken<ArrayList<LocationAmapEntity>>()
        {}.getType();

        Map<String, Object> map = new HashMap<String, Object>();
        // A missing payload returns an empty map, not null as getLocationAMapSwitch does.
        if (null != retObj.getObj())
        {
            try
            {
                Log.d(TAG, retObj.getObj().toString());
                // The status map from the inherited simpleMessage replaces the empty one, and the
                // list is parsed only when the inherited getAccessResult accepts that map.
                map = simpleMessage(retObj);
                if (getAccessResult(map))
                {
                    JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
                    // The text of the "list" field is handed to JsonUtils.parseJson2Object
                    // together with the ArrayList<LocationAmapEntity> type built above.
                    Object object = JsonUtils.parseJson2Object(jsonObject.getString(MAP_KEY_LOCATION_LIST), type);
                    map.put(MAP_KEY_LOCATION_LIST, object);
                    
                    // record_count is required here; if it is missing, the list is already in the
                    // map but the count is not.
                    int count = jsonObject.getInt(RECORD_COUNT);
                    map.put(RECORD_COUNT, count);
                }
            }
            catch (Exception e) 
            {
                // Any failure is only printed, leaving the map as built so far.
                e.printStackTrace();
            }
        }
        return map;
    }
    
    /**
     * 获取地图定位服务开关
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> getLocationAMapSwitch(RetObj retObj)
    {
        Map<String ,Object> map = null;
        if(null == retObj || null == retObj.getObj())
        {
            return null;
        }
        String val = retObj.getObj().toString();
        if(StringUtil.isEmpty(val))
        {
            return null;
        }
        
        try
        {
            map = new HashMap<String, Object>();
            JSONObject jo = new JSONObject(val);
            map.put(RET, jo.getInt(RET));
            map.put(MSG, jo.getString(MSG));
            
            // The switch value is optional, so a reply without it still returns status and
            // message.
            if (!jo.isNull(SWITCH))
            {
                map.put(SWITCH, jo.getInt(SWITCH));
            }
        }
        catch (JSONException e)
        {
            // A parse error returns the map as filled so far rather than null.
            e.printStackTrace();
        }
        
        return map;
    }
}
