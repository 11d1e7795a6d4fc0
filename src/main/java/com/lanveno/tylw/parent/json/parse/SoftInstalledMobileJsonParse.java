/*
 * Parses the JSON text carried by a RetObj into a map with ret, msg, record_count and a list of
 * SoftInstalledMobileEntity objects, one per element of the list array. Each item key that is
 * absent or JSON null leaves its property unset. A null RetObj, empty text or a JSONException
 * gives null; a missing record_count or list gives a map without LIST.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.SoftInstalledMobileEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftInstalledMobileJsonParse extends RetStatus {
    public static final String RECORD_COUNT = "record_count";
    public static final String LIST = "list";
    
    private final String ID = "id";
    /**
     * ICON reads the icon_url key, not icon.
     */
    private final String ICON = "icon_url";
    private final String TITLE = "title";
    private final String AUDIT_FLAG = "audit_flag";
    private final String INSTALL_TIME = "install_time";
    private final String SOFT_TYPE = "soft_type";
    private final String TYPE_NAME = "type_name";
    /**
     * The proc_name value is stored with setPackagename.
     */
    private final String PROC_NAME = "proc_name";
    private final String USED_TIME = "used_time";
    private final String STATUS = "status";
    
    public Map<String, Object> getSoftInstalledMobile(RetObj retobj) {
        Map<String, Object> map = null;
        
        if (retobj == null) {
            return null;
        }
        
        // The payload is cast to String, so a non-String object in the RetObj throws
        // ClassCastException, which the JSONException handler below does not catch.
        String jsonString = (String) retobj.getObj();
        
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
            // record_count gates the list: without it the map returns with just ret and msg, even
            // when a list is present.
            if (!jsonObj.isNull(RECORD_COUNT)) {
                map.put(RECORD_COUNT, jsonObj.getInt(RECORD_COUNT));
            } else {
                return map;
            }
            if (jsonObj.isNull(LIST)) {
                return map;
            }
            
            JSONArray jsonArrayList = jsonObj.getJSONArray(LIST);
            
            // An empty array returns the map without LIST, so callers must treat a missing LIST as
            // no installed software.
            if (jsonArrayList == null || jsonArrayList.length() == 0) {
                return map;
            }
            ArrayList<SoftInstalledMobileEntity> list = new ArrayList<SoftInstalledMobileEntity>();
            for (int i = 0; i < jsonArrayList.length(); i++) {
                SoftInstalledMobileEntity softEntity = new SoftInstalledMobileEntity();
                JSONObject jsonObjEntity = jsonArrayList.getJSONObject(i);
                
                // Every property below is set only when its key is present and non-null; a value
                // getInt cannot read as a number throws and the whole call returns null.
                if (!jsonObjEntity.isNull(ID)) {
                    softEntity.setId(jsonObjEntity.getInt(ID));
                }
                if (!jsonObjEntity.isNull(ICON)) {
                    softEntity.setIconUrl(jsonObjEntity.getString(ICON));
                }
                if (!jsonObjEntity.isNull(TITLE)) {
                    softEntity.setTitle(jsonObjEntity.getString(TITLE));
                }
                if (!jsonObjEntity.isNull(AUDIT_FLAG)) {
                    softEntity.setAuditFlag(jsonObjEntity.getInt(AUDIT_FLAG));
                }
                if (!jsonObjEntity.isNull(INSTALL_TIME)) {
                    // install_time is read as a string and passed to setInstallTimel, while
                    // used_time below is read as an int.
                    softEntity.setInstallTimel(jsonObjEntity.getString(INSTALL_TIME));
                }
                if (!jsonObjEntity.isNull(SOFT_TYPE)) {
                    softEntity.setSoftType(jsonObjEntity.getInt(SOFT_TYPE));
                }
                if (!jsonObjEntity.isNull(TYPE_NAME)) {
                    softEntity.setTypeName(jsonObjEntity.getString(TYPE_NAME));
                }
                if (!jsonObjEntity.isNull(PROC_NAME)) {
                    softEntity.setPackagename(jsonObjEntity.getString(PROC_NAME));
                }
                if (!jsonObjEntity.isNull(USED_TIME)) {
                    softEntity.setUsedTime(jsonObjEntity.getInt(USED_TIME));
                }
                if (!jsonObjEntity.isNull(STATUS)) {
                    softEntity.setStatus(jsonObjEntity.getInt(STATUS));
                }
                list.add(softEntity);
            }
            map.put(LIST, list);
            
        } catch (JSONException e) {
            // A parse error returns null instead of the partially filled map.
            e.printStackTrace();
            return null;
        }
        
        return map;
    }
}
