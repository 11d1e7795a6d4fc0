package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.Map;

/**
 * 注册结果解析
 */
public class RegisterJsonParse extends RetStatus {

	/** 服务器为新账号生成的密码 */
	public static final String PASSWORD = "password";

	/**
	 * ret、msg，成功时再带上password
	 */
	public Map<String, Object> register(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (isAccessServiceSucess(map)) {
			String password = JsonUtils.getJsonValue(retObj.getObj().toString(), PASSWORD);
			if (password != null) {
				map.put(PASSWORD, password);
			}
		}
		return map;
	}
}
