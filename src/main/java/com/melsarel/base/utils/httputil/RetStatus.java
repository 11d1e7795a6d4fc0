/*
 * Converts RetObj results into maps keyed "ret" and "msg" and reads those maps back.
 * exceptionMessage copies the transport state and message as they are. simpleMessage parses the
 * decoded response text as JSON and takes its ret and msg fields. The static helpers treat ret 0
 * as success and return 100 when no ret entry is present.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetStatus extends HttpRetStatus{

	public final static String RESULT = "ret";
	public final static String MESSAGE = "msg";

	public static final class ServiceFailCode {
		public static final int UNKNOW = -1;

	}

	public RetStatus() {
	}

	@Override
	public Map<String, Object> exceptionMessage(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RetStatus.RESULT, retObj.getState());
		map.put(RetStatus.MESSAGE, retObj.getMsg());
		return map;
	}

	@Override
	public Map<String, Object> simpleMessage(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
            int ret ;
			// Only JSONException is caught, so a RetObj whose decoded object is null throws
			// NullPointerException to the caller.
			JSONObject jo = new JSONObject(retObj.getObj().toString());
            // A missing or JSON-null ret counts as 1.
            if(jo.isNull(RetStatus.RESULT)) {
                ret = 1;
            }else{
                ret = jo.getInt(RetStatus.RESULT);
            }
			map.put(RESULT, ret);
            // For ret -1, the server's msg is ignored and replaced with a fixed failure text.
            if(ret == -1){
                map.put(MESSAGE, "操作失败");
            }else {
			    if(!jo.isNull(RetStatus.MESSAGE)){
                    map.put(MESSAGE, jo.getString(RetStatus.MESSAGE));
                }
			}
		} catch (JSONException e) {
			// On a parse error the map may be empty or hold only ret. getServiceCode reads an
			// empty map as 100.
			e.printStackTrace();
		}
		return map;
	}

	public String getSimpleJsonString(Context mContext, int ret, String msg) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RetStatus.RESULT, ret);
		map.put(RetStatus.MESSAGE, msg);
		return JsonUtils.parseObj2Json(map);
	}

	/**
	 * 访问服务是否成功
	 */
	public static boolean isAccessServiceSucess(Map<String, Object> map) {
		// True only when the ret entry resolves to 0, so a null map or a missing ret, both read as
		// 100, counts as failure.
		return getServiceCode(map) == 0;
	}

	/**
	 * 获得访问服务业务错误代码
	 */
	public static int getServiceCode(Map<String, Object> map) {
		int state = 100;
		if (null != map && null != map.get(RetStatus.RESULT)) {
			state = StringUtil.stringToInt(map.get(RetStatus.RESULT).toString(), 100);
		}
		return state;
	}

	/**
	 * 获得访问服务业务返回的消息
	 */
	public static String getServiceMessage(Map<String, Object> map) {
		String str;
		if (null == map) {
			// A null map yields a fixed placeholder text rather than null, but a map without msg
			// still returns null.
			str = "map 为空";
		} else {
			str = (String) map.get(RetStatus.MESSAGE);
		}

		return str;
	}
}
