/*
 * Decides whether a server version is newer than the installed one, keeps the last announced
 * version and its download URL in the "upgradeInfo" preference group, and builds the download task
 * and dialog text for an upgrade. A newly announced version goes through handlerCacheFile, which
 * reads the stored entry with getUpgradeCache, deletes the old download task when the version
 * changed, then saves the new entry. The same preference group holds a restart flag that
 * restartVersionUpgrade clears before it starts a pushed upgrade. Dialog helpers check that the
 * hosting Service is still running or the Activity is not finishing.
 */
package com.melsarel.library.version.upgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.R;
import com.melsarel.library.entity.VersionEntity;

import java.io.File;
import java.util.List;

public class VersionUpgradeUtil {
	
	/**
	 * Keys inside the "upgradeInfo" preference group; clearUpgradeCache wipes the whole group, so
	 * the restart flag goes with the cached version and URL.
	 */
	private static final String UPGRADE_VERSION = "upgradeVersion";
	private static final String UPGRADE_URL = "upgradeUrl";
	private static final String RESTART_STATUS = "restartStatus";
	static boolean shouldRestartVersionUpgrade = false;
	
	/**
	 * 服务器版本是否比本地版本新
	 * 
	 * @param serverVersion
	 * @param ctx
	 */
	public static boolean serverVerioncompareToInstallVersion(String serverVersion, Context ctx) {
		// A null server version never counts as an upgrade, while a missing installed version name
		// always does.
		boolean hasUpgrade = false;
		if (serverVersion != null) {
			String installVersion = ApplicationVersionUtils.getVersionName(ctx);
			if (installVersion == null) {
				hasUpgrade = true;
			} else if (compareVersionNames(installVersion, serverVersion) < 0) {
				hasUpgrade = true;
			}
		}
		return hasUpgrade;
	}

	/**
	 * Compares dot-separated segments left to right and returns a negative, zero or positive
	 * result; for example "1.9" against "1.10" gives 1 - 2 = -1, because the numeric segments are
	 * compared by length after leading zeros are dropped.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c;
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
				// Strips leading zeros but keeps at least one character, so "007" becomes "7" and
				// "000" becomes "0".
				String na = pa[i].replaceFirst("^0+(?=.)", "");
				String nb = pb[i].replaceFirst("^0+(?=.)", "");
				// Equal-length digit strings compare lexically, which matches numeric order; a
				// longer number is larger. Segments that are not both digits, such as "2b" against
				// "10", fall back to plain string order.
				c = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
			} else {
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		// When every shared segment is equal, the name with more segments is newer, so "1.2"
		// against "1.2.1" returns -1.
		return pa.length - pb.length;
	}

	/**
	 * Returns an entity holding the cached version and its update URL; when nothing is stored, the
	 * installed version name is used.
	 */
	public static VersionEntity getUpgradeCache(Context context){
		VersionEntity ver = new VersionEntity(); 
		// When nothing is cached, the installed version name is the default. A later
		// handlerCacheFile call then compares the new version against the installed one.
		String version = SharedPreferenceUtil.getString(context, "upgradeInfo", UPGRADE_VERSION, ApplicationVersionUtils.getVersionName(context));
		ver.setLatestVersion(version);
		ver.setUpdateUrl(SharedPreferenceUtil.getString(context, "upgradeInfo", UPGRADE_URL, null));
		return ver;
	}
	
	/**
	 * Deletes the download for the previously cached version when it differs from the new one,
	 * then stores the new version.
	 */
	public static void handlerCacheFile(VersionEntity newVesrionEntity, Context context){
		VersionEntity versionEntity = getUpgradeCache(context);
		String cacheVersion = versionEntity.getLatestVersion();
		// An exact string mismatch, not compareVersionNames, decides whether the old download is
		// dropped, so "1.0" and "1.00" count as different.
		if(cacheVersion != null && cacheVersion.compareTo(newVesrionEntity.getLatestVersion()) != 0){
			deleCacheFile(context, versionEntity);
		}
		// The new entry is saved whether or not a deletion happened, replacing both the version
		// and the URL.
		saveUpgradeCache(context, newVesrionEntity);
	}

