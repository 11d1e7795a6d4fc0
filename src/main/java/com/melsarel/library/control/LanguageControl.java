package com.melsarel.library.control;

import java.util.Locale;

/**
 * 当前系统语言，随连接请求告知服务器
 */
public class LanguageControl {

	/**
	 * 语言与地区，如 zh_CN、en_US
	 */
	public static String getLanguage() {
		return Locale.getDefault().toString();
	}
}
