package com.melsarel.base.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 网址工具
 */
public class UrlUtils {

	/** 通用顶级域名；两个字母的国家/地区域名另行判断 */
	private static final Set<String> GENERIC_TLDS = new HashSet<String>(Arrays.asList("com", "net", "org", "gov",
			"edu", "mil", "int", "info", "biz", "name", "pro", "mobi", "asia", "tel", "travel", "aero", "coop",
			"museum", "cc", "tv", "xyz", "top", "site", "club", "online", "shop", "vip", "wang", "ren", "xin"));

	/** 国家/地区域名下的二级分类，如com.cn、org.hk */
	private static final Set<String> SECOND_LEVELS = new HashSet<String>(Arrays.asList("com", "net", "org", "gov",
			"edu", "ac", "co", "mil"));

	private static final Pattern LABEL = Pattern.compile("^[a-z0-9]([a-z0-9-]*[a-z0-9])?$");
	private static final Pattern IP = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

	/**
	 * 取网址的顶级域名，如"http://news.sina.com.cn/a.html"得"sina.com.cn"；
	 * 不是网址（如相对路径）时返回空串
	 */
	public static String getTopDomain(String url) {
		if (url == null) {
			return "";
		}
		String host = url.trim().toLowerCase(Locale.US);
		int index = host.indexOf("://");
		if (index >= 0) {
			host = host.substring(index + 3);
		}
		for (char c : new char[] { '/', '?', '#', ':' }) {
			index = host.indexOf(c);
			if (index >= 0) {
				host = host.substring(0, index);
			}
		}
		index = host.lastIndexOf('@');
		if (index >= 0) {
			host = host.substring(index + 1);
		}
		if (IP.matcher(host).matches()) {
			return host;
		}
		String[] labels = host.split("\\.");
		if (labels.length < 2) {
			return "";
		}
		for (String label : labels) {
			if (!LABEL.matcher(label).matches()) {
				return "";
			}
		}
		String tld = labels[labels.length - 1];
		boolean countryTld = tld.length() == 2 && Character.isLetter(tld.charAt(0)) && Character.isLetter(tld.charAt(1));
		if (!countryTld && !GENERIC_TLDS.contains(tld)) {
			return "";
		}
		int count = 2;
		if (countryTld && labels.length >= 3 && SECOND_LEVELS.contains(labels[labels.length - 2])) {
			count = 3;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = labels.length - count; i < labels.length; i++) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			sb.append(labels[i]);
		}
		return sb.toString();
	}
}
