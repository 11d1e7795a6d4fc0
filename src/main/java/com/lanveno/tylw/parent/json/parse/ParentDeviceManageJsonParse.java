/*
 * Parses device replies for the parent side into DeviceEntity objects: one device under ENTITY, or
 * every device in the reply under MAP_KEY_LIST. Both methods first read ret and msg from the raw
 * string with JsonUtils.getJsonValue, so RET and MSG are set even when the body is not parsed
 * further. They go on to build entities only when ret is 0. Required fields are read with getInt
 * or getString, which throw JSONException when a key is missing. Optional fields are guarded by
 * isNull, which is true for an absent key or a JSON null; when it is true, the entity keeps its
 * default value.
 */
package com.lanveno.tylw.parent.json.parse;

import android.content.Context;

import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长监护设备管理
 * 
 * @Title: ParentDeviceManageJsonParse
 * @Package com.lanveno.tylw.parent.json.parse
 * 
 */
public class ParentDeviceManageJsonParse extends RetStatus{

    /**
     * Key in the returned map, distinct from JSON_KEY_LIST even though both hold "list".
     */
    public static final String MAP_KEY_LIST = "list";
    public static final String ENTITY = "entity";

    private static final String JSON_KEY_LIST = "list";
    private static final String JSON_KEY_CLIENT = "client";
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_BIND_ID = "bind_id";
    private static final String JSON_KEY_DEVICEID = "device_id";
    private static final String JSON_KEY_NICK = "nick";
    /**
     * The constant names differ from the keys in the reply: screen status is read from "locked"
     * and network status from "offnet".
     */
    private static final String JSON_KEY_SCREEN_STATUS = "locked";
    private static final String JSON_KEY_NETWORK_STATUS = "offnet";
    private static final String JSON_KEY_POWER_OFF = "poweroff";
    private static final String JSON_KEY_IS_ONLINE = "online";
    private static final String JSON_KEY_PHONE_NO = "phone_no";
    private static final String JSON_KEY_OWEFEE = "owefee"; // 是否欠费  0:正常   1:欠费
    private static final String JSON_KEY_SIM_DIVISION = "sim_division";//是否双卡
    private static final String JSON_KEY_CHANGE_PHONE = "change_phone";//是否换机,0:初始值   1:换机
    /**
     *
     * 单个设备信息
     *
     */
    public Map<String, Object> singleDeviceInfoJsonParse(RetObj retObj, Context context){
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsonRetObj;
        // A null body returns an empty map.
        if (retObj.getObj()!=null) {
            String jsonStr = retObj.getObj().toString();
            // If ret cannot be parsed as an int, Integer.parseInt throws NumberFormatException,
            // which is not caught here.
            int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, RET));
            String msg = JsonUtils.getJsonValue(jsonStr, MSG);
            mapRet.put(RET, ret);
            mapRet.put(MSG, msg);
            if (ret == 0) {
                try {
                    jsonRetObj = new JSONObject(jsonStr);

                    DeviceEntity deviceEntity = new DeviceEntity();
                    deviceEntity.setClient(jsonRetObj.getInt(JSON_KEY_CLIENT));
                    deviceEntity.setType(jsonRetObj.getInt(JSON_KEY_TYPE));
                    deviceEntity.setDeviceId(jsonRetObj.getString(JSON_KEY_DEVICEID));
                    // The bind id comes from the preference stored for this context, not from the
                    // reply. The list parser below reads bind_id from each entry instead.
                    deviceEntity.setBindId(LibConstantSharedPreference.getBindId(context));
                    deviceEntity.setNick(jsonRetObj.getString(JSON_KEY_NICK));
                    deviceEntity.setScreenStatus(jsonRetObj.getInt(JSON_KEY_SCREEN_STATUS));
                    deviceEntity.setNetworkStatus(jsonRetObj.getInt(JSON_KEY_NETWORK_STATUS));
                    deviceEntity.setIsOnline(jsonRetObj.getInt(JSON_KEY_IS_ONLINE));
                    // Optional fields: each setter runs only when its key is present and not null.
                    if (!jsonRetObj.isNull(JSON_KEY_PHONE_NO)) {
                        deviceEntity.setPhoneNo(jsonRetObj.getString(JSON_KEY_PHONE_NO));
                    }

                    if (!jsonRetObj.isNull(JSON_KEY_POWER_OFF)) {
                        deviceEntity.setPowerOff(jsonRetObj.getInt(JSON_KEY_POWER_OFF));
                    }

                    if (!jsonRetObj.isNull(JSON_KEY_OWEFEE)) {
                        deviceEntity.setOwefee(jsonRetObj.getInt(JSON_KEY_OWEFEE));
                    }
                    if (!jsonRetObj.isNull(JSON_KEY_SIM_DIVISION)) {
                        deviceEntity.setSimDivision(jsonRetObj.getInt(JSON_KEY_SIM_DIVISION));
                    }
                    if (!jsonRetObj.isNull(JSON_KEY_CHANGE_PHONE)) {
                        deviceEntity.setChangePhone(jsonRetObj.getInt(JSON_KEY_CHANGE_PHONE));
                    }
                    // ENTITY is put only after every required field has been read; a JSONException
                    // before this point leaves just RET and MSG.
                    mapRet.put(ENTITY, deviceEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return mapRet;
    }

    /**
     * 家长监护下的设备列表解析<br>
     * 含双卡状态 <br> 
     * 含换机状态 <br> 
     */
    public Map<String, Object> parentDeviceListJsonParse(RetObj retObj){
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsonRetObj;

        if (retObj.getObj()!=null) {
            String jsonStr = retObj.getObj().toString();
            int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, RET));
            String msg = JsonUtils.getJsonValue(jsonStr, MSG);

            mapRet.put(RET, ret);
            mapRet.put(MSG, msg);

            if (ret == 0) {
                try {
                    jsonRetObj = new JSONObject(jsonStr);

                    // An absent or null list leaves only RET and MSG; an empty array yields an
                    // empty list.
                    if (!jsonRetObj.isNull(JSON_KEY_LIST)) {
                        JSONArray jsonList = jsonRetObj
                                .getJSONArray(JSON_KEY_LIST);

                        if (jsonList != null) {
                            ArrayList<DeviceEntity> deviceEntitys = new ArrayList<DeviceEntity>();

                            // One malformed entry aborts the loop. Because MAP_KEY_LIST is put
                            // after the loop, no list is returned at all rather than a partial
                            // one.
                            for (int i = 0; i < jsonList.length(); i++) {
                                DeviceEntity deviceEntity = new DeviceEntity();
                                JSONObject jsonEntity = jsonList.getJSONObject(i);

                                deviceEntity.setClient(jsonEntity.getInt(JSON_KEY_CLIENT));
                                deviceEntity.setType(jsonEntity.getInt(JSON_KEY_TYPE));
                                deviceEntity.setDeviceId(jsonEntity.getString(JSON_KEY_DEVICEID));    
                                // bind_id is required for every entry here, unlike the
                                // single-device parser.
                                deviceEntity.setBindId(jsonEntity.getInt(JSON_KEY_BIND_ID));
                                deviceEntity.setNick(jsonEntity.getString(JSON_KEY_NICK));
                                deviceEntity.setScreenStatus(jsonEntity.getInt(JSON_KEY_SCREEN_STATUS));
                                deviceEntity.setNetworkStatus(jsonEntity.getInt(JSON_KEY_NETWORK_STATUS));
                                deviceEntity.setIsOnline(jsonEntity.getInt(JSON_KEY_IS_ONLINE));

                                if (!jsonEntity.isNull(JSON_KEY_PHONE_NO)) {
                                    deviceEntity.setPhoneNo(jsonEntity.getString(JSON_KEY_PHONE_NO));
                                }

                                if (!jsonEntity.isNull(JSON_KEY_POWER_OFF)) {
                                    deviceEntity.setPowerOff(jsonEntity.getInt(JSON_KEY_POWER_OFF));
                                }

                                if (!jsonEntity.isNull(JSON_KEY_OWEFEE)) {
                                    deviceEntity.setOwefee(jsonEntity.getInt(JSON_KEY_OWEFEE));
                                }
                                if (!jsonEntity.isNull(JSON_KEY_SIM_DIVISION)) {
                                    deviceEntity.setSimDivision(jsonEntity.getInt(JSON_KEY_SIM_DIVISION));
                                }
                                if (!jsonEntity.isNull(JSON_KEY_CHANGE_PHONE)) {
                                    deviceEntity.setChangePhone(jsonEntity.getInt(JSON_KEY_CHANGE_PHONE));
                                }
                                deviceEntitys.add(deviceEntity);
                            }

                            mapRet.put(MAP_KEY_LIST, deviceEntitys);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mapRet;
    }
}
