/*
 * Turns a server reply held in a RetObj into a map of status code, message and, on success, a list
 * of FamilyNumberTimePeriodEntity objects, one per element of the reply's "list" array. The map
 * uses the inherited RET and MSG names plus LIST as keys, so callers read the same names the JSON
 * uses. A null result means the reply had no text at all. A map without LIST means either a
 * non-zero status or a parse failure after the status was read.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.FamilyNumberTimePeriodEntity;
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

public class FamilyNumberTimePeriodJsonParse extends RetStatus
{    
    /**
     * Public because it is both the JSON array name and the key under which callers find the
     * parsed list.
     */
    public static final String     LIST            = "list";
    
    /**
     * Field names inside one array element; they are only used for reading the JSON, never as
     * result-map keys.
     */
    private static final String WEEK            = "week";                   // 星期
    private static final String BEGIN_TIME      = "begin_time";             // 开始时间
    private static final String END_TIME        = "end_time";               // 结束时间
    private static final String ENABLE          = "enable";                 // 是否启用
    
    public Map<String, Object> familyNumberTimePeriodJsonParse(RetObj retObj)
    {
        Map<String, Object> map = null;
        
        if (null != retObj.getObj())
        {
            String val = retObj.getObj().toString();
            
            if (!StringUtil.isEmpty(val))
            {
                // The map is created only once there is non-empty text, which is why an empty body
                // gives null rather than an empty map.
                map = new HashMap<String, Object>();
                
                try
                {
                    JSONObject jsonObject = new JSONObject(val);
                    int ret = jsonObject.getInt(RET);
                    String msg = jsonObject.getString(MSG);
                    // Status and message are stored before the list is touched, so a malformed
                    // list still leaves them in the returned map.
                    map.put(RET, ret);
                    map.put(MSG, msg);
                    
                    if (ret == 0)
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray(LIST);
                        if (null != jsonArray)
                        {
                       
                            List<FamilyNumberTimePeriodEntity> list = new ArrayList<FamilyNumberTimePeriodEntity>();
                            FamilyNumberTimePeriodEntity entity;
                            JSONObject item;
                            
                            // Elements keep their array order. Each one needs all four fields,
                            // because getString and getInt throw when a key is absent, and one bad
                            // element drops the whole list.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                entity = new FamilyNumberTimePeriodEntity();
                                item = jsonArray.getJSONObject(i);
                                entity.setWeek(item.getString(WEEK));
                                entity.setBeginTime(item.getString(BEGIN_TIME));
                                entity.setEndTime(item.getString(END_TIME));
                                entity.setEnable(item.getInt(ENABLE));
                                
                                list.add(entity);
                            }
                            map.put(LIST, list);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Errors are only printed; the caller gets the partly filled map.
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return map;
    }
}
