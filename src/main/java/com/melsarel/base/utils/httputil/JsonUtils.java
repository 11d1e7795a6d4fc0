package com.melsarel.base.utils.httputil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Json与对象的转换
 */
public class JsonUtils {

	/**
	 * 取json对象中key的值；数字等简单值以字符串返回，不存在或为null时返回null
	 */
	public static String getJsonValue(String json, String key) {
		try {
			JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
			JsonElement element = jsonObject.get(key);
			if (element == null || element.isJsonNull()) {
				return null;
			}
			return element.isJsonPrimitive() ? element.getAsString() : element.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object parseJson2Object(String json, Type type) {
		return new Gson().fromJson(json, type);
	}

	public static String parseObj2Json(Object obj) {
		return new Gson().toJson(obj);
	}
}
