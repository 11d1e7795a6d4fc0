/*
 * Turns the JSON text carried in a RetObj into a flat map of a phone number lookup: status code,
 * message, number, city, province and carrier, each stored under its own JSON key. The RET and MSG
 * key names come from RetStatus.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：手机归属地解析
 */
public class PhoneAreaJsonParse extends RetStatus {

	/**
	 * 手机号码
	 */
	public static final String PHONE_NUM = "phone_num";
	/**
	 * 城市
	 */
	public static final String CITY = "city";
	/**
	 * 省份
	 */
	public static final String PROVINCE = "province";
	/**
	 * 运营商
	 */
	public static final String ISP = "isp";

	/**
	 * Returns null when the RetObj, its payload or the payload text is empty, or when the text is
	 * not valid JSON. Otherwise it returns a map, which may be empty. The payload must be a
	 * String, because it is cast directly.
	 */
	public Map<String, Object> getPhoneArea(RetObj ret) {
		if (ret == null) {
			return null;
		}
		if (ret.getObj() == null) {
			return null;
		}
		String phoneRet = (String) ret.getObj();
		if (StringUtil.isEmpty(phoneRet)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			Map<String, Object> phoneArea = new HashMap<String, Object>();
			jsonObject = new JSONObject(phoneRet);
			// Each key is copied only when it is present and not JSON null, so callers must allow
			// for missing keys; for example {"ret":0,"city":"X"} yields a map holding just ret and
			// city.
			if (!jsonObject.isNull(RET)) {
				phoneArea.put(RET, jsonObject.getInt(RET));
			}
			if (!jsonObject.isNull(MSG)) {
				phoneArea.put(MSG, jsonObject.getString(MSG));
			}
			if (!jsonObject.isNull(PHONE_NUM)) {
				phoneArea.put(PHONE_NUM, jsonObject.getString(PHONE_NUM));
			}
			if (!jsonObject.isNull(CITY)) {
				phoneArea.put(CITY, jsonObject.getString(CITY));
			}
			if (!jsonObject.isNull(PROVINCE)) {
				phoneArea.put(PROVINCE, jsonObject.getString(PROVINCE));
			}
			if (!jsonObject.isNull(ISP)) {
				phoneArea.put(ISP, jsonObject.getString(ISP));
			}
			return phoneArea;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
