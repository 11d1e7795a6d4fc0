/*
 * Parses a guide reply into a map holding the status code, message and a list of GuideEntity
 * objects built from the "list" array. Every top-level and per-item field is optional: each is
 * read only when isNull reports it present and non-null, so a missing field just leaves that
 * property unset. The list is read whatever the status value is. Any JSONException discards
 * everything and returns null.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.GuideEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideJsonParse extends RetStatus
{
    
    /**
     * Field names of one guide element; they are instance constants, so each parser object carries
     * its own copies.
     */
    private final String    ID               = "id";
    
    private final String    PIC_URL          = "pic_url";
    
    private final String    START_TIME         = "start_time";
    
    private final String    END_TIME         = "end_time";
    
    private final String    PLAY_TIME        = "play_time";

    private final String    UPDATE_TIME      = "update_time";

    /**
     * The JSON key is fill_color, while the entity property it fills is the background color.
     */
    private final String    BACKGROUND_COLOR      = "fill_color";
    
    public static final String    LIST      = "list";
    
    public Map<String, Object> getGuide(RetObj retObj)
    {
        Map<String, Object> fesMap = null;
        if (null == retObj)
        {
            return null;
        }
        
        // The payload is cast rather than converted with toString, so it must already be a String.
        String val = (String)retObj.getObj();
        if (StringUtil.isEmpty(val))
        {
            return null;
        }
        
        try
        {
            JSONObject jo = new JSONObject(val);
            fesMap = new HashMap<String, Object>();
            // RET and MSG are copied only if present, so callers must allow for either key being
            // missing from the map.
            if (!jo.isNull(RET))
            {
                fesMap.put(RET, jo.getInt(RET));
            }
            
            if (!jo.isNull(MSG))
            {
                fesMap.put(MSG, jo.getString(MSG));
            }
            
            if (!jo.isNull(LIST))
            {
                JSONArray jsonArray = jo.getJSONArray(LIST);
                JSONObject jsonObject;
                List<GuideEntity> list = new ArrayList<GuideEntity>();
                GuideEntity entity;
                // Each element becomes one entity in array order. An element with none of the
                // known keys still adds an empty entity to the list.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    jsonObject = jsonArray.getJSONObject(i);
                    entity = new GuideEntity();
                    if(!jsonObject.isNull(ID))
                    {
                        entity.setId(jsonObject.getInt(ID));
                    }
                    if (!jsonObject.isNull(PIC_URL))
                    {
                        entity.setPicUrl(jsonObject.getString(PIC_URL));
                    }
                    if (!jsonObject.isNull(START_TIME))
                    {
                        entity.setStartTime(jsonObject.getString(START_TIME));
                    }
                    if (!jsonObject.isNull(END_TIME))
                    {
                        entity.setEndTime(jsonObject.getString(END_TIME));
                    }
                    if (!jsonObject.isNull(PLAY_TIME))
                    {
                        // play_time is read as a long, while id is read as an int.
                        entity.setPlayTime(jsonObject.getLong(PLAY_TIME));
                    }
                    if (!jsonObject.isNull(UPDATE_TIME))
                    {
                        entity.setUpdateTime(jsonObject.getString(UPDATE_TIME));
                    }
                    if (!jsonObject.isNull(BACKGROUND_COLOR))
                    {
                        entity.setBackgroundColor(jsonObject.getString(BACKGROUND_COLOR));
                    }
                    
                    list.add(entity);
                }
                fesMap.put(LIST, list);
            }
        }
        catch (JSONException e)
        {
            // Any parse error drops the partly built map and returns null, the same result as an
            // empty reply.
            e.printStackTrace();
            return null;
        }
        
        return fesMap;
    }
    
}
