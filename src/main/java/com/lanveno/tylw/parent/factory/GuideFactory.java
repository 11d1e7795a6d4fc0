/*
 * Requests guide-screen entries from the server and turns the reply into a result map through
 * GuideJsonParse. getGuide adds the caller's func value and a fixed client type of 2 to the common
 * request parameters. It posts them to /api/guide/get and picks the parser method by the reply
 * state. getTest builds a RetObj by hand whose JSON body carries ret, msg and a list of two
 * GuideEntity objects.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.GuideEntity;
import com.lanveno.tylw.parent.json.parse.GuideJsonParse;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导界面
 */
public class GuideFactory extends LibAbstractServiceDataSynch {
	/**
	 * Request keys: OEM_TYPE carries the func argument and CLIENT_TYPE the constant 2.
	 */
	private final String OEM_TYPE = "oem_type";
	private final String CLIENT_TYPE = "client_type";
	
	/**
	 * State 0 goes to the parser's getGuide and any other state to exceptionMessage. Any exception
	 * thrown while building params, downloading or parsing is printed, and the method then returns
	 * null, so callers must check for null.
	 */
	public Map<String, Object> getGuide(Context context, String func) {
		Map<String, Object> entityMap = null;
		try {
			Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
			params.put(OEM_TYPE, func);
			params.put(CLIENT_TYPE, 2);
			// The cast expects the inherited download to give back a RetObj; any other type throws
			// ClassCastException, which the catch below turns into a null result.
			RetObj obj = (RetObj) super.downloadServiceDataByFunction(context, "/api/guide/get", params, 1);
			if (obj.getState() == 0) {
				entityMap = new GuideJsonParse().getGuide(obj);
			} else {
				entityMap = new GuideJsonParse().exceptionMessage(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityMap;
	}
	
	/**
	 * Builds a canned reply without a network call: state 0 and a body with ret 0, a success
	 * message and two GuideEntity items that differ only in start time, end time and picture
	 * address.
	 */
	private RetObj getTest() {
		RetObj obj = new RetObj();
		obj.setState(0);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ret", 0);
		map.put("msg", "成功");
		List<GuideEntity> list = new ArrayList<GuideEntity>();
		GuideEntity entity1 = new GuideEntity();
		entity1.setStartTime("2015-02-02 11:15:20");
		entity1.setEndTime("2015-02-03 11:15:20");
		entity1.setId(1);
		entity1.setPlayTime(1500L);
		entity1.setPicUrl("http://cdn.duitang.com/uploads/item/201211/01/20121101145132_Wy8t4.gif");
		entity1.setUpdateTime("2015-02-02 11:23:45");
		entity1.setBackgroundColor("#3cba6b");
		GuideEntity entity2 = new GuideEntity();
		entity2.setStartTime("2015-02-04 11:15:20");
		entity2.setEndTime("2015-02-05 11:15:20");
		entity2.setId(1);
		entity2.setPlayTime(1500L);
		entity2.setPicUrl("http://h.hiphotos.baidu.com/image/pic/item/4b90f603738da977b6f8c526b251f8198718e3ec.jpg");
		entity2.setUpdateTime("2015-02-02 11:23:45");
		entity2.setBackgroundColor("#3cba6b");
		list.add(entity1);
		list.add(entity2);
		map.put("list",list);
		// The map is stored as JSON text produced by JsonUtils, not as the map object itself.
		obj.setObj(JsonUtils.parseObj2Json(map));
		return obj;
	}
}
