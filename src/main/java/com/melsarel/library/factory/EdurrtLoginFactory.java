/*
 * Builds request parameters for two server calls, a single sign-on login and a user sync. Each is
 * sent with the inherited downloadServiceDataByFunction and the reply is handed to
 * EdurrtLoginJsonParse. Both calls add the brand read from OemConstantSharedPreference; login also
 * sends a fixed login flag, the product code and the device ID.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.json.parse.EdurrtLoginJsonParse;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class EdurrtLoginFactory extends LibAbstractServiceDataSynch {
	
	/** 客户请求请求码 */
	private final String REQUEST_ID = "request_id";
	
	/** 品牌 */
	private final String OEM_TYPE = "oem_type";
	
	/** 登录时携带标识 */
	private final String LOGIN_FLAG = "login_flag";
	
	/** 产品代码 */
	private final String PRODUCT_CODE = "product_code";
	
	/** 设备ID */
	private final String DEVICE_ID = "device_id";
	
	public Map<String,Object> login(Context mContext, String request_id, String product_code) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put(REQUEST_ID, request_id);
		valueMap.put(OEM_TYPE, OemConstantSharedPreference.getOemType(mContext));
		valueMap.put(LOGIN_FLAG, 2);
		valueMap.put(PRODUCT_CODE, product_code);
		valueMap.put(DEVICE_ID, PhoneInfoUtil.getDeviceID(mContext));
		RetObj response = (RetObj) super.downloadServiceDataByFunction(mContext, "/ssologin/gzyxtlogin", valueMap, 3);
		// Only a reply with state 0 is parsed for token and user fields; any other state is passed
		// to RetStatus.simpleMessage instead.
		if (response.getState() == 0) {
			EdurrtLoginJsonParse parse = new EdurrtLoginJsonParse();
			return parse.login(response);
		}
		return new RetStatus().simpleMessage(response);
	}
	
	public Map<String,Object> rrtUserSync(Context mContext, String request_id) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put(REQUEST_ID, request_id);
		valueMap.put(OEM_TYPE, OemConstantSharedPreference.getOemType(mContext));
		RetObj response = (RetObj) super.downloadServiceDataByFunction(mContext, "/user/rrtsync", valueMap, 3);
		// Unlike login, the reply goes to the parser whatever its state. The parser returns null
		// when the reply carries no JSON text.
		EdurrtLoginJsonParse parse = new EdurrtLoginJsonParse();
		return parse.rrtUserSync(response);
	}
		
}
