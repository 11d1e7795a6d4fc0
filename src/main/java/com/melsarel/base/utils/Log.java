package com.melsarel.base.utils;

/**
 * 日志工具，转发到android.util.Log，可通过isDebug统一关闭
 */
public class Log {

	public static boolean isDebug = true;

	public static void v(String tag, String msg) {
		if (isDebug) {
			android.util.Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDebug) {
			android.util.Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			android.util.Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
