package com.melsarel.base.utils.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装应用与apk文件的版本信息
 */
public class ApplicationVersionUtils {

	/** 本应用的版本名 */
	public static String getVersionName(Context context) {
		return getVersionNameByPackageName(context, context.getPackageName());
	}

	/** 已安装应用的版本名，未安装时返回null */
	public static String getVersionNameByPackageName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 已安装应用的版本名，未安装时返回空串 */
	public static String getVerName(Context context, String packageName) {
		String versionName = getVersionNameByPackageName(context, packageName);
		return versionName == null ? "" : versionName;
	}

	/** apk文件的版本名，文件无法解析时返回null */
	public static String getVersionNameOfApkFile(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.versionName;
	}

	/** apk文件的包名，文件无法解析时返回null */
	public static String getPackageNameOfApkFile(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	/**
	 * apk文件的版本名是否高于本应用的版本名（按"."分段逐段比较数字）
	 */
	public static boolean compareVersionNameWithApkFile(Context context, String apkPath) {
		String apkVersion = getVersionNameOfApkFile(context, apkPath);
		String currentVersion = getVersionName(context);
		if (apkVersion == null || currentVersion == null) {
			return false;
		}
		return compareVersionName(apkVersion, currentVersion) > 0;
	}

	private static int compareVersionName(String v1, String v2) {
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		int length = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < length; i++) {
			int n1 = i < parts1.length ? parseLeadingNumber(parts1[i]) : 0;
			int n2 = i < parts2.length ? parseLeadingNumber(parts2[i]) : 0;
			if (n1 != n2) {
				return n1 < n2 ? -1 : 1;
			}
		}
		return 0;
	}

	/** 取开头的数字部分，如"3beta"得3，没有数字得0 */
	private static int parseLeadingNumber(String part) {
		int value = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			value = value * 10 + (part.charAt(i) - '0');
		}
		return value;
	}
}
