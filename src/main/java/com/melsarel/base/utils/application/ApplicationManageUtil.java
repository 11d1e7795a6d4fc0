package com.melsarel.base.utils.application;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.storage.StorageManager;

import com.melsarel.base.utils.OpenFilesUtil;

import java.io.File;

/**
 * 应用的安装、启动和信息查询
 */
public class ApplicationManageUtil {

	/** 应用占用空间的查询结果 */
	public interface IGetAppSizeComplete {
		/**
		 * @param size {总大小, 程序大小, 数据大小, 缓存大小}，单位字节
		 */
		void update(Long[] size);
	}

	public static boolean checkIsIntalledByPkgName(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 已安装应用的ApplicationInfo，未安装时返回null */
	public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 系统应用或系统应用的更新 */
	public static boolean isSystemAppOrUpdate(ApplicationInfo info) {
		return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
	}

	/** apk文件能否被解析（是否完整） */
	public static boolean checkApk(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
	}

	/** 未安装的apk文件的图标，无法解析时返回null */
	public static Drawable getUninstallApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		info.applicationInfo.sourceDir = apkPath;
		info.applicationInfo.publicSourceDir = apkPath;
		return info.applicationInfo.loadIcon(pm);
	}

	/** 打开系统安装界面安装apk */
	public static void installApplicationByApkFile(Context context, String apkPath) {
		context.startActivity(OpenFilesUtil.getApkFileIntent(new File(apkPath)));
	}

	/** 启动应用的入口Activity，应用没有入口时不做任何事 */
	public static void startAppByPackage(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 查询应用占用的空间并回调（在调用线程中）；没有查询权限时只统计apk文件的大小
	 */
	public static void getPackageSize(Context context, String packageName, IGetAppSizeComplete complete) {
		ApplicationInfo info = getApplicationInfo(context, packageName);
		if (info == null) {
			return;
		}
		long codeSize = new File(info.sourceDir).length();
		long dataSize = 0;
		long cacheSize = 0;
		try {
			StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
			StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName,
					Process.myUserHandle());
			codeSize = stats.getAppBytes();
			dataSize = stats.getDataBytes() - stats.getCacheBytes();
			cacheSize = stats.getCacheBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		complete.update(new Long[] { codeSize + dataSize + cacheSize, codeSize, dataSize, cacheSize });
	}
}
