/*
 * Parses a one-key command reply. Status and message are pulled from the raw text with
 * JsonUtils.getJsonValue. On status 0, the "list" array is read with org.json into OnekeyEntity
 * objects carrying the command text and its issue time. A missing payload gives an empty map, and
 * the list key is added only when the array is present and every element parses.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.OnekeyEntity;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneKeyJsonParse extends RetStatus
{
    private static final String CONTENT          = "content";                   // 口令内容
    
    private static final String UPDATE_TIME      = "update_time";               // 下达时间
    
    public static final String  LIST             = "list";                      // 口令列表

    public Map<String, Object> oneKeyJsonParse(RetObj retObj)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        
        if (null != retObj.getObj())
        {
            String val = retObj.getObj().toString();
            String ret = JsonUtils.getJsonValue(val, RET);
            String msg = JsonUtils.getJsonValue(val, MSG);
            // ret is parsed outside the try block, so a non-numeric status throws a
            // NumberFormatException to the caller.
            map.put(RET, Integer.parseInt(ret));
            map.put(MSG, msg);
            
            if(Integer.parseInt(ret) == 0)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(val);
                    if (!jsonObject.isNull(LIST))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray(LIST);
                        OnekeyEntity entity = null;
                        List<OnekeyEntity> list = new ArrayList<OnekeyEntity>();
                        JSONObject jsonObj = null;
                        // These defaults are overwritten on every pass, so they never reach an
                        // entity.
                        String cmd = "";        // 口令内容
                        String sendTime = "";        // 下达时间
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            jsonObj = jsonArray.getJSONObject(i);
                            // Each element needs both content and update_time, since getString
                            // throws otherwise, and the catch below then drops the whole list.
                            cmd = jsonObj.getString(CONTENT);
                            sendTime = jsonObj.getString(UPDATE_TIME);
                            entity = new OnekeyEntity();
                            entity.setCmd(cmd);
                            entity.setSendTime(sendTime);
                            
                            list.add(entity);
                        }
                        // The list keeps array order; an empty array gives an empty list rather
                        // than no key.
                        map.put(LIST, list);
                    }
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
