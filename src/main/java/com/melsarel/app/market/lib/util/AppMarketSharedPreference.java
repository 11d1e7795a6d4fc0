package com.melsarel.app.market.lib.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * The market's own server session: its token, its message key and whether it is connected. Kept
 * apart from the app's session (ConstantSharedPreference) so the market's connect does not replace
 * the parent's login.
 */
public class AppMarketSharedPreference {

	private static final String FILE_NAME = "app_market_session";
	private static final String TOKEN = "token";
	private static final String PASSWORD_CRYPTKEY = "password_cryptkey";
	private static final String IS_CONNECTED = "is_connected";

	public static String getTokenStringValue(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, TOKEN, "");
	}

	public static void setTokenStringValue(Context context, String token) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, TOKEN, token);
	}

	public static String getPasswordCryptkey(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, PASSWORD_CRYPTKEY, "");
	}

	public static void setPasswordCryptkey(Context context, String key) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, PASSWORD_CRYPTKEY, key);
	}

	public static boolean isConnected(Context context) {
		return SharedPreferenceUtil.getBoolean(context, FILE_NAME, IS_CONNECTED, false);
	}

	public static void setIsConnected(Context context, boolean isConnected) {
		SharedPreferenceUtil.setBooleanValue(context, FILE_NAME, IS_CONNECTED, isConnected);
	}
}
