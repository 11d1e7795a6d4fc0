/*
 * Turns server replies held in a RetObj into result maps. The two device parsers share one
 * pattern: they read ret and msg from the raw text, put both into the map, and only when ret is 0
 * build DeviceEntity objects from the JSON, stored under the list key or the entity key.
 * uploadHead builds its map straight from a JSONObject and returns null instead of a map when
 * there is nothing to parse. No state is kept between calls; the class holds only key names.
 */
package com.melsarel.library.json.parse;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC: 与服务器交互的jsonParse
 */
public class ParentDeviceManageJsonParse extends RetStatus{
	/**
	 * Used as the JSON key for the avatar address in both device parsers, and also as the map key
	 * under which uploadHead returns that address.
	 */
	public static final String HEAD_IMAGE = "head_image";
	//设备列表
	private static final String JSON_KEY_IS_ONLINE = "online"; //是否在线
	private static final String JSON_KEY_SCREEN_STATUS = "locked"; //锁屏状态
	private static final String JSON_KEY_NETWORK_STATUS = "offnet"; //网络状态
	private static final String JSON_KEY_NICK = "nick";
	private static final String JSON_KEY_DEVICEID = "device_id";
	private static final String JSON_KEY_BIND_ID = "bind_id";
	private static final String JSON_KEY_TYPE = "type";
	private static final String JSON_KEY_CLIENT = "client";
	/**
	 * JSON key of the device array in the reply; MAP_KEY_LIST below has the same text but names
	 * the key in the returned map.
	 */
	private static final String JSON_KEY_LIST = "list";
	
