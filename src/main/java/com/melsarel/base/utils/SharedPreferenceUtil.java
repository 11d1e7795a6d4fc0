package com.melsarel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写；不带文件名的方法使用应用默认的配置文件
 */
public class SharedPreferenceUtil {

	private static SharedPreferences getDefault(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences get(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getDefault(context).getString(key, defValue);
	}

	public static String getString(Context context, String fileName, String key, String defValue) {
		return get(context, fileName).getString(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		getDefault(context).edit().putString(key, value).commit();
	}

	public static void setStringValue(Context context, String fileName, String key, String value) {
		get(context, fileName).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getDefault(context).getInt(key, defValue);
	}

	public static int getInt(Context context, String fileName, String key, int defValue) {
		return get(context, fileName).getInt(key, defValue);
	}

	public static void setIntValue(Context context, String key, int value) {
		getDefault(context).edit().putInt(key, value).commit();
	}

	public static void setIntValue(Context context, String fileName, String key, int value) {
		get(context, fileName).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getDefault(context).getBoolean(key, defValue);
	}

	public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
		return get(context, fileName).getBoolean(key, defValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getDefault(context).edit().putBoolean(key, value).commit();
	}

	public static void setBooleanValue(Context context, String fileName, String key, boolean value) {
		get(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getDefault(context).getLong(key, defValue);
	}

	public static void setLongValue(Context context, String key, long value) {
		getDefault(context).edit().putLong(key, value).commit();
	}

	/** 清空指定配置文件的全部内容 */
	public static void removeAll(Context context, String fileName) {
		get(context, fileName).edit().clear().commit();
	}
}
