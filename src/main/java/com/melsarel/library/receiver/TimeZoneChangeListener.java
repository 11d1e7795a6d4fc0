package com.melsarel.library.receiver;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;

import java.util.TimeZone;

/**
 * 时区校正：系统时区改变后，进程内缓存的默认时区不会自动更新
 */
public class TimeZoneChangeListener {

	private static final String TAG = TimeZoneChangeListener.class.getSimpleName();

	/**
	 * 清除缓存的默认时区，使其按系统当前设置重新读取
	 */
	public static void rectifyTimeZone(Context context) {
		String before = TimeZone.getDefault().getID();
		TimeZone.setDefault(null);
		String now = TimeZone.getDefault().getID();
		if (!before.equals(now)) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时区由 " + before + " 校正为 " + now, true);
		}
	}
}