	private static final String JSON_KEY_PHONE_NO = "phone_no";
	private static final String JSON_KEY_POWER_OFF = "poweroff"; //关机状态
	private static final String JSON_KEY_OWEFEE = "owefee";    //欠费状态
	private static final String JSON_KEY_SIM_DIVISION = "sim_division";
	private static final String JSON_KEY_CHANGE_PHONE = "change_phone";  //换卡状态
	private static final String JSON_KEY_BIND_TIME = "bind_time"; // 父子机的绑定时间
	private static final String JSON_KEY_SOFT_VERSION = "soft_version"; //软件版本
	/**
	 * Public like NET_TIME and NET_NUM, though within this class all three are read only as keys
	 * of a device object in the JSON.
	 */
	public static final String APP_USED_COUNT = "soft_num";  //应用程序使用的总次数
	public static final String NET_TIME = "net_time";  //手机上网时长
	public static final String NET_NUM = "net_num";     //手机上网次数
	public static final String ENTITY = "entity";
	public static final String MAP_KEY_LIST = "list";
	/*
	 * 父机获取所有绑定设备列表的json解析
	 */
	public Map<String,Object> parentDeviceListJsonParse(RetObj obj) {
		// This map is returned empty when the RetObj carries no object. Otherwise ret and msg are
		// stored before any JSON check, so a caller finds them even when the list fails to parse.
		Map<String, Object> map = new HashMap<String, Object>();
		if(obj.getObj() != null) {
			String json = obj.getObj().toString();
			// The ret text must be a decimal integer, or Integer.parseInt throws
			// NumberFormatException, which the JSONException handler below does not catch.
			int resultStatus = Integer.parseInt(JsonUtils.getJsonValue(json,
					"ret"));
			String msg = JsonUtils.getJsonValue(json,
					"msg");
			map.put("ret", resultStatus);
			map.put("msg", msg);
			// Any non-zero ret leaves the map holding only ret and msg.
			if(resultStatus == 0) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// isNull is true both when list is absent and when it is JSON null; either way
					// no list key is put.
					if (!jsonObject.isNull(JSON_KEY_LIST)) {
						JSONArray jsonArray = jsonObject
								.getJSONArray(JSON_KEY_LIST);
						if(jsonArray != null){
							// The list is filled completely before it is put into the map, so a
							// JSONException on any element, such as a missing nick, leaves the map
							// with no list at all rather than a partial one. An empty array yields
							// an empty list.
							ArrayList<DeviceEntity> DeviceList = new ArrayList<DeviceEntity>();
							for(int i = 0; i < jsonArray.length(); i++){
								DeviceEntity deviceEntity = new DeviceEntity();
								JSONObject jo = jsonArray.getJSONObject(i);
								// These eight keys are required: getInt and getString throw
								// JSONException when a key is missing or its value cannot be
								// converted.
								deviceEntity.setClient(jo.getInt(JSON_KEY_CLIENT));
								deviceEntity.setType(jo.getInt(JSON_KEY_TYPE));
								deviceEntity.setDeviceId(jo.getString(JSON_KEY_DEVICEID));
								deviceEntity.setBindId(jo.getInt(JSON_KEY_BIND_ID));
								deviceEntity.setNick(jo.getString(JSON_KEY_NICK));
								deviceEntity.setScreenStatus(jo.getInt(JSON_KEY_SCREEN_STATUS));
								deviceEntity.setNetworkStatus(jo.getInt(JSON_KEY_NETWORK_STATUS));
								deviceEntity.setIsOnline(jo.getInt(JSON_KEY_IS_ONLINE));
								// Optional fields: a missing or null key skips the setter, so the
								// entity keeps whatever default DeviceEntity gives it.
								if(!jo.isNull(JSON_KEY_PHONE_NO)){
									 deviceEntity.setPhoneNo(jo.getString(JSON_KEY_PHONE_NO));
								}
								if(!jo.isNull(JSON_KEY_POWER_OFF)){
									deviceEntity.setPowerOff(jo.getInt(JSON_KEY_POWER_OFF));
								}
								if(!jo.isNull(JSON_KEY_OWEFEE)){
									deviceEntity.setOwefee(jo.getInt(JSON_KEY_OWEFEE));
								}
								if(!jo.isNull(JSON_KEY_SIM_DIVISION)){
									deviceEntity.setSimDivision(jo.getInt(JSON_KEY_SIM_DIVISION));
								}
								if(!jo.isNull(JSON_KEY_CHANGE_PHONE)){
									deviceEntity.setChangePhone(jo.getInt(JSON_KEY_CHANGE_PHONE));
								}
								if(!jo.isNull(JSON_KEY_BIND_TIME)){
									deviceEntity.setBindTime(jo.getString(JSON_KEY_BIND_TIME));
								}
								if(!jo.isNull(JSON_KEY_SOFT_VERSION)){
									deviceEntity.setSoftVersion(jo.getString(JSON_KEY_SOFT_VERSION));
								}
								if(!jo.isNull(HEAD_IMAGE)){
									deviceEntity.setHeadUrl(jo.getString(HEAD_IMAGE));
								}
								if(!jo.isNull(NET_TIME)){
									deviceEntity.setSurfDuration(jo.getInt(NET_TIME));
								}
								if(!jo.isNull(NET_NUM)){
									deviceEntity.setSurfNumber(jo.getInt(NET_NUM));
								}
								if(!jo.isNull(APP_USED_COUNT)){
									deviceEntity.setAppUsedCount(jo.getInt(APP_USED_COUNT));
								}
								DeviceList.add(deviceEntity);
							}
							map.put(MAP_KEY_LIST, DeviceList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
	/**
	 * Uses the same field mapping as the list parser, but reads from the top level of the reply.
	 * The map follows the same ret and msg rules, and the entity is put under ENTITY only after
	 * every required key has been read.
	 */
	public Map<String,Object> singleDeviceInfoJsonParse(RetObj obj, Context context){
		Map<String, Object> map = new HashMap<String, Object>();
		if(obj.getObj() != null) {
			String json = obj.getObj().toString();
			int resultStatus = Integer.parseInt(JsonUtils.getJsonValue(json,
					"ret"));
			String msg = JsonUtils.getJsonValue(json,
					"msg");
			map.put("ret", resultStatus);
			map.put("msg", msg);
			if(resultStatus == 0) {
				try {
					JSONObject jsonObject = new JSONObject(json);
							DeviceEntity deviceEntity = new DeviceEntity();
							deviceEntity.setClient(jsonObject.getInt(JSON_KEY_CLIENT));
							deviceEntity.setType(jsonObject.getInt(JSON_KEY_TYPE));
							deviceEntity.setDeviceId(jsonObject.getString(JSON_KEY_DEVICEID));
							// bind_id is not read from this reply; the value stored in preferences
							// for this context is used whatever the server sent.
							deviceEntity.setBindId(LibConstantSharedPreference.getBindId(context));
							deviceEntity.setNick(jsonObject.getString(JSON_KEY_NICK));
							deviceEntity.setScreenStatus(jsonObject.getInt(JSON_KEY_SCREEN_STATUS));
							deviceEntity.setNetworkStatus(jsonObject.getInt(JSON_KEY_NETWORK_STATUS));
							deviceEntity.setIsOnline(jsonObject.getInt(JSON_KEY_IS_ONLINE));
							if(!jsonObject.isNull(JSON_KEY_PHONE_NO)){
								 deviceEntity.setPhoneNo(jsonObject.getString(JSON_KEY_PHONE_NO));
							}
							if(!jsonObject.isNull(JSON_KEY_POWER_OFF)){
								deviceEntity.setPowerOff(jsonObject.getInt(JSON_KEY_POWER_OFF));
							}
							if(!jsonObject.isNull(JSON_KEY_OWEFEE)){
								deviceEntity.setOwefee(jsonObject.getInt(JSON_KEY_OWEFEE));
							}
							if(!jsonObject.isNull(JSON_KEY_SIM_DIVISION)){
								deviceEntity.setSimDivision(jsonObject.getInt(JSON_KEY_SIM_DIVISION));
							}
							if(!jsonObject.isNull(JSON_KEY_CHANGE_PHONE)){
								deviceEntity.setChangePhone(jsonObject.getInt(JSON_KEY_CHANGE_PHONE));
							}
							if(!jsonObject.isNull(JSON_KEY_BIND_TIME)){
								deviceEntity.setBindTime(jsonObject.getString(JSON_KEY_BIND_TIME));
							}
							if(!jsonObject.isNull(JSON_KEY_SOFT_VERSION)){
								deviceEntity.setSoftVersion(jsonObject.getString(JSON_KEY_SOFT_VERSION));
							}
							if(!jsonObject.isNull(HEAD_IMAGE)){
								deviceEntity.setHeadUrl(jsonObject.getString(HEAD_IMAGE));
							}
							if(!jsonObject.isNull(NET_TIME)){
								deviceEntity.setSurfDuration(jsonObject.getInt(NET_TIME));
							}
							if(!jsonObject.isNull(NET_NUM)){
								deviceEntity.setSurfNumber(jsonObject.getInt(NET_NUM));
							}
							if(!jsonObject.isNull(APP_USED_COUNT)){
								deviceEntity.setAppUsedCount(jsonObject.getInt(APP_USED_COUNT));
							}
							map.put(ENTITY, deviceEntity);
										
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
	/**
	 * 功能：上传头像解析
	 * @param  obj  返回数据
	 * @return Map<String,Object>
	 */
	public Map<String,Object> uploadHead(RetObj obj){
		// Unlike the two device parsers, which return an empty map, this method returns null when
		// there is no object, when StringUtil.isEmpty reports the text empty, or when the text is
		// not valid JSON.
		if(obj.getObj() == null) {
			return null;
		}else{
			JSONObject jBase = null;
			Map<String, Object> map = null;
			String json = obj.getObj().toString();
			if (StringUtil.isEmpty(json)) {
				return null;
			}
			try {
				jBase = new JSONObject(json);
				// Each of ret, msg and head_image is copied only when present and non-null. A
				// reply of {"ret":0} therefore yields a map holding ret alone, so callers must
				// check for absent keys.
				map = new HashMap<String, Object>();
				
				if(!jBase.isNull("ret")){
					map.put("ret", jBase.getInt("ret"));
				}
				if(!jBase.isNull("msg")){
					map.put("msg", jBase.getString("msg"));
				}
				if(!jBase.isNull(HEAD_IMAGE)){
					map.put(HEAD_IMAGE, jBase.getString(HEAD_IMAGE));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSONException from getInt or getString, for example a ret that is not a
				// number, discards the partly filled map.
				map = null;
			} 
			return map;
		}
	}
}
