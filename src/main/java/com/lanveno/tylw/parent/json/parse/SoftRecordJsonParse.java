/*
 * Parses two kinds of software-usage record responses from JSON strings: getSoftRecordPcRecord
 * builds SoftRecordPcEntity items and getSoftRecordMobile builds SoftRecordMobileEntity items,
 * both drawing on the key constants below. Both follow the same steps: empty input returns null,
 * ret and msg are copied when present, the list is read only when record_count is present, and
 * each item property is set only when its key is present and non-null. Any JSONException returns
 * null instead of a partial map.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.SoftRecordMobileEntity;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftRecordJsonParse extends RetStatus {

    public static final String RECORD_COUNT = "record_count";
    public static final String LIST = "list";
    public static final String DATA_SOURCE = "data_source";// 数据来源

    public static final int FROM_NET = 0;
    public static final int FROM_CACHE = 1;

    private final String SOFT_NAME = "soft_name";
    private final String PROC_NAME = "proc_name";
    private final String DB_NAME = "db_name";
    private final String NUM = "num";
    private final String VISIT_TIME = "visit_time";
    private final String TYPEID = "typeid";
    private final String USED_TIME = "used_time";
    private final String SHA1 = "sha1";
    private final String PATH = "path";
    private final String AUTHOR = "author";
    private final String ALLOWED = "allowed";
    private final String IS_BLACK = "is_black";
    private final String TYPE = "type";
    /**
     * Both methods read the icon from the soft_icon key.
     */
    private final String ICON = "soft_icon";
    /**
     * ID is read only for PC records; mobile records take their id from SOFT_ID instead.
     */
    private final String ID = "id";
    private final String SOFT_ID = "soft_id";
    private final String VERSION = "version";
    private final String USED_COUNT = "used_count";
    private final String PREVENT_ID = "prevent_id";
    private final String SOFT_TYPE = "soft_type";
    private final String AUDIT_FLAG = "audit_flag";

    /**
     * Returns null for empty input or any parse error; otherwise a map whose LIST entry, when
     * present, holds one SoftRecordPcEntity per array element in array order.
     */
    public Map<String, Object> getSoftRecordPcRecord(String jsonString) {
        Map<String, Object> map = null;

        if (StringUtil.isEmpty(jsonString)) {
            return null;
        }

        try {
            map = new HashMap<String, Object>();

            JSONObject jsonObj = new JSONObject(jsonString);

            // ret and msg are each optional here; a response lacking them still parses, and the
            // map simply has no such key.
            if (!jsonObj.isNull("ret")) {
                map.put("ret", jsonObj.getInt("ret"));
            }
            if (!jsonObj.isNull("msg")) {
                map.put("msg", jsonObj.getString("msg"));
            }
            // record_count gates the list: for {"ret":0,"list":[{...}]} the map returned holds
            // only ret, because the missing record_count stops before the list is read.
            if (!jsonObj.isNull(RECORD_COUNT)) {
                map.put(RECORD_COUNT, jsonObj.getInt(RECORD_COUNT));
            } else {
                return map;
            }
            if (jsonObj.isNull(LIST)) {
                return map;
            }

            JSONArray jsonArrayList = jsonObj.getJSONArray(LIST);

            // An empty array, like a missing or null list, returns the map without LIST, so
            // callers cannot tell these cases apart from the map alone.
            if (jsonArrayList == null || jsonArrayList.length() == 0) {
                return map;
            }
            ArrayList<SoftRecordPcEntity> list = new ArrayList<SoftRecordPcEntity>();
            for (int i = 0; i < jsonArrayList.length(); i++) {
                SoftRecordPcEntity softRecord = new SoftRecordPcEntity();
                JSONObject jsonObjEntity = jsonArrayList.getJSONObject(i);

                // Each key is checked with isNull first, so absent and JSON-null values both leave
                // the entity's property at its default.
                if (!jsonObjEntity.isNull(SOFT_NAME)) {
                    softRecord.setSoftName(jsonObjEntity.getString(SOFT_NAME));
                }
                if (!jsonObjEntity.isNull(PROC_NAME)) {
                    softRecord.setProcName(jsonObjEntity.getString(PROC_NAME));
                }
                if (!jsonObjEntity.isNull(DB_NAME)) {
                    softRecord.setDbName(jsonObjEntity.getString(DB_NAME));
                }
                // num, typeid, used_time, allowed, is_black and id are read with getInt, so a
                // value there that cannot be read as a number throws and the whole call returns
                // null.
                if (!jsonObjEntity.isNull(NUM)) {
                    softRecord.setNum(jsonObjEntity.getInt(NUM));
                }
                if (!jsonObjEntity.isNull(VISIT_TIME)) {
                    softRecord.setVisitTime(jsonObjEntity.getString(VISIT_TIME));
                }
                if (!jsonObjEntity.isNull(TYPEID)) {
                    softRecord.setTypeid(jsonObjEntity.getInt(TYPEID));
                }
                if (!jsonObjEntity.isNull(USED_TIME)) {
                    softRecord.setUsedTime(jsonObjEntity.getInt(USED_TIME));
                }
                if (!jsonObjEntity.isNull(SHA1)) {
                    softRecord.setSha1(jsonObjEntity.getString(SHA1));
                }
                if (!jsonObjEntity.isNull(PATH)) {
                    softRecord.setPath(jsonObjEntity.getString(PATH));
                }
                if (!jsonObjEntity.isNull(AUTHOR)) {
                    softRecord.setAuthor(jsonObjEntity.getString(AUTHOR));
                }
                if (!jsonObjEntity.isNull(ALLOWED)) {
                    softRecord.setAllowed(jsonObjEntity.getInt(ALLOWED));
                }
                if (!jsonObjEntity.isNull(IS_BLACK)) {
                    softRecord.setIsBlack(jsonObjEntity.getInt(IS_BLACK));
                }
                // type is read as a single string for PC records.
                if (!jsonObjEntity.isNull(TYPE)) {
                    softRecord.setType(jsonObjEntity.getString(TYPE));
                }
                if (!jsonObjEntity.isNull(ICON)) {
                    softRecord.setIcon(jsonObjEntity.getString(ICON));
                }
                if (!jsonObjEntity.isNull(ID)) {
                    softRecord.setId(jsonObjEntity.getInt(ID));
                }
                if (!jsonObjEntity.isNull(VERSION)) {
                    softRecord.setVersion(jsonObjEntity.getString(VERSION));
                }
                list.add(softRecord);
            }
            map.put(LIST, list);

        } catch (JSONException e) {
            // Any parse error, even in the last item, discards every entity built so far and
            // returns null.
            e.printStackTrace();
            return null;
        }
        return map;
    }

    /**
     * Reads the same response layout as getSoftRecordPcRecord, with the same null, gate and
     * empty-list rules, but maps each item to SoftRecordMobileEntity under different setter names
     * and a smaller set of keys.
     */
    public Map<String, Object> getSoftRecordMobile(String jsonString) {
        Map<String, Object> map = null;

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
            // As in the PC method, a missing record_count returns the map without reading the
            // list.
            if (!jsonObj.isNull(RECORD_COUNT)) {
                map.put(RECORD_COUNT, jsonObj.getInt(RECORD_COUNT));
            } else {
                return map;
            }
            if (jsonObj.isNull(LIST)) {
                return map;
            }

            JSONArray jsonArrayList = jsonObj.getJSONArray(LIST);

            if (jsonArrayList == null || jsonArrayList.length() == 0) {
                return map;
            }
            ArrayList<SoftRecordMobileEntity> list = new ArrayList<SoftRecordMobileEntity>();
            for (int i = 0; i < jsonArrayList.length(); i++) {
                SoftRecordMobileEntity softRecord = new SoftRecordMobileEntity();
                JSONObject jsonObjEntity = jsonArrayList.getJSONObject(i);
                if (!jsonObjEntity.isNull(SOFT_NAME)) {
                    // The mobile entity receives soft_name via setName and proc_name via
                    // setPackagename.
                    softRecord.setName(jsonObjEntity.getString(SOFT_NAME));
                }
                if (!jsonObjEntity.isNull(PROC_NAME)) {
                    softRecord.setPackagename(jsonObjEntity.getString(PROC_NAME));
                }
                if (!jsonObjEntity.isNull(USED_TIME)) {
                    // used_time is passed to setTimeLength, while used_count below is passed to
                    // setTime.
                    softRecord.setTimeLength(jsonObjEntity.getInt(USED_TIME));
                }
                if (!jsonObjEntity.isNull(USED_COUNT)) {
                    softRecord.setTime(jsonObjEntity.getInt(USED_COUNT));
                }
                if (!jsonObjEntity.isNull(PREVENT_ID)) {
                    softRecord.setPreventId(jsonObjEntity.getInt(PREVENT_ID));
                }
                if (!jsonObjEntity.isNull(VISIT_TIME)) {
                    // visit_time is passed to setLasttime, and soft_type rather than type supplies
                    // setType, read as a string.
                    softRecord.setLasttime(jsonObjEntity.getString(VISIT_TIME));
                }
                if (!jsonObjEntity.isNull(SOFT_TYPE)) {
                    softRecord.setType(jsonObjEntity.getString(SOFT_TYPE));
                }
                if (!jsonObjEntity.isNull(ICON)) {
                    softRecord.setIcon(jsonObjEntity.getString(ICON));
                }
               // soft_id, not id, supplies the entity's id for mobile records.
               if (!jsonObjEntity.isNull(SOFT_ID)) {
                    softRecord.setId(jsonObjEntity.getInt(SOFT_ID));
                }
                // audit_flag is read with getInt, so a value that is not numeric fails the whole
                // parse.
                if (!jsonObjEntity.isNull(AUDIT_FLAG)) {
                    softRecord.setAuditFlag(jsonObjEntity.getInt(AUDIT_FLAG));
                }
                list.add(softRecord);
            }
            map.put(LIST, list);

        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null on a parse error so callers never receive a list with only some items.
            return null;
        }
        return map;
    }
}
