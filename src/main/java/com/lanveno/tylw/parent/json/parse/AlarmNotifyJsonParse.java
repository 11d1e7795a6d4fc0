/*
 * Parses three server replies into maps keyed by ret and msg: a single website record, a single
 * software record, and the list of alarm notifications. The two single-record parsers read
 * optional fields straight from the top-level object and store the entity under the entity key
 * only when ret is 0; on a JSON error they return whatever had been put so far. The alarm list
 * parser is stricter: every field is required, and a null body, an empty body or any JSON error
 * makes it return null instead of a map.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.lanveno.tylw.parent.entity.WebsiteRecordEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmNotifyJsonParse extends RetStatus {
    
    
    /**
     * Result map key for the parsed entity; MAX_ID, LIST and DELETE_LIST are also public, as keys
     * of the list parser's result.
     */
    public static final String ENTITY = "entity";
    public static final String BLACK_TYPE = "black_type";
    private static final String BIND_ID = "bind_id";
    private static final String LAST_VISIT_TIME = "last_visit_time";
    private static final String ACCESS_FLAG = "access_flag";
    private static final String USED_TIME = "used_time";
    private static final String USED_COUNT = "used_count";
    private static final String TYPE_NAME = "type_name";
    private static final String URL = "url";
    private static final String URL_NAME = "url_name";
    private static final String ICON_URL = "icon_url";
    // soft
    private static final String AUDIT_FLAG = "audit_flag";
    private static final String DB_NAME = "db_name";
    private static final String AUTHOR = "author";
    private static final String PATH = "path";
    private static final String SOFT_VERSION = "soft_version";
    private static final String SHA1 = "sha1";
    private static final String PROC_NAME = "proc_name";
    private static final String ID = "id";
    private static final String SOFT_NAME = "soft_name";
    private static final String DETAIL = "detail";
    private static final String DATE_TIME = "date_time";
    private static final String NICK = "nick";
    private static final String TYPE = "type";
    private static final String CLIENT_TYPE = "client_type";
    public static final String MAX_ID = "max_id";
    private static final String CONTENT = "content";
    private static final String WARN_ID = "warn_id";
    
    public static final String LIST = "list";
    public static final String DELETE_LIST = "is_delete";
    
    /**
     * Builds a WebsiteRecordEntity, storing used_count through setTime and used_time through
     * setTimeLength.
     */
    public Map<String, Object> getNotifyUrlEntity(RetObj obj){
        Map<String, Object> result = new HashMap<String, Object>();
       try {
        JSONObject json = new JSONObject(obj.getObj().toString());
        if(!json.isNull("ret")){
            result.put("ret", json.getInt("ret"));
        }
        if(!json.isNull("msg")){
            result.put("msg", json.getString("msg"));
        }
        // getInt throws when ret is absent, and the catch then leaves a map holding at most msg.
        if(json.getInt("ret") == 0){
            WebsiteRecordEntity entity = new WebsiteRecordEntity();
            if(!json.isNull(ICON_URL)){
                entity.setIcon(json.getString(ICON_URL));
            }
            if(!json.isNull(URL_NAME)){
                entity.setName(json.getString(URL_NAME));
            }
            if(!json.isNull(URL)){
                entity.setUrl(json.getString(URL));
            }
            if(!json.isNull(TYPE_NAME)){
                entity.setType(json.getString(TYPE_NAME));
            }
            if(!json.isNull(USED_COUNT)){
                entity.setTime(json.getInt(USED_COUNT));
            }
            if(!json.isNull(USED_TIME)){
                entity.setTimeLength(json.getInt(USED_TIME));
            }
            // The allowed flag is stored as given and the black flag as its opposite: access_flag
            // 1 gives black 0, and 0 gives 1.
            if(!json.isNull(ACCESS_FLAG)){
                entity.setAllowed(json.getInt(ACCESS_FLAG));
                //和黑名单标志相反
                entity.setBlack((json.getInt(ACCESS_FLAG) + 1) % 2);
            }
            if(!json.isNull(LAST_VISIT_TIME)){
                entity.setDatetime(json.getString(LAST_VISIT_TIME));
            }
            if(!json.isNull(BIND_ID)){
                entity.setBindId(json.getInt(BIND_ID));
            }
            if(!json.isNull(BLACK_TYPE)){
                entity.setBlackType(json.getInt(BLACK_TYPE));
            }
            result.put(ENTITY, entity);
        }
       } catch (JSONException e) {
        e.printStackTrace();
    }
        return result;
    }
    
    /**
     * Follows the same pattern as getNotifyUrlEntity for a SoftRecordPcEntity, with used_count as
     * the count and used_time as the used time, plus the audit flag.
     */
    public Map<String, Object> getNotifySoftEntity(RetObj obj){
        Map<String, Object> result = new HashMap<String, Object>();
       try {
        JSONObject json = new JSONObject(obj.getObj().toString());
        if(!json.isNull("ret")){
            result.put("ret", json.getInt("ret"));
        }
        if(!json.isNull("msg")){
            result.put("msg", json.getString("msg"));
        }
        if(json.getInt("ret") == 0){
            SoftRecordPcEntity entity = new SoftRecordPcEntity();
            if(!json.isNull(ICON_URL)){
                entity.setIcon(json.getString(ICON_URL));
            }
            if(!json.isNull(ID)){
                entity.setId(json.getInt(ID));
            }
            if(!json.isNull(SOFT_NAME)){
                entity.setSoftName(json.getString(SOFT_NAME));
            }
            if(!json.isNull(PROC_NAME)){
                entity.setProcName(json.getString(PROC_NAME));
            }
            if(!json.isNull(SHA1)){
                entity.setSha1(json.getString(SHA1));
            }
            if(!json.isNull(PATH)){
                entity.setPath(json.getString(PATH));
            }
            if(!json.isNull(AUTHOR)){
                entity.setAuthor(json.getString(AUTHOR));
            }
            if(!json.isNull(SOFT_VERSION)){
                entity.setVersion(json.getString(SOFT_VERSION));
            }
            if(!json.isNull(DB_NAME)){
                entity.setDbName(json.getString(DB_NAME));
            }
            if(!json.isNull(TYPE_NAME)){
                entity.setType(json.getString(TYPE_NAME));
            }
            if(!json.isNull(USED_COUNT)){
                entity.setNum(json.getInt(USED_COUNT));
            }
            if(!json.isNull(USED_TIME)){
                entity.setUsedTime(json.getInt(USED_TIME));
            }
            // (access_flag + 1) % 2 swaps 0 and 1, so the black flag is always the reverse of
            // allowed.
            if(!json.isNull(ACCESS_FLAG)){
                entity.setAllowed(json.getInt(ACCESS_FLAG));
                //和黑名单标志相反
                entity.setIsBlack((json.getInt(ACCESS_FLAG) + 1) % 2);
            }
            if(!json.isNull(LAST_VISIT_TIME)){
                entity.setVisitTime(json.getString(LAST_VISIT_TIME));
            }
            if(!json.isNull(BIND_ID)){
                entity.setBindId(json.getInt(BIND_ID));
            }
            if(!json.isNull(AUDIT_FLAG)){
                entity.setAuditFlag(json.getInt(AUDIT_FLAG));
            }
            result.put(ENTITY, entity);
        }
       } catch (JSONException e) {
        e.printStackTrace();
    }
        return result;
    }
    
    
    /**
     * 报警信息列表解析
     * 
     * @param username 
     * @param obj
     */
    public Map<String, Object> alarmNotifyListJsonParse(String username, RetObj obj) {
    	// Stays null until ret and msg have been read and is reset to null in the catch, so
    	// callers get either a complete map or null.
    	Map<String,Object>map =  null;
        try {
            if(obj.getObj() == null) return null;
            String encode_data = obj.getObj().toString();
            if(StringUtil.isEmpty(encode_data))return null;
            JSONObject json = new JSONObject(encode_data);
            // ret and msg are required here, unlike in the single-record parsers.
            int ret = json.getInt("ret");
            String msg = json.getString("msg");
            map = new HashMap<String, Object>();
            map.put("ret", ret);
            map.put("msg", msg);
            if(ret == 0){
                // With ret 0, both list and is_delete must be present as arrays, even empty ones;
                // otherwise the whole result becomes null.
                JSONArray array = json.getJSONArray(LIST);
                if(array != null && array.length() > 0){
                    // max_id is read only when the list has entries; an empty list leaves both
                    // MAX_ID and LIST out of the map.
                    map.put(MAX_ID, json.getInt(MAX_ID));
                    ArrayList<AlarmNotifyEntity> list = new ArrayList<AlarmNotifyEntity>();
                    for(int i=0;i<array.length();i++){
                        AlarmNotifyEntity entity = new AlarmNotifyEntity();
                        JSONObject value = array.getJSONObject(i);
                        // Every element field is required, so one missing field in any element
                        // discards the whole result.
                        entity.setClientType(value.getInt(CLIENT_TYPE));
                        entity.setDateTime(value.getString(DATE_TIME));
                        entity.setNick(value.getString(NICK));
                        // New notifications start unread and are tagged with the parent username
                        // passed in, which the reply itself does not carry.
                        entity.setRead(0);
                        entity.setType(value.getInt(TYPE));
                        entity.setContent(value.getString(CONTENT));
                        entity.setDetail(value.getString(DETAIL));
                        entity.setWarnId(value.getInt(WARN_ID));
                        entity.setParentUsername(username);
                        list.add(entity);
                    }
                    map.put(LIST, list);
                }
                // The entries are read as integers; an empty array leaves DELETE_LIST out of the
                // map.
                JSONArray deleteArray = json.getJSONArray(DELETE_LIST);
                if(deleteArray != null && deleteArray.length() > 0){
                    ArrayList<Integer> deleteList = new ArrayList<Integer>();
                    for(int i=0;i<deleteArray.length();i++){
                        Integer object = deleteArray.getInt(i);
                        deleteList.add(object);
                    }
                    map.put(DELETE_LIST, deleteList);
                }
            }
            } catch (JSONException e) {
                e.printStackTrace();
                map = null;
            }

        return map;
    }
}