	public static void deleCacheFile(Context context, VersionEntity versionEntity){
		if(versionEntity != null && versionEntity.getUpdateUrl() != null){
			DownloadDao downloadDao = new DownloadDao(context);
			// The old download is found by its stored update URL and handed to the task manager
			// for removal.
			DownloadEntity downloadEntity = downloadDao.getDownloadEntityByUrl(versionEntity.getUpdateUrl());
			DownloadTaskManager.getInstance(context).deleteDownloadFileTask(context, downloadEntity);
		}
	}
	
	/**
	 * Each of these paths names a fixed file in the app's private files directory. The patch and
	 * upgrade names match the save names set by generateDownloadEntity.
	 */
	public static String getCachePatchFilePath(Context context){
		File file = context.getFileStreamPath("txtwlaunchercachePatch.apk");
		return file.getAbsolutePath();
	}
	
	public static String getMixCacheFilePath(Context context){
		File file = context.getFileStreamPath("txtwlaunchercacheMix.apk");
		return file.getAbsolutePath();
	}
	
	public static String getCacheFilePath(Context context){
		File file = context.getFileStreamPath("txtwlaunchercache.apk");
		return file.getAbsolutePath();
	}
	
	public static String getDownloadFilePath(Context context){
		File file = context.getFileStreamPath("txtwlauncherUpgrade.apk");
		return file.getAbsolutePath();
	}
	
	public static void saveUpgradeCache(Context context,VersionEntity versionEntity){
		SharedPreferenceUtil.setStringValue(context, "upgradeInfo", UPGRADE_VERSION, versionEntity.getLatestVersion());
		SharedPreferenceUtil.setStringValue(context, "upgradeInfo", UPGRADE_URL, versionEntity.getUpdateUrl());
	}
	
	public static void clearUpgradeCache(Context context){
		SharedPreferenceUtil.removeAll(context, "upgradeInfo");
	}
	
	public static void deleteFile(File file){
		if(file != null && file.exists()){
			file.delete();
		}
	}
	
	/**
	 * 判断当前是否可show dialog或Dismiss
	 */
	public static boolean canShowOrDismissDialog(Context context) {
		boolean isWindowAlive = true;
		// A Service context is usable only while its class appears in the running-services list.
		// An Activity is usable unless it is finishing, and any other context is rejected.
		if (context instanceof Service) {
			Service service = (Service)context;
			if (service == null 
					|| !checkServiceIsStarted(context, service.getClass().getName()) ) {
				isWindowAlive = false;
			}
		} else if (context instanceof Activity) {
			Activity act = (Activity) context;
			if (act == null 
					|| act.isFinishing() ) {
				isWindowAlive = false;
			}
		} else {
			isWindowAlive = false;
		}
		return isWindowAlive;
	}
	
	/**
	 * 
	 * 获取提示信息内容
	 * 
	 * @param versionEntity
	 */
	public static String getUpgradeMessage(Context context, VersionEntity versionEntity, boolean isWifiNet, int percent) {
		// A nonzero percent means a download is already under way, so the shorter message is shown
		// instead of the version notes.
		if (percent != 0) {
			return getSecondaryMessage(context, isWifiNet, percent+"%");
		}
		return getUpdateVersionMessage(context, versionEntity, isWifiNet);
	}
	
	/**
	 * 
	 * 不能全量升级提示
	 * 
	 * @param context
	 * @param isWifiNet
	 * @param percent
	 */
	private static String getSecondaryMessage(Context context, boolean isWifiNet, String percent) {
		String info = "";
		if (! isWifiNet) {
			// On a non-Wi-Fi network, the mobile-data tip comes first, joined to the next text by
			// a full-width comma.
			info += context.getString(R.string.str_upgrade_3g_tip) + "，";
		}
		info += context.getString(R.string.str_upgrade_uncomplete_tip);
		return info;
	}

