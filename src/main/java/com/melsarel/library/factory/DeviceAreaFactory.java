package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 上报设备所在地区
 */
public class DeviceAreaFactory extends LibAbstractServiceDataSynch {

	/** 结果中绑定手机号的key */
	public static final String PHONE_NUM = "phone_num";

	/**
	 * @param area 上报的标识（用户名或绑定ID）
	 * @param flag 1 家长账号，0 设备；设备时服务器返回绑定的手机号(phone_num)
	 */
	public Map<String, Object> uploadDeviceArea(Context context, String area, int flag) {
		Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put("area", area);
		params.put("flag", flag);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/area/upload", params, 1);
		if (retObj.getState() != 0) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		String phoneNum = JsonUtils.getJsonValue(retObj.getObj().toString(), PHONE_NUM);
		if (!StringUtil.isEmpty(phoneNum)) {
			map.put(PHONE_NUM, phoneNum);
		}
		return map;
	}
}
