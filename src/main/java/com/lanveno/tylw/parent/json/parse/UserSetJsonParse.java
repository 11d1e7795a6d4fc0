/*
 * Reads a user settings reply into a map holding ret, msg and one UserSetEntity under ENTITY. Any
 * parse error makes the whole result null, never a partial map.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.UserSetEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetJsonParse extends RetStatus{
	
	public static final String ALARM = "alarm";
	public static final String SMS = "sms";
	public static final String EMAIL = "email";
	public static final String TIME_SWITCH = "time_switch";
	public static final String SCREENSHOTCTRL = "screenshotctrl";
	public static final String LOCK_MUTE = "lock_mute";
	public static final String SOFT_ENABLE = "soft_enable";
	public static final String ENTITY = "entity";
	
	public Map<String, Object> getUserSet(RetObj retObj){
		Map<String, Object> result = null;
		// A null retObj or empty payload text returns null instead of a map.
		if(retObj == null){
			return null;
		}
		String info = (String) retObj.getObj();
		if(StringUtil.isEmpty(info)){
			return null;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(info);
			result = new HashMap<String, Object>();
			// ret and msg are required; if either is missing, JSONException makes the method
			// return null.
			result.put("ret", jsonObject.getInt("ret"));
			result.put("msg", jsonObject.getString("msg"));
			
			UserSetEntity userSetEntity = new UserSetEntity();
			
			// Each setting is optional and is set only when present and not JSON null; absent ones
			// keep the entity's defaults.
			if(!jsonObject.isNull(ALARM)){
				userSetEntity.setAlarm(jsonObject.getInt(ALARM));
			}
			if(!jsonObject.isNull(SMS)){
				userSetEntity.setSms(jsonObject.getInt(SMS));
			}
			if(!jsonObject.isNull(EMAIL)){
				userSetEntity.setEmail(jsonObject.getInt(EMAIL));
			}
			if(!jsonObject.isNull(TIME_SWITCH)){
				userSetEntity.setTimeSwitch(jsonObject.getInt(TIME_SWITCH));
			}
			if(!jsonObject.isNull(SCREENSHOTCTRL)){
				userSetEntity.setScreenshotctrl(jsonObject.getInt(SCREENSHOTCTRL));
			}
			if(!jsonObject.isNull(LOCK_MUTE)){
				userSetEntity.setLockMute(jsonObject.getInt(LOCK_MUTE));
			}
			if(!jsonObject.isNull(SOFT_ENABLE)){
				userSetEntity.setSoftEnable(jsonObject.getInt(SOFT_ENABLE));
			}
			
			result.put(ENTITY, userSetEntity);
			
		} catch (JSONException e) {
			// Resetting to null discards ret and msg already stored, so callers see one failure
			// value.
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}
	
}
