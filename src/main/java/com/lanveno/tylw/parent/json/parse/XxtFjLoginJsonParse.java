/*
 * Turns the raw JSON body carried by a RetObj into a flat map of login fields. The ret and msg
 * values are required and always copied, while user_name, password and nick_name are copied only
 * when present and not JSON null, so callers must check for those keys rather than assume them.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XxtFjLoginJsonParse extends RetStatus {
	public static final String USER_NAME = "user_name";
	public static final String PASSOWORD = "password";
	public static final String NICK_NAME = "nick_name";
	
	
	/**
	 * Returns null when retObj is null, when its payload is empty, or when parsing fails; a
	 * missing ret or msg throws JSONException, so the whole result becomes null rather than a
	 * partly filled map.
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
			
			if(!json.isNull(USER_NAME)){
				map.put(USER_NAME, json.getString(USER_NAME));
			}
			if(!json.isNull(PASSOWORD)){
				map.put(PASSOWORD, json.getString(PASSOWORD));
			}
			if(!json.isNull(NICK_NAME)){
				map.put(NICK_NAME, json.getString(NICK_NAME));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
}
