/*
 * Parses an electronic fence reply into a map with the status, message and, if the reply has a
 * rail_switch value, a LocationAmapFenceEntity under ENTITY. Every field is optional and read only
 * when present and non-null. Position, radius, times, time type and address are looked at only
 * inside the rail_switch branch, so without that key they are ignored even if sent. A null RetObj,
 * empty text or any JSONException gives null.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.LocationAmapFenceEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAmapFenceJsonParse extends RetStatus
{

    /**
     * Result-map key for the fence entity; it is not a JSON field name.
     */
    public static final String ENTITY     = "entity";                    

    public static final String STATE      = "rail_switch";               // 电子围栏状态

    public static final String LATITUDE   = "latitude";                  // 纬度

    public static final String LONGITUDE  = "longitude";                 // 经度

    public static final String RADIUS     = "radius";                    // 半径

    public static final String START_TIME = "start_time";                // 开启时间

    public static final String END_TIME   = "end_time";                  // 终止时间

    public static final String TYPE       = "type";                      // 时间类型

    public static final String ADDRESS    = "address";                   // 电子围栏地址
    
    public Map<String, Object> locationFence(RetObj retObj)
    {
        Map<String, Object> map = null;
        
        if (null == retObj)
        {
            return null;
        }
        
        // The payload is cast, so it must already be a String.
        String val = (String)retObj.getObj();
        if (StringUtil.isEmpty(val))
        {
            return null;
        }
        
        try
        {
            // The entity is created up front but reaches the map only when rail_switch is present.
            LocationAmapFenceEntity entity = new LocationAmapFenceEntity();
            map = new HashMap<String, Object>();
            JSONObject jo = new JSONObject(val);
            if(!jo.isNull(RET))
            {
                map.put(RET, jo.getInt(RET));
            }
            
            if(!jo.isNull(MSG))
            {
                map.put(MSG,jo.getString(MSG));
            }
            
            if(!jo.isNull(STATE))
            {
                entity.setState(jo.getInt(STATE));
               
                if(!jo.isNull(LATITUDE))
                {
                    // Latitude and longitude are read as doubles and the radius as an int,
                    // matching the entity setters.
                    entity.setLatitude(jo.getDouble(LATITUDE));
                }
                
                if(!jo.isNull(LONGITUDE))
                {
                    entity.setLongitude(jo.getDouble(LONGITUDE));
                }
                
                if(!jo.isNull(RADIUS))
                {
                    entity.setRadius(jo.getInt(RADIUS));
                }
                
                if(!jo.isNull(START_TIME))
                {
                    entity.setStartTime(jo.getString(START_TIME));
                }
                
                if(!jo.isNull(END_TIME))
                {
                    entity.setEndTime(jo.getString(END_TIME));
                }
                
                if(!jo.isNull(TYPE))
                {
                    // The JSON key "type" fills the entity's time type.
                    entity.setTimeType(jo.getInt(TYPE));
                }
                
                if(!jo.isNull(ADDRESS))
                {
                    entity.setAddress(jo.getString(ADDRESS));
                }
                
                map.put(ENTITY, entity);
                
            }
        }
        catch (JSONException e)
        {
            // Partial data is dropped, so callers cannot tell a parse error from an empty reply.
            e.printStackTrace();
            return null;
        }
        
        return map;
    }
}
