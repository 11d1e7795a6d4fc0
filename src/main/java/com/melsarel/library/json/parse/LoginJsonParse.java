/*
 * Parses login, connection, binding, activation and card replies into maps keyed by the class
 * constants, plus "ret" and "msg". Most methods build a JSONObject from the text of
 * result.getObj() and store ret and msg. They then copy optional fields only when ret is 0 and the
 * key is present and not JSON null. Failures are printed and the partly filled map is returned, so
 * ret and msg may be all a caller gets. Value types differ by method: BIND_ID is a String from
 * loginJsonParse but an Integer from childBindJsonParse, loginCommonJsonParse and
 * activateJsonParse, so callers must cast to match the call.
 */
package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆方面Json
 * 
 */
public class LoginJsonParse extends RetStatus {

	public static final String ACTIVATE = "act";
	/**oem品牌*/
	public static final String OEM_TYPE = "oem_type";
	/**返回时间*/
	public static final String SERVICE_TIME = "service_time";
	
	/** 产品id*/
	public static final String PRODUCT_ID = "product_id";
	public static final String NICK_NAME = "nick_name";
	public static final String BIND_ID = "bind_id";
	public static final String Mark = "mark";
	/**token*/
	public static final String token = "token";
	/** 年龄组 */
	public static final String AGE_GROUP = "age_group";
	/**用户名*/
	public static final String USER_NAME = "user_name";
	public static final String BIND_PHONE = "bind_phone";
	public static final String PASSWORD = "password";
	
	/**用户列表*/
	public static final String LIST="user_list";
	
	/** 应急卡唯一标识 */
	public static final String CARD_NAME = "card_name";
	/** 应急卡密码 */
	public static final String CARD_PASSWORD = "card_password";
	

	/**
	 * service_time is copied whatever ret is, while the user list and profile fields need ret 0.
	 * Catching Exception also covers getInt on a missing or non-numeric ret, which leaves the map
	 * empty or partial.
	 */
	public Map<String, Object> loginJsonParse(RetObj result, int accountType) {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			JSONObject json = new JSONObject(result.getObj().toString());

			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			
			if(!json.isNull(SERVICE_TIME)){
				resultMap.put(SERVICE_TIME,
						json.getString(SERVICE_TIME));
			}
			
			if (json.getInt("ret") == 0) {  //登陆成功
				if(!json.isNull(LIST)){
					JSONArray jsons = json.getJSONArray(LIST);
					ArrayList<String> ids = new ArrayList<String>();
					// Each user_list element is kept as its toString text, so an array [12, "ab"]
					// becomes ["12", "ab"].
					for (int i = 0; i < jsons.length(); i++) {
							String id = jsons.get(i).toString();
							ids.add(id.toString());
					}
					resultMap.put(LIST, ids);
				}
	
				if(!json.isNull(NICK_NAME)){
					resultMap.put(NICK_NAME,
							json.getString(NICK_NAME));
				}
				if(!json.isNull(BIND_ID)){
					resultMap.put(BIND_ID,
							json.getString(BIND_ID));
				}
				if(!json.isNull(Mark)){
					resultMap.put(Mark,
							json.getString(Mark));
				}
				// bind_phone is read as an int. A non-numeric value throws, the exception is
				// caught below, and the fields already copied stay in the map.
				if(!json.isNull(BIND_PHONE)){
					resultMap.put(BIND_PHONE,
							json.getInt(BIND_PHONE));
				}
				
           } 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultMap;
	}
	
	/**
	 * ret, msg and token are all read with no check of ret, so a reply without a token throws and
	 * the map keeps only ret and msg.
	 */
	public Map<String, Object> connectJsonParse(RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			
			JSONObject json = new JSONObject(result.getObj().toString());
			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			resultMap.put(token, json.getString(token));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}
	
