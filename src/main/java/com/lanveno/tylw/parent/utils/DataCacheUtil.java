/*
 * Reads and writes cached text files through CacheDataUtil. Each file goes under a folder built
 * from the current parent user name and bound device id, so cached data is kept apart per account
 * and per device.
 */
package com.lanveno.tylw.parent.utils;

import android.content.Context;

import com.melsarel.library.util.CacheDataUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.io.File;

public class DataCacheUtil {

	public static String get(Context context, String fileName) {
		return CacheDataUtil.get(context, getParentFolder(context), fileName);
	}
	
	public static boolean set(Context context, String fileName, String content) {
		return CacheDataUtil.set(context, getParentFolder(context), fileName, content);
	}
	
	public static String getParentFolder(Context context) {
		// Example: user name "u1" bound to id 12 gives "u1/12", with File.separator between the
		// two parts.
		return ParentConstantSharedPreference.getParentUserName(context) + File.separator + LibConstantSharedPreference.getBindId(context);
	}
	
}
