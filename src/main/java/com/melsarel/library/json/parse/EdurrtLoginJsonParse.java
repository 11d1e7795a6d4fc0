/*
 * Converts two kinds of sign-on JSON replies into maps keyed by the same names as the JSON fields.
 * login expects ret and msg and adds tokens, user list, bind id and mark when present. rrtUserSync
 * treats every field as optional, ret and msg included, and picks up user name, password and child
 * mobile. Both return null for a missing reply, empty text or malformed JSON.
 */
package com.melsarel.library.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdurrtLoginJsonParse extends RetStatus{
	
	public static final String USERNAME = "user_name";
    public static final String TOKEN = "token";
    public static final String GZ_TOKEN = "gz_token";
    public static final String IS_EXPERIENCED = "is_experienced";
    public static final String USER_LIST = "user_list";
    public static final String BIND_ID = "bind_id";
    public static final String Mark = "mark";
    public static final String PASSWORD = "password";
    public static final String CHILD_MOBILE = "child_mobile";
			
	public Map<String, Object> login(RetObj retObj){
		if (retObj == null) {
			return null;
		}
		// The payload is cast to String, so a payload of any other type fails here rather than
		// returning null.
		String jsonData = (String) retObj.getObj();
		if (StringUtil.isEmpty(jsonData)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			Map<String,Object> map=new HashMap<String, Object>();
			jsonObject = new JSONObject(jsonData);
			// ret and msg are read unconditionally: if either is missing, getInt or getString
			// throws and the whole method returns null, even when a token is present.
			int ret = jsonObject.getInt(RET);
			String msg = jsonObject.getString(MSG);
			map.put(RET, ret);
			map.put(MSG, msg);
			
			if (!jsonObject.isNull(TOKEN)){
				map.put(TOKEN, jsonObject.getString(TOKEN));
			}
			
			if (!jsonObject.isNull(USERNAME)){
				map.put(USERNAME, jsonObject.getString(USERNAME));
			}
			
			if (!jsonObject.isNull(GZ_TOKEN)){
				map.put(GZ_TOKEN, jsonObject.getString(GZ_TOKEN));
			}

			if (!jsonObject.isNull(IS_EXPERIENCED)){
				map.put(IS_EXPERIENCED, jsonObject.getInt(IS_EXPERIENCED));
			}
			
			if (!jsonObject.isNull(USER_LIST)){
				// Each array element is stored in its string form, so a number 12 becomes "12" and
				// a nested object becomes its JSON text.
				JSONArray array = jsonObject.getJSONArray(USER_LIST);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					String pojo = array.get(i).toString();
					list.add(pojo.toString());
				}
				map.put(USER_LIST, list);
			}

			if (!jsonObject.isNull(BIND_ID)){
				// bind_id and mark must be integers when present; a non-numeric value throws and
				// discards the whole map.
				map.put(BIND_ID, jsonObject.getInt(BIND_ID));
			}
			
			if (!jsonObject.isNull(Mark)){
				map.put(Mark, jsonObject.getInt(Mark));
			}
		    return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Map<String, Object> rrtUserSync(RetObj retObj){
		if (retObj == null) {
			return null;
		}
		String jsonData = (String) retObj.getObj();
		if (StringUtil.isEmpty(jsonData)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonData);
			Map<String,Object> map=new HashMap<String, Object>();
			// Every field is optional here, so a reply of {} gives an empty map rather than null.
			if (!jsonObject.isNull(RET)){
				map.put(RET, jsonObject.getInt(RET));
			}
			if (!jsonObject.isNull(MSG)){
				map.put(MSG, jsonObject.getString(MSG));
			}
			if (!jsonObject.isNull(USERNAME)){
				map.put(USERNAME, jsonObject.getString(USERNAME));
			}
			if (!jsonObject.isNull(PASSWORD)){
				map.put(PASSWORD, jsonObject.getString(PASSWORD));
			}
			if (!jsonObject.isNull(CHILD_MOBILE)){
				map.put(CHILD_MOBILE, jsonObject.getString(CHILD_MOBILE));
			}
		    return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
