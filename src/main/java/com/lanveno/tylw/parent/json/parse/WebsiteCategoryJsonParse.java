/*
 * Parses website category replies. getWebsiteLibCategory turns a list of fixed-position arrays
 * into WebsiteLibCategoryEntity objects. getWebsiteCategory reads the default_limit and limit
 * values as strings. Both return null for a missing RetObj, empty text or a JSON error, and skip
 * absent ret and msg.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.WebsiteLibCategoryEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteCategoryJsonParse extends RetStatus{	
	public static final String LIMIT = "limit";
	
	public static final String DEFAULT_LIMIT = "default_limit";
	
	public static final String LIST = "list";
	
	public static final String ACTIVE = "active";
	
	public Map<String, Object> getWebsiteLibCategory(RetObj retObj){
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
				// An empty array stores no LIST key.
				if(array == null || array.length() == 0)
				{
					return result;
				}
				
				ArrayList<WebsiteLibCategoryEntity> list = new ArrayList<WebsiteLibCategoryEntity>();
				for(int i = 0; i < array.length(); i++){
					WebsiteLibCategoryEntity entity = new WebsiteLibCategoryEntity();
					// each item is an array: [id, simplified Chinese, traditional Chinese, English]
					JSONArray jsonItem = array.getJSONArray(i);
					// Items with fewer than four elements still add an entity with no fields set,
					// which keeps list positions aligned with the reply. An item that is not an
					// array makes getJSONArray throw, so the whole result becomes null.
					if(jsonItem.length() >= 4){
						entity.setId(jsonItem.getString(0));
						entity.setCh(jsonItem.getString(1));
						entity.setTw(jsonItem.getString(2));
						entity.setEn(jsonItem.getString(3));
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
	
	public Map<String, Object> getWebsiteCategory(RetObj retObj){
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
			
			if(!jsonObject.isNull(DEFAULT_LIMIT)){
				// getString is used for both limits, so callers get them as strings.
				String defaultLimit = jsonObject.getString(DEFAULT_LIMIT);
				result.put(DEFAULT_LIMIT, defaultLimit);
			}
			
			if(!jsonObject.isNull(LIMIT)){
				String limit = jsonObject.getString(LIMIT);
				result.put(LIMIT, limit);
			}
			
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
}
