package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.WebTypeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网址分级解析
 */
public class WebTypeJsonParse extends RetStatus {

	/** 当前的网址分级 */
	public static final String GRADE = "grade";
	/** 分级下的网址类型列表(WebTypeEntity) */
	public static final String LIST = "list";

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String ALLOWED = "allowed";
	private static final String DEFAULT_LIMIT = "default_limit";

	/**
	 * ret、msg，有grade时带上分级，有list时带上类型列表
	 */
	public Map<String, Object> webTypeParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jo = new JSONObject(retObj.getObj().toString());
			map.put(RET, jo.getInt(RET));
			if (!jo.isNull(MSG)) {
				map.put(MSG, jo.getString(MSG));
			}
			if (!jo.isNull(GRADE)) {
				map.put(GRADE, jo.getInt(GRADE));
			}
			if (!jo.isNull(LIST)) {
				JSONArray array = jo.getJSONArray(LIST);
				ArrayList<WebTypeEntity> list = new ArrayList<WebTypeEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					WebTypeEntity entity = new WebTypeEntity();
					entity.setId(item.getInt(ID));
					entity.setName(item.getString(NAME));
					entity.setAllowed(item.optInt(ALLOWED));
					entity.setDefaultLimit(item.optInt(DEFAULT_LIMIT));
					list.add(entity);
				}
				map.put(LIST, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
