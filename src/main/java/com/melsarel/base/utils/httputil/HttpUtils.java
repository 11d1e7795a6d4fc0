package com.melsarel.base.utils.httputil;

import android.content.Context;

import java.util.Map;

/**
 * 直接访问一个完整地址(不经服务地址拼接和重新登录处理)
 */
public class HttpUtils {

	/**
	 * @param contentType 0=rsa 1=crypto 2=json 3=json(不带token)，同BaseHttpUtils
	 */
	public static RetObj conn(String url, Map<String, Object> params, Context mContext, int contentType,
							  int ctout, int rtout, int reCount, String requestMethod) {
		return new BaseHttpUtils().baseConn(url, params, mContext, contentType, ctout, rtout, reCount,
				requestMethod, BaseHttpUtils.passwordCryptkey, BaseHttpUtils.token);
	}
}
