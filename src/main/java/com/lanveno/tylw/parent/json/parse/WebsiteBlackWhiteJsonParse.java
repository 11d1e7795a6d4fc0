/*
 * Parses website list replies into maps keyed by ret, msg, record_count, list, type_name and type.
 * Unlike the time-rule parser, every field is optional and is checked with isNull before reading.
 * A JSON error returns null, but a missing count or empty list returns the map built so far. For
 * example, {"ret":0,"record_count":0} gives a map with ret and record_count and no list.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.WebsiteAddResultEntity;
import com.lanveno.tylw.parent.entity.WebsiteBlackWhiteEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteBlackWhiteJsonParse extends RetStatus {
	public static final String RECORD_COUNT = "record_count";
	public static final String LIST = "list";
	public static final String DATA_SOURCE = "data_source";
	public static final int FROM_NET = 0;
	public static final int FROM_CACHE = 1;
	public static final String TYPE_NAME = "type_name";
	public static final String TYPE = "type";
	
	private final String URL = "url";
	private final String NAME = "name";
	private final String ICON = "icon";
	
	/**
	 * Takes raw JSON text instead of a RetObj; empty text returns null.
	 */
	public Map<String, Object> getWebsite(String info){
		Map<String, Object> result = null; 
		if(StringUtil.isEmpty(info)){
			return null;
		}
		try {
			result = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject(info);
			
			if(!jsonObject.isNull("ret")){
				result.put("ret", jsonObject.getInt("ret"));
			}
			if(!jsonObject.isNull("msg")){
				result.put("msg", jsonObject.getString("msg"));
			}
			
			// Without record_count the list is not read at all, even if one is present.
			if(!jsonObject.isNull(RECORD_COUNT)){
				result.put(RECORD_COUNT, jsonObject.getInt(RECORD_COUNT));
			}else{
				return result;
			}
			
			if(!jsonObject.isNull(LIST)){
				JSONArray array = jsonObject.getJSONArray(LIST);
				// An empty array stores no LIST key rather than an empty list.
				if(array == null || array.length() == 0){
					return result;
				}
				List<WebsiteBlackWhiteEntity> list = new ArrayList<WebsiteBlackWhiteEntity>();
				for(int i = 0; i < array.length(); i++){
					WebsiteBlackWhiteEntity entity = new WebsiteBlackWhiteEntity();
					JSONObject object = array.getJSONObject(i);
					// Each item field is optional, so an item with none of them still adds an
					// empty entity.
					if(!object.isNull(URL)){
						entity.setUrl(object.getString(URL));
					}
					if(!object.isNull(TYPE)){
						entity.setType(object.getString(TYPE));
					}
					if(!object.isNull(ICON)){
						entity.setIcon(object.getString(ICON));
					}
					if(!object.isNull(NAME)){
						entity.setName(object.getString(NAME));
					}
					list.add(entity);
				}
				result.put(LIST, list);
			}
			
		} catch (JSONException e) {
			// Resetting to null drops ret, msg and the count already stored.
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Reads a single website's category: type_name as text and type as an int, each only when
	 * present.
	 */
	public Map<String, Object> queryWebsiteType(RetObj retObj){
		Map<String, Object> result = null;
		if(retObj == null){
			return null;
		}
		String info = (String) retObj.getObj();
		if(StringUtil.isEmpty(info)){
			return null;
		}
		try {
			result = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject(info);
			
			if(!jsonObject.isNull("ret")){
				result.put("ret", jsonObject.getInt("ret"));
			}
			if(!jsonObject.isNull("msg")){
				result.put("msg", jsonObject.getString("msg"));
			}
			if(!jsonObject.isNull(TYPE_NAME)){
				result.put(TYPE_NAME, jsonObject.getString(TYPE_NAME));
			}
			if(!jsonObject.isNull(TYPE)){
				result.put(TYPE, jsonObject.getInt(TYPE));
			}
			
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Reads the result of adding sites; each list entry has its own url, ret and msg, separate
	 * from the top-level ret.
	 */
	public Map<String, Object> addWebsite(RetObj retObj){
		Map<String, Object> result = null;
		if(retObj == null){
			return null;
		}
		String info = (String) retObj.getObj();
		if(StringUtil.isEmpty(info)){
			return null;
		}
		try {
			result = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject(info);
			
			if(!jsonObject.isNull("ret")){
				result.put("ret", jsonObject.getInt("ret"));
			}
			if(!jsonObject.isNull("msg")){
				result.put("msg", jsonObject.getString("msg"));
			}
			if(!jsonObject.isNull(LIST)){
				JSONArray array = jsonObject.getJSONArray(LIST);
				if(array == null || array.length() <= 0){
					return result;
				}
				List<WebsiteAddResultEntity> list = new ArrayList<WebsiteAddResultEntity>();
				int size = array.length();
				for(int i = 0; i < size; i++){
					WebsiteAddResultEntity entity = new WebsiteAddResultEntity();
					JSONObject object = array.getJSONObject(i);
					if(!object.isNull(URL)){
						entity.setUrl(object.getString(URL));
					}
					if(!object.isNull("ret")){
						entity.setRet(object.getInt("ret"));
					}
					if(!object.isNull("msg")){
						entity.setMsg(object.getString("msg"));
					}
					list.add(entity);
				}
				
				result.put(LIST, list);
			}
			
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}	
		
		return result;
	}
}
