package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * 网络会话配置：服务器令牌、报文密钥和设备序列号
 */
public class ConstantSharedPreference {

	private static final String tokenStringValue = "tokenStringValue";
	private static final String passwordCryptkey = "passwordCryptkey";
	private static final String snAndroid = "snAndroid";

	public static String getTokenStringValue(Context context) {
		return SharedPreferenceUtil.getString(context, tokenStringValue, "");
	}

	public static void setTokenStringValue(Context context, String token) {
		SharedPreferenceUtil.setStringValue(context, tokenStringValue, token);
	}

	public static String getPasswordCryptkey(Context context) {
		return SharedPreferenceUtil.getString(context, passwordCryptkey, "");
	}

	public static void setPasswordCryptkey(Context context, String key) {
		SharedPreferenceUtil.setStringValue(context, passwordCryptkey, key);
	}

	public static String getSnAndroid(Context context) {
		return SharedPreferenceUtil.getString(context, snAndroid, "");
	}

	public static void setSnAndroid(Context context, String sn) {
		SharedPreferenceUtil.setStringValue(context, snAndroid, sn);
	}
}
