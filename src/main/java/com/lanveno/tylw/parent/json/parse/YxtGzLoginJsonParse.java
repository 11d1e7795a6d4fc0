/*
 * Parses the login response JSON held in a RetObj into a map keyed by the response field names.
 * ret and msg are mandatory, and token, user_name, gz_token and is_experienced are added only when
 * present and not JSON null, so a successful result can hold anywhere from two to six entries.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YxtGzLoginJsonParse extends RetStatus {
	public static final String USERNAME = "user_name";
	
	public static final String TOKEN = "token";
	
	public static final String IS_EXPERIENCED = "is_experienced";
	
	public static final String GZ_TOKEN = "gz_token";
	
	/**
	 * Yields null for a null retObj, an empty payload or any JSONException, including a missing
	 * ret or msg; a map that was partly filled before the exception is discarded, never returned.
	 */
	public Map<String, Object> login(RetObj retObj) {
		
		if (retObj == null) {
			return null ;
		}
		
		Map<String, Object> map = null;
		String jsonStr = (String) retObj.getObj();
		if(StringUtil.isEmpty(jsonStr)){
			return null;
		}
		try {
			
			map = new HashMap<String, Object>();
			JSONObject json = new JSONObject(jsonStr);
			
			int ret = json.getInt("ret");
			String msg = json.getString("msg");
			map.put("ret", ret);
			map.put("msg", msg);
			
			if(!json.isNull(TOKEN)){
				map.put(TOKEN, json.getString(TOKEN));
			}
			
			if(!json.isNull(USERNAME)){
				map.put(USERNAME, json.getString(USERNAME));
			}
			
			if(!json.isNull(GZ_TOKEN)){
				map.put(GZ_TOKEN, json.getString(GZ_TOKEN));
			}
			
			// Stored as an Integer, unlike the other optional fields, so readers must cast it
			// accordingly; a value that cannot be read as a number throws and nulls the whole
			// result.
			if(!json.isNull(IS_EXPERIENCED)){
				map.put(IS_EXPERIENCED, json.getInt(IS_EXPERIENCED));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
}
