/*
 * Parses the replies for querying, adding and deleting a parent's family phone numbers into maps
 * holding ret and msg. Only the query parser reads more: on ret 0 it adds the record count and
 * converts the list array into FamilyNumberEntity objects through Gson. All three print a JSON
 * error and return the map as filled so far.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长添加多个亲属电话号码数据解析 
 * 查询、添加、删除三个接口对应的json数据解析
 */
public class FamilyNumberJsonParse extends RetStatus {
	
	public static final String LIST = "list";
	public static final String COUNT = "record_count";
	
	/**
	 * Values for the data_source key: 0 for network and 1 for cache.
	 */
	public static final String DATA_SOURCE = "data_source";
	public static final int FROM_NET = 0;
	public static final int FROM_CACHE = 1;
	
	
	private static final String NAME = "name";
	public static final String NUMBER = "number";
	public static final String PARENT_PHONE = "parent_phone";
	
	private static final String TAG = "FamilyNumberJsonParse";
	
	/**
	 * Takes the raw body as a string, unlike the other two parsers, and logs it before parsing.
	 */
	public Map<String, Object> downloadFamilyNumbersJsonParse(String retObjStr) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		try {
			Log.i(TAG, retObjStr);
			JSONObject json = new JSONObject(retObjStr);
			result.put("ret", json.getInt("ret"));
			result.put("msg", json.getString("msg"));
			
			if (json.getInt("ret") == 0) {
				result.put(COUNT, json.getInt(COUNT));
				JSONArray objArr = json.getJSONArray(LIST);
				// The anonymous TypeToken subclass keeps ArrayList<FamilyNumberEntity> at runtime,
				// which erasure would otherwise lose, so Gson builds FamilyNumberEntity objects
				// rather than generic maps.
				Type type = new TypeToken<ArrayList<FamilyNumberEntity>>() {
				}.getType();
				ArrayList<FamilyNumberEntity> entityArr = (ArrayList<FamilyNumberEntity>) JsonUtils
						.parseJson2Object(objArr.toString(), type);
				result.put(LIST, entityArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * Add and delete replies carry only status, so only ret and msg are copied.
	 */
	public Map<String, Object> addFamilyNumbersJsonParse(RetObj retObj) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		try {
			JSONObject json = new JSONObject(retObj.getObj().toString());
			result.put("ret", json.getInt("ret"));
			result.put("msg", json.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}


	public Map<String, Object> deleteFamilyNumbersJsonParse(RetObj retObj) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		try {
			JSONObject json = new JSONObject(retObj.getObj().toString());
			result.put("ret", json.getInt("ret"));
			result.put("msg", json.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
