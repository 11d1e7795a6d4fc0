/*
 * Parses a keyword list reply from raw JSON text into ret, msg, record_count and a list of
 * WebsiteKeywordEntity. The reply follows the same gated pattern as the website list: no count
 * means no list is read.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteKeywordJsonParse extends RetStatus {
	
	public static final String RECORD_COUNT = "record_count";
	public static final String LIST = "list";
	
	private final String KEYWORD = "keyword";
	private final String ADD_TIME = "add_time";
	
	public Map<String, Object> getWebsiteKeyword(String info){
		Map<String, Object> result = null;
		if(StringUtil.isEmpty(info)){
			// Empty text returns null, the same as a JSON error.
			return result;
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
			
			if(!jsonObject.isNull(RECORD_COUNT)){
				result.put(RECORD_COUNT, jsonObject.getInt(RECORD_COUNT));
			}else{
				// Without record_count the map holds only ret and msg, and the list is skipped.
				return result;
			}
			
			if(!jsonObject.isNull(LIST)){
				JSONArray array = jsonObject.getJSONArray(LIST);
				// An empty array stores no LIST key.
				if(array == null || array.length() <= 0){
					return result;
				}
				ArrayList<WebsiteKeywordEntity> list = new ArrayList<WebsiteKeywordEntity>();
				for(int i = 0; i < array.length(); i++){
					WebsiteKeywordEntity entity = new WebsiteKeywordEntity();
					JSONObject object = array.getJSONObject(i);
					if(!object.isNull(KEYWORD)){
						entity.setKeyword(object.getString(KEYWORD));
					}
					if(!object.isNull(ADD_TIME)){
						// add_time is stored through setDatetime.
						entity.setDatetime(object.getString(ADD_TIME));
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