	/**
	 *  学生绑定成功返回获取Json
	 */
	public  Map<String, Object> childBindJsonParse(RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Here ret and msg come from JsonUtils.getJsonValue on the raw text rather than from a
		// JSONObject. A null result.getObj() yields an empty map.
		if (result.getObj() != null) {
		String json = result.getObj().toString();
		// If getJsonValue returns null or non-numeric text, Integer.parseInt throws
		// NumberFormatException. That call is outside the try, so the exception reaches the
		// caller.
		int ret = Integer.parseInt(JsonUtils.getJsonValue(json,
					"ret"));
		String msg = JsonUtils.getJsonValue(json, "msg");
		resultMap.put("ret", ret);
		resultMap.put("msg", msg);
			if (ret == 0) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
				if (!jsonObject.isNull(USER_NAME)) {
					resultMap.put(USER_NAME,
							jsonObject.getString(USER_NAME));
				}
				if (!jsonObject.isNull(PASSWORD)) {
					resultMap.put(PASSWORD,
							jsonObject.getString(PASSWORD));
				}
				if (!jsonObject.isNull(BIND_ID)) {
					resultMap.put(BIND_ID,
							jsonObject.getInt(BIND_ID));
				}
				if (!jsonObject.isNull(AGE_GROUP)) {
					resultMap.put(AGE_GROUP,
							jsonObject.getInt(AGE_GROUP));
				}
				
				// mark is stored as an Integer here, while loginJsonParse stores it as a String.
				if (!jsonObject.isNull(Mark)) {
					resultMap.put(Mark,
							jsonObject.getInt(Mark));
				}
				
				if (!jsonObject.isNull(NICK_NAME)) {
					resultMap.put(NICK_NAME,
							jsonObject.getString(NICK_NAME));
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		}
		return resultMap;
	}
	
	/**
	 * 通用登陆Json
	 */
	public Map<String, Object> loginCommonJsonParse(RetObj result) {
		// Same flow as loginJsonParse, with service_time read before the ret check. The
		// differences are that BIND_ID is kept as an Integer, oem_type and act are added, and
		// bind_phone is not read.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			JSONObject json = new JSONObject(result.getObj().toString());

			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			
			if(!json.isNull(SERVICE_TIME)){
				resultMap.put(SERVICE_TIME,
						json.getString(SERVICE_TIME));
			}
			
			if (json.getInt("ret") == 0) {  //登陆成功
				if(!json.isNull(LIST)){
					JSONArray jsons = json.getJSONArray(LIST);
					ArrayList<String> ids = new ArrayList<String>();
					for (int i = 0; i < jsons.length(); i++) {
							String id = jsons.get(i).toString();
							ids.add(id.toString());
					}
					resultMap.put(LIST, ids);
				}
	
				if(!json.isNull(NICK_NAME)){
					resultMap.put(NICK_NAME,
							json.getString(NICK_NAME));
				}
				if(!json.isNull(BIND_ID)){
					resultMap.put(BIND_ID,
							json.getInt(BIND_ID));
				}
				if(!json.isNull(PRODUCT_ID)){
					resultMap.put(Mark,
							 json.getInt(PRODUCT_ID));
				}
				if(!json.isNull(OEM_TYPE)){
					resultMap.put(OEM_TYPE,
							json.getString(OEM_TYPE));
				}
				// act is read with getString, so the map holds it as a String.
				if(!json.isNull(ACTIVATE)){
					resultMap.put(ACTIVATE,
							json.getString(ACTIVATE));
				}
				
           } 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}
	
	
	/**
	 * 激活Json
	 */
	public Map<String, Object> activateJsonParse(RetObj result) {
		// Reads the same success-branch fields as loginCommonJsonParse except oem_type and act,
		// and reads no service_time at all.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			JSONObject json = new JSONObject(result.getObj().toString());

			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			if (json.getInt("ret") == 0) {  //激活成功
				if(!json.isNull(LIST)){
					JSONArray jsons = json.getJSONArray(LIST);
					ArrayList<String> ids = new ArrayList<String>();
					for (int i = 0; i < jsons.length(); i++) {
							String id = jsons.get(i).toString();
							ids.add(id.toString());
					}
					resultMap.put(LIST, ids);
				}
	
				if(!json.isNull(NICK_NAME)){
					resultMap.put(NICK_NAME,
							json.getString(NICK_NAME));
				}
				if(!json.isNull(BIND_ID)){
					resultMap.put(BIND_ID,
							json.getInt(BIND_ID));
				}
				if(!json.isNull(PRODUCT_ID)){
					resultMap.put(Mark,
							json.getInt(PRODUCT_ID));
				}
				
           } 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultMap;
	}
	
	/**
	 * card_name and card_password are required whatever ret is; card_name is stored as an Integer
	 * and card_password as a String. If either is missing, the exception is printed and the map
	 * holds ret, msg and anything read before it.
	 */
	public Map<String, Object> getCardJsonParse(RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(result.getObj().toString());
			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			resultMap.put(CARD_NAME, 
					json.getInt(CARD_NAME));
			resultMap.put(CARD_PASSWORD, json.getString(CARD_PASSWORD));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}
}
