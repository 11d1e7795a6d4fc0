package com.melsarel.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * PackageManager helpers.
 */
public class MyPackageManagerUtils {

	/**
	 * An APK file has a signature conflict when a package of the same name is installed with other
	 * signatures, so installing it over that package would fail.
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasSignatrueConflict(Context context, String apkFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo apkInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
		if (apkInfo == null) {
			return false;
		}
		PackageInfo installedInfo;
		try {
			installedInfo = pm.getPackageInfo(apkInfo.packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return !Arrays.equals(apkInfo.signatures, installedInfo.signatures);
	}
}
