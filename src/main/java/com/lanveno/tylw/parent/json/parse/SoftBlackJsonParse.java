/*
 * Parses a JSON string describing blacklisted software into a map with ret, msg, record_count and
 * a list of SoftBlackPcEntity objects. Every field of the response and of each item is optional: a
 * key that is missing or JSON null is skipped and leaves that entity property unset. record_count
 * acts as a gate, since without it the map is returned with no list. Any JSONException yields null
 * rather than a partial map.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.SoftBlackPcEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftBlackJsonParse extends RetStatus {

    public static final String RECORD_COUNT = "record_count";
    public static final String LIST = "list";
 
    public static final String DATA_SOURCE = "data_source";// 数据来源

    public static final int FROM_NET = 0;
    public static final int FROM_CACHE = 1;
    
    private final String SOFT_NAME = "soft_name";
    private final String PROC_NAME = "proc_name";
    private final String DB_NAME = "db_name";
    private final String TYPEID = "typeid";
    private final String SHA1 = "sha1";
    private final String PATH = "path";
    private final String AUTHOR = "author";
    private final String TYPE = "type";
    private final String ICON = "icon";
    private final String ID = "id";
    private final String ADD_TIME = "add_time";
    private final String ACTIVE = "active";
    

    public Map<String, Object> getSoftBlack(String jsonString) {
        Map<String, Object> map = null;
        
        // A null or empty string returns null before any map is created, the same result a parse
        // error gives.
        if (StringUtil.isEmpty(jsonString)) {
            return null;
        }
        
        try {
            map = new HashMap<String, Object>();
            
            JSONObject jsonObj = new JSONObject(jsonString);
            
            if (!jsonObj.isNull("ret")) {
                map.put("ret", jsonObj.getInt("ret"));
            }
            if (!jsonObj.isNull("msg")) {
                map.put("msg", jsonObj.getString("msg"));
            }
            // Without record_count the list is never read, even if present; e.g.
            // {"ret":0,"list":[...]} yields a map holding only ret.
            if (!jsonObj.isNull(RECORD_COUNT)) {
                map.put(RECORD_COUNT, jsonObj.getInt(RECORD_COUNT));
            } else {
                return map;
            }
            // A missing or null list, or an empty array below, leaves LIST out of the map, so
            // callers must treat an absent LIST as no entries.
            if (jsonObj.isNull(LIST)) {
                return map;
            }
            
            JSONArray jsonArrayList = jsonObj.getJSONArray(LIST);
            
            if (jsonArrayList == null || jsonArrayList.length() == 0) {
                return map;
            }
            ArrayList<SoftBlackPcEntity> list = new ArrayList<SoftBlackPcEntity>();
            for (int i = 0; i < jsonArrayList.length(); i++) {
                SoftBlackPcEntity softBlack = new SoftBlackPcEntity();
                JSONObject jsonObjEntity = jsonArrayList.getJSONObject(i);
                
                // Each property is set only when its key holds a non-null value; a value getInt
                // cannot read as a number still throws and the whole call returns null.
                if (!jsonObjEntity.isNull(SOFT_NAME)) {
                    softBlack.setSoftName(jsonObjEntity.getString(SOFT_NAME));
                }
                if (!jsonObjEntity.isNull(PROC_NAME)) {
                    softBlack.setProcName(jsonObjEntity.getString(PROC_NAME));
                }
                if (!jsonObjEntity.isNull(DB_NAME)) {
                    softBlack.setDbName(jsonObjEntity.getString(DB_NAME));
                }
                if (!jsonObjEntity.isNull(TYPEID)) {
                    softBlack.setTypeid(jsonObjEntity.getInt(TYPEID));
                }
                if (!jsonObjEntity.isNull(SHA1)) {
                    softBlack.setSha1(jsonObjEntity.getString(SHA1));
                }
                if (!jsonObjEntity.isNull(PATH)) {
                    softBlack.setPath(jsonObjEntity.getString(PATH));
                }
                if (!jsonObjEntity.isNull(AUTHOR)) {
                    softBlack.setAuthor(jsonObjEntity.getString(AUTHOR));
                }
                if (!jsonObjEntity.isNull(TYPE)) {
                    // type must be an array of exactly three strings, assigned by position 0, 1
                    // and 2 to setTypeCh, setTypeTw and setTypeEn; an array of any other length,
                    // e.g. two entries, sets none of them. If type is not an array, getJSONArray
                    // throws and the method returns null.
                    JSONArray jsonArray = jsonObjEntity.getJSONArray(TYPE);
                    
                    if (jsonArray.length() == 3) {
                        softBlack.setTypeCh(jsonArray.getString(0));
                        softBlack.setTypeTw(jsonArray.getString(1));
                        softBlack.setTypeEn(jsonArray.getString(2));
                    }
                }
                if (!jsonObjEntity.isNull(ICON)) {
                    softBlack.setIcon(jsonObjEntity.getString(ICON));
                }
                if (!jsonObjEntity.isNull(ID)) {
                    softBlack.setId(jsonObjEntity.getInt(ID));
                }
                if (!jsonObjEntity.isNull(ADD_TIME)) {
                    softBlack.setAddTime(jsonObjEntity.getString(ADD_TIME));
                }
                if (!jsonObjEntity.isNull(ACTIVE)) {
                    softBlack.setActive(jsonObjEntity.getInt(ACTIVE));
                }
                // Items are added in array order, so the list index matches the position in the
                // response.
                list.add(softBlack);
            }
            map.put(LIST, list);
            
        } catch (JSONException e) {
            // Any parse error discards the partial map and returns null, so a caller never sees
            // ret without the list that failed.
            e.printStackTrace();
            return null;
        }
        return map;
    }
}
