package com.melsarel.base.utils;

import java.util.Locale;

/**
 * 当前系统语言：0简体中文，1繁体中文，2英文及其他
 */
public class LanguageUtil {

	public static final int LANGUAGE_ZH_CN = 0;
	public static final int LANGUAGE_ZH_TW = 1;
	public static final int LANGUAGE_EN = 2;

	public static int getLanguage() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return LANGUAGE_EN;
		}
		String country = locale.getCountry();
		if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
			return LANGUAGE_ZH_TW;
		}
		return LANGUAGE_ZH_CN;
	}
}
