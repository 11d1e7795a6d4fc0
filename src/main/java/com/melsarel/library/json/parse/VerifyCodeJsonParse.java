package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.Map;

/**
 * 验证码相关返回的解析
 */
public class VerifyCodeJsonParse extends RetStatus {

	/** 贵州电信校验验证码后返回的订购ID */
	public static final String OID = "oid";

	/**
	 * ret、msg，成功时再带上oid
	 */
	public Map<String, Object> checkCodeJsonParse(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (isAccessServiceSucess(map)) {
			map.put(OID, JsonUtils.getJsonValue(retObj.getObj().toString(), OID));
		}
		return map;
	}
}
