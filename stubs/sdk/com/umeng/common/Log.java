/*
 * Stand-in for the UMeng SDK's com.umeng.common.Log (SDK not available).
 */
package com.umeng.common;

/**
 * Error log that writes to logcat only while LOG is on.
 */
public class Log {

	public static boolean LOG = false;

	public static void e(String tag, String msg, Exception e) {
		if (LOG) {
			android.util.Log.e(tag, msg, e);
		}
	}
}