	/**
	 * 
	 * 升级信息提示
	 * 
	 * @param context
	 * @param entity
	 * @param isWifiNet
	 */
	private static String getUpdateVersionMessage(Context context, VersionEntity entity, boolean isWifiNet) {
		String message = "";
		try {
			if (! isWifiNet) {
				message += context.getString(R.string.str_upgrade_3g_tip) + "\n";
			}
			message += context.getString(R.string.str_upgrade_confirm_prefix) + "\n";
			// Release notes are '#'-separated, so "a#b" becomes the two lines "1、a" and "2、b".
			String[] infos = entity.getDescription().split("#");
			for (int i = 0; i < infos.length; i++) {
				message += (i + 1) + "、" + infos[i] + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	public static DownloadEntity getDownloadEntityFromDb(Context context, VersionEntity entity) {
		DownloadDao downloadDao = new DownloadDao(context);
		DownloadEntity downloadEntity = downloadDao.getDownloadEntityByUrl(entity.getUpdateUrl());
		return downloadEntity;
	}

	/**
	 * 生成DownloadEntity
	 * 
	 * @param context
	 * @param versionEntity
	 */
	public static DownloadEntity generateDownloadEntity(Context context, VersionEntity versionEntity) {
		DownloadEntity downloadEntity = new DownloadEntity();
		if (versionEntity.getUpdateUrl().endsWith(".apk")) {
			downloadEntity.setUrl(versionEntity.getUpdateUrl());
		} else if (versionEntity.getUpdateUrl().endsWith(File.separator)) { 
			downloadEntity.setUrl(versionEntity.getUpdateUrl() + context.getString(R.string.str_upgrade_file_name));
		} else {
			downloadEntity.setUrl(versionEntity.getUpdateUrl() + File.separator + context.getString(R.string.str_upgrade_file_name));
		}
		// Package type 1 saves as the patch file and 0 as the full upgrade file. Any other type
		// leaves no save name set.
		if(versionEntity.getPackageType() == 1){
			downloadEntity.setSaveFileName("txtwlaunchercachePatch.apk");
		} else if (versionEntity.getPackageType() == 0) {
			downloadEntity.setSaveFileName("txtwlauncherUpgrade.apk");
		}
		
		downloadEntity.setIsMemory(1);
		downloadEntity.setDisplayName(context.getString(R.string.str_upgrade_confirm_title));
		downloadEntity.setTaskType(1);
		return downloadEntity;
	}
	
	/**
	 * Synchronized, and the flag is cleared before the push upgrade starts, so concurrent callers
	 * trigger it at most once per flag set.
	 */
	public static synchronized void restartVersionUpgrade(Context context, String macId) {
		boolean upstartStatus = getRestartUpgradeStatus(context);
		if(upstartStatus){
			setRestartUpgradeStatus(context, false);
			VersionUpgradeQuick.versionUpgradeInPush(context, macId);
		}
	}
	
	public static void setRestartUpgradeStatus(Context context, boolean restartStatus){
		SharedPreferenceUtil.setBooleanValue(context, "upgradeInfo", RESTART_STATUS, restartStatus);
	}
	
	public static boolean getRestartUpgradeStatus(Context context){
		boolean restartStatus = false;
		restartStatus =SharedPreferenceUtil.getBoolean(context, "upgradeInfo", RESTART_STATUS, false);
		return restartStatus;
	}
	
	/**
	 * 判断某个服务是否开启
	 * 
	 * @param mContext
	 * @return true 'services is running' false 'services not running'
	 */
	public static boolean checkServiceIsStarted( Context mContext,
			String serviceName ) {
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices( 99 );
		if ( runningService.size() > 0 ) {
			for ( int i = 0; i < runningService.size(); i++ ) {
				if ( runningService.get( i ).service.getClassName().equals(
						serviceName ) ) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
