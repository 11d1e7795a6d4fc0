package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取服务器时间
 */
public class ServiceTimeFactory extends LibAbstractServiceDataSynch {

	/** 结果中服务器时间(yyyy-MM-dd HH:mm:ss)的key */
	public static final String TIME = "time";

	public Map<String, Object> getServiceTime(Context context) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/system/time/get", new HashMap<String, Object>(), 1);
		if (retObj.getState() != 0) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		if (RetStatus.isAccessServiceSucess(map)) {
			map.put(TIME, JsonUtils.getJsonValue(retObj.getObj().toString(), "service_time"));
		}
		return map;
	}
}
