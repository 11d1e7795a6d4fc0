/*
 * Reads the "more settings" reply by pulling single values out of the raw text with
 * JsonUtils.getJsonValue instead of building a JSONObject, then turns them into integers on a
 * ParentSetEntity. When a payload exists, status and message always go into the map. The entity is
 * added under MAP_KEY_MORE_SET_CONFIG only when the status parses to 0 and all six setting values
 * parse as integers.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.ParentSetEntity;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

public class MoreSetJsonParse extends RetStatus
{
    public static final String OPEN_PUSH          = "openpush";          // 推送提醒开关
    
    public static final String OPEN_SMS           = "opensms";           // 短信提醒开关
    
    public static final String OPEN_EMAIL         = "openemail";         // 邮件提醒开关
    
    public static final String LOCATE_TIME        = "locate_time";       // 定位间隔时间
    
    public static final String SOFT_LEVEL         = "soft_level";        // 软件管理等级
    
    public static final String AGE_GROUP          = "age_group";         // 孩子年龄段
    
    /**
     * Result-map key for the parsed entity, not a JSON field name.
     */
    public static final String MAP_KEY_MORE_SET_CONFIG = "moreSetConfig";  // 更多设置配置

    /**
     * nick is not read by this parser.
     */
    public static final String NICK               = "nick";              // 昵称

    public Map<String, Object> getMoreSetConfigJsonParse(RetObj retObj)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        
        if (null != retObj.getObj())
        {
            String val = retObj.getObj().toString();
            
            String ret = JsonUtils.getJsonValue(val, RET);
            String msg = JsonUtils.getJsonValue(val, MSG);
            // The status is parsed outside the try block, so a non-numeric ret throws a
            // NumberFormatException to the caller instead of being caught.
            map.put(RET, Integer.parseInt(ret));
            map.put(MSG, msg);
            
            if(Integer.parseInt(ret) == 0)
            {
                try
                {
                    ParentSetEntity entity = new ParentSetEntity();
                    // Integer.valueOf is applied to each value, so one missing or non-numeric
                    // setting aborts the entity and leaves only status and message in the map.
                    entity.setRemindPush(Integer.valueOf(JsonUtils.getJsonValue(val, OPEN_PUSH)));
                    entity.setRemindSms(Integer.valueOf(JsonUtils.getJsonValue(val, OPEN_SMS)));
                    entity.setRemindEmail(Integer.valueOf(JsonUtils.getJsonValue(val, OPEN_EMAIL)));
                    entity.setLocationSpacing(Integer.valueOf(JsonUtils.getJsonValue(val, LOCATE_TIME)));
                    entity.setSoftManageLevel(Integer.valueOf(JsonUtils.getJsonValue(val, SOFT_LEVEL)));
                    entity.setAgeGroup(Integer.valueOf(JsonUtils.getJsonValue(val, AGE_GROUP)));
                    
                    map.put(MAP_KEY_MORE_SET_CONFIG, entity);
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
