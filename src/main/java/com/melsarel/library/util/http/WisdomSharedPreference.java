/*
 * Stores three values in shared preferences through SharedPreferenceUtil: an increasing request
 * id, a token and a password crypt key. The id is kept as an int and handed out as a string by
 * getIdentityId.
 */
package com.melsarel.library.util.http;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

public class WisdomSharedPreference {

	/**
	 * 平台标识ID
	 */
	private static final String Id = "id";

	/**
	 * 令牌
	 */
	private static final String TokenForWisdom = "tokenForWisdom";

	/**
	 * 密码密钥
	 */
	private static final String PasswordCryptkeyForWisdom = "password_crypt_key_wisdom";

	/**
	 * 功能：自增并保存Id，返回新的Id
	 */
	public static String getIdentityId(Context mContext) {
		// Reads, increments and writes back the stored id. The first call with nothing stored
		// returns "1" (default 0 plus one), and a stored 5 becomes 6. Past Integer.MAX_VALUE the
		// int wraps to a negative number.
		int id = getId(mContext);
		id++;
		setId(mContext, id);
		return "" + id;
	}

	/**
	 * 功能：设置自增长Id
	 */
	public static void setId(Context mContext, int ID) {
		SharedPreferenceUtil.setIntValue(mContext, Id, ID);
	}

	/**
	 * 功能：获取自增长Id
	 */
	private static int getId(Context mContext) {
		return SharedPreferenceUtil.getInt(mContext, Id, 0);
	}

	/**
	 * 功能：设置密码密钥
	 */
	public static void setWisdomPasswordCryptkey(Context mContext, String password) {
		SharedPreferenceUtil.setStringValue(mContext, PasswordCryptkeyForWisdom, password);
	}

	/**
	 * 功能：获取密码密钥
	 */
	public static String getWisdomPasswordCryptkey(Context mContext) {
		return SharedPreferenceUtil.getString(mContext, PasswordCryptkeyForWisdom, "");
	}

	/**
	 * 功能：设置Token
	 */
	public static void setWisdomTokenStringValue(Context mContext, String token) {
		SharedPreferenceUtil.setStringValue(mContext, TokenForWisdom, token);
	}

	/**
	 * 功能：获取Token
	 */
	public static String getWisdomTokenStringValue(Context mContext) {
		return SharedPreferenceUtil.getString(mContext, TokenForWisdom, "");
	}

}
