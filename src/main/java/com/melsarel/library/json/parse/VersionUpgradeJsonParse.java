package com.melsarel.library.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.VersionEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 版本升级信息解析
 */
public class VersionUpgradeJsonParse extends ReflectTypeJsonParse {

	/** 结果中升级信息(VersionEntity)的key */
	public static final String VERSION_UPGRADE_CONFIG = "versionUpgradeConfig";

	/** 结果中so库下载地址的key */
	public static final String SO_URL = "so_url";

	public Map<String, Object> versionUpgradeJsonParse(RetObj retObj) {
		Type type = new TypeToken<VersionEntity>() {
		}.getType();
		return abstractJsonParse(retObj, type, VERSION_UPGRADE_CONFIG);
	}

	/**
	 * ret、msg，成功时再带上新版so库的下载地址
	 */
	public Map<String, Object> soVersionJsonParse(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (getAccessResult(map)) {
			map.put(SO_URL, JsonUtils.getJsonValue(retObj.getObj().toString(), SO_URL));
		}
		return map;
	}
}
