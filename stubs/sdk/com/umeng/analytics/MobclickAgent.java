/*
 * Stand-in for the UMeng analytics SDK's MobclickAgent (SDK not available): nothing is sent
 * anywhere; every call is kept in memory, where a test can read it with getEvents().
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage statistics. Each call is recorded as one line, e.g. "event:&lt;id&gt;",
 * "resume:&lt;screen class&gt;", "pause:&lt;screen class&gt;", "error:&lt;class&gt;" or "reportPolicy:1";
 * in debug mode the lines also go to logcat.
 */
public class MobclickAgent {

	private static final List<String> EVENTS = new ArrayList<String>();

	private static boolean sDebugMode;

	/** What has been recorded so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(EVENTS);
	}

	private static synchronized void record(String line) {
		EVENTS.add(line);
		if (sDebugMode) {
			android.util.Log.d("MobclickAgent", line);
		}
	}

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
		record("debugMode:" + debug);
	}

	public static void updateOnlineConfig(Context context) {
		record("updateOnlineConfig:" + context.getClass().getName());
	}

	public static void setAutoLocation(boolean autoLocation) {
		record("autoLocation:" + autoLocation);
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		record("reportPolicy:" + policy);
	}

	public static void setSessionContinueMillis(long millis) {
		record("sessionContinueMillis:" + millis);
	}

	public static void onError(Context context) {
		record("error:" + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getName());
	}
}
