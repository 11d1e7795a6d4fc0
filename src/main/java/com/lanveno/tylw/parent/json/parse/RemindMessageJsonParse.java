/*
 * Parses a reminder settings response into a map. The map holds the status code, the message and,
 * when the alarm, sms and email values are all present, a RemindMessageEntity built from them
 * under the key entity.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.RemindMessageEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取提醒设置json解析
 */
public class RemindMessageJsonParse extends RetStatus {
	public static final String ENTITY = "entity";
	public static final String ALARM = "alarm";
	public static final String SMS = "sms";
	public static final String EMAIL = "email";

	/**
	 * Returns null only for a missing or empty payload. On a JSON error the map built so far is
	 * returned, so it can be empty, or hold ret and msg without an entity.
	 */
	public Map<String, Object> getRemindMessage(RetObj obj) {
		if (obj == null || obj.getObj() == null
				|| StringUtil.isEmpty(obj.getObj().toString())) {
			return null;
		}
		Map<String, Object> dataMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(obj.getObj().toString());
			// ret and msg are required here: if either is absent, getInt or getString throws and
			// the switch values are never read.
			dataMap.put(RET, jsonObject.getInt(RET));
			dataMap.put(MSG, jsonObject.getString(MSG));
			
			if (!jsonObject.isNull(ALARM) && !jsonObject.isNull(SMS)
					&& !jsonObject.isNull(EMAIL)) {
				RemindMessageEntity entity = new RemindMessageEntity();
				entity.setAlarm(jsonObject.getInt(ALARM));
				entity.setEmail(jsonObject.getInt(EMAIL));
				entity.setSms(jsonObject.getInt(SMS));
				dataMap.put(ENTITY, entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}

}
