package com.melsarel.base.utils.httputil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 按类型解析：整个返回对象(与ret、msg同级的字段)用Gson转成指定类型，放在结果的mapKey下
 */
public class ReflectTypeJsonParse extends RetStatus {

	/**
	 * type为null时只解析ret和msg；ret为0时才转换实体
	 */
	public Map<String, Object> abstractJsonParse(RetObj retObj, Type type, String mapKey) {
		Map<String, Object> map = simpleMessage(retObj);
		if (type != null && getAccessResult(map)) {
			try {
				map.put(mapKey, JsonUtils.parseJson2Object(retObj.getObj().toString(), type));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/** 服务访问是否成功(ret为0) */
	public static boolean getAccessResult(Map<String, Object> map) {
		return isAccessServiceSucess(map);
	}

	/** 结果中是否有key的值 */
	public static boolean getAccessResult(Map<String, Object> map, String key) {
		return map != null && map.get(key) != null;
	}
}
