package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.library.R;

/**
 * 服务地址
 */
public class LibSystemInfo {

	/**
	 * IC服务地址，如 http://host:port，不带结尾的"/"，接口路径直接拼接在后面；
	 * 所有接口路径(url)都在同一服务上
	 */
	public static String getIcServiceAddress(Context context, String url) {
		return "http://" + context.getString(R.string.str_ic_address) + ":"
				+ context.getString(R.string.str_ic_port);
	}
}
