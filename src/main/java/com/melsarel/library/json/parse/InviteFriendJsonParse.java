/*
 * Turns server replies about friend invitations into maps keyed by "ret", "msg" and, for some
 * calls, a count and a list. Each method parses the text of result.getObj() and stores ret and msg
 * first. Those two entries stay in the map even when a later read throws JSONException, because
 * the exception is only printed and the partly filled map is still returned.
 */
package com.melsarel.library.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.InviteFriendEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友相关json
 */
public class InviteFriendJsonParse extends RetStatus {
	/** 总的条数 */
	public static final String COUNT = "record_count";
	/** 数据 */
	public static final String LIST = "list";
	private static final String ID = "id";
	
	/**
	 * 从邀请好友列表获取数据
	 */
	public Map<String, Object> inviteFriendDatasJsonParse(RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			System.out.println(result.getObj().toString());
			JSONObject json = new JSONObject(result.getObj().toString());
			
			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			// The count and the list are read only when ret is 0; for any other code the caller
			// gets just ret and msg.
			if (json.getInt("ret") == 0) {
				resultMap.put(COUNT, json.getInt(COUNT));
				// 获取list数组  获取json数组对象
				JSONArray jsons = json.getJSONArray(LIST);

				// The anonymous TypeToken subclass keeps the generic type
				// ArrayList<InviteFriendEntity> at runtime, so JsonUtils.parseJson2Object receives
				// the element type as well as the array text.
				Type type = new TypeToken<ArrayList<InviteFriendEntity>>() {
				}.getType();
				resultMap.put(LIST, JsonUtils.parseJson2Object(jsons.toString(), type));
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return resultMap;
	}
	/**
	 * 获取clear 邀请好友返回的数据
	 */
	public Map<String, Object> inviteFriendClearDatasJsonParse(RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(result.getObj().toString());
			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));
			
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return resultMap;
	}
	
	/**
	 * 邀请好友Json
	 */
	public Map<String, Object> inviteFriendAddDatasJsonParse(RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(result.getObj().toString());

			resultMap.put("ret", json.getInt("ret"));
			resultMap.put("msg", json.getString("msg"));

			// 获取list数组  获取json数组对象
			JSONArray jsons = json.getJSONArray(LIST);
			ArrayList<Integer> ids = new ArrayList<Integer>();
			// There is no ret check here, so the list must be present or getJSONArray throws and
			// only ret and msg come back. Each element's "id" is read as an int, so
			// [{"id":3},{"id":7}] gives [3, 7].
			for (int i = 0; i < jsons.length(); i++) {
				int id = jsons.getJSONObject(i).getInt(ID);
				ids.add(id);
			}
			resultMap.put(LIST, ids);
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return resultMap;
	}
	
	
}
