/*
 * Writes a message to the Android log at info priority under the tag the caller passes.
 */
package mellerex.edu.sdk.util;

import android.util.Log;

/**
 * 日志输出类
 * 
 */
public class LogUtil {

	public static final String TAG = "NET_Log";

	public static void Log(String tag, String paramString) {
		Log.i(tag, paramString);
	}
}
