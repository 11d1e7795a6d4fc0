/*
 * Turns a JSON ad-push reply into a map holding ret, msg and, when ret is 0, a list of AdEntity
 * objects under the list key. ret and msg default to 0 and success before parsing. Any exception
 * is printed and the map is returned as filled so far, so a body that fails to parse, or that
 * lacks ret, still reports ret 0 with no list.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.AdEntity;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告推送
 *
 */
public class AdsNotifyJsonParse extends RetStatus {
	/**
	 * Key names shared by the reply JSON and, for list, by the result map.
	 */
	public static final String List = "list";
	public static final String Type = "type";
	public static final String Date_Time = "date_time";
	public static final String Title = "title";
	public static final String Id = "id";
	public static final String Ad_Url = "url";
	public static final String Ad_Content = "content";
	
	public Map<String, Object> getAdsNotifyEntity(RetObj retObj) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("ret", 0);
		result.put("msg", "success");
		try {
			JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
			if (!jsonObject.isNull("ret")) {
				result.put("ret", jsonObject.getInt("ret"));
			}
			if (!jsonObject.isNull("msg")) {
				result.put("msg", jsonObject.getString("msg"));
			}
			if (jsonObject.getInt("ret") == 0) {
				// 读取list节点
				if (!jsonObject.isNull(List)) {
					JSONArray jsonArray = jsonObject.getJSONArray(List);
					List<AdEntity> data = new ArrayList<AdEntity>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject array = jsonArray.getJSONObject(i);
						AdEntity entity = new AdEntity();
						// Each field is optional: absent or null fields keep the entity's
						// defaults, and url is stored as the link.
						if (!array.isNull(Type)) {
							entity.setType(array.getInt(Type));
						}
						if (!array.isNull(Title)) {
							entity.setTitle(array.getString(Title));
						}
						if (!array.isNull(Id)) {
							entity.setId(array.getInt(Id));
						}
						if (!array.isNull(Ad_Content)) {
							entity.setContent(array.getString(Ad_Content));
						}
						if (!array.isNull(Ad_Url)) {
							entity.setLink(array.getString(Ad_Url));
						}
						if (!array.isNull(Date_Time)) {
							entity.setDateTime(array.getString(Date_Time));
						}
						data.add(entity);
					}
					result.put(List, data);
				} else {
					result.put(List, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private List<AdEntity> addTestData() {
		List<AdEntity> data = new ArrayList<AdEntity>();
		for (int i = 0; i < 10; i++) {
			AdEntity entity = new AdEntity();
			entity.setType(1);
			entity.setTitle("title");
			entity.setId(i);
			entity.setContent("content");
			entity.setLink("http://www.baidu.com");
			entity.setDateTime("2016-5-6 12:10");
			data.add(entity);
		}
		return data;
	}
}
