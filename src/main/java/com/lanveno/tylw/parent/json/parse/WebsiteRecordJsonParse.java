/*
 * Parses website visit records from raw JSON text into ret, msg, record_count and a list of
 * WebsiteRecordEntity. Every field is optional per item. A JSON error returns null. A missing
 * count or an empty list returns the map built so far.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.WebsiteRecordEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteRecordJsonParse extends RetStatus{
	
	public static final String RECORD_COUNT = "record_count";
	public static final String LIST = "list";
	public static final String DATA_SOURCE = "data_source";
	public static final int FROM_NET = 0;
	public static final int FROM_CACHE = 1;
	
	/**
	 * Several JSON names differ from the entity setters they feed: visit_time goes to setDatetime,
	 * url_icon to setIcon, num to setTime, use_time to setTimeLength and is_black to setBlack.
	 */
	private final String URL = "url";
	private final String TYPE = "type";
	private final String VISIT_TIME  = "visit_time";
	private final String ICON = "url_icon";
	private final String IS_BLACK = "is_black";
	private final String NUM = "num";
	private final String USE_TIME = "use_time";
	private final String ID = "id";
	private final String NAME = "name";
	private final String ALLOWED = "allowed";
	private final String BLCAK_TYPE = "black_type";
	private final String ACCESS_FLAG = "access_flag";
	
	public Map<String, Object> getWebsiteRecord(String info){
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
			if(!jsonObject.isNull(RECORD_COUNT)){
				result.put(RECORD_COUNT, jsonObject.getInt(RECORD_COUNT));
			}else{
				// Without record_count the list is not read, even if present.
				return result;
			}
			if(!jsonObject.isNull(LIST)){
				JSONArray array = jsonObject.getJSONArray(LIST);
				// An empty array stores no LIST key.
				if(array == null || array.length() == 0){
					return result;
				}
				ArrayList<WebsiteRecordEntity> list = new ArrayList<WebsiteRecordEntity>();
				for(int i = 0; i < array.length(); i++){
					WebsiteRecordEntity entity = new WebsiteRecordEntity();
					JSONObject object = array.getJSONObject(i);
					if(!object.isNull(URL)){
						entity.setUrl(object.getString(URL));
					}
					if(!object.isNull(TYPE)){
						entity.setType(object.getString(TYPE));
					}
					if(!object.isNull(VISIT_TIME)){
						entity.setDatetime(object.getString(VISIT_TIME));
					}
					if(!object.isNull(ICON)){
						entity.setIcon(object.getString(ICON));
					}
					if(!object.isNull(IS_BLACK)){
						// is_black, num, use_time, id, allowed, black_type and access_flag must be
						// numbers; a non-numeric value throws and makes the whole result null.
						entity.setBlack(object.getInt(IS_BLACK));
					}
					if(!object.isNull(NUM)){
						entity.setTime(object.getInt(NUM));
					}
					if(!object.isNull(USE_TIME)){
						entity.setTimeLength(object.getInt(USE_TIME));
					}
					if(!object.isNull(ID)){
						entity.setId(object.getInt(ID));
					}
					if(!object.isNull(NAME)){
						entity.setName(object.getString(NAME));
					}
					if(!object.isNull(ALLOWED)){
						entity.setAllowed(object.getInt(ALLOWED));
					}
					if(!object.isNull(BLCAK_TYPE)){
						entity.setBlackType(object.getInt(BLCAK_TYPE));
					}
					if(!object.isNull(ACCESS_FLAG)){
						entity.setAccessFlag(object.getInt(ACCESS_FLAG));
					}
					list.add(entity);
				}
				result.put(LIST, list);
			}
		} catch (JSONException e) {
			// Resetting to null discards the count and any other values already stored.
			result = null;
			e.printStackTrace();
		}
			
		return result;
	}
}
