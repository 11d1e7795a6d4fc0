/*
 * Repeatedly brings up the system installer for a cached upgrade APK until that file no longer
 * qualifies for installation. beginMandatoryUpdateTask starts one shared static Timer and task
 * (first run after 1 s, then every 2 s), and only if none is running. On each tick the task either
 * stops everything through cancelMandatoryUpdateTask or calls popupInstallApplication. The static
 * timer fields are the only state, and they are shared by every caller.
 */
package com.melsarel.library.version.upgrade;

import android.content.Context;

import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.MyPackageManagerUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FocusMandatory {
	
	private static Timer mMandatoryUpdateTimer = null;
	private static MandatoryUpdateTask mMandatoryUpdateTask = null;

	private static final int DELAY_MANDATORY_UPDATE_TASK = 1000;
	private static final int PERIOD_MANDATORY_UPDATE_TASK = 1000 * 2;
	
	public static void beginMandatoryUpdateTask(Context context) {
		// The null check makes repeated calls no-ops while a timer exists; a new timer can start
		// only after cancelMandatoryUpdateTask has cleared this field.
		if (mMandatoryUpdateTimer == null) {
			mMandatoryUpdateTimer = new Timer();
			mMandatoryUpdateTask = new MandatoryUpdateTask(context);
			mMandatoryUpdateTimer.schedule(mMandatoryUpdateTask,
					DELAY_MANDATORY_UPDATE_TASK,
					PERIOD_MANDATORY_UPDATE_TASK);
		}
	}

	private static void cancelMandatoryUpdateTask() {
		if (mMandatoryUpdateTimer != null) {
			mMandatoryUpdateTimer.purge();
			mMandatoryUpdateTask.cancel();
			// Clearing the reference is what lets a later beginMandatoryUpdateTask call schedule a
			// fresh task.
			mMandatoryUpdateTimer = null;
		}
	}

	private static boolean willCancelMandatoryUpdate(Context context) {
		// Defaults to stopping. It returns false only when the cached file exists, has no
		// signature conflict, and compareVersionNameWithApkFile returns true.
		boolean ret = true;
		File file = new File(VersionUpgradeUtil.getCacheFilePath(context));
		if (file.exists()) {
			// On a conflict the user gets a short toast, and ret stays true, so the caller stops
			// the periodic task.
			if (MyPackageManagerUtils.hasSignatrueConflict(context, file.getAbsolutePath())) {
				VersionUpgradeControl.writeLogMessage("安装文件签名冲突,无法强制安装");
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_upgrade_signature_conflict));
			}else if(ApplicationVersionUtils.compareVersionNameWithApkFile(context, file.getAbsolutePath())){
				ret = false;
			}
		}
		return ret;
	}

	private static boolean dontPopupInstallApplication(Context context) {
		// Compares the top activity name case-insensitively against three package-installer
		// screens. If one of them is already showing, the installer is not launched again on the
		// next 2-second tick.
		String currentActivity = LibCommonUtil.getTopActivity(context);
		if(currentActivity.equalsIgnoreCase("com.android.packageinstaller.PackageInstallerActivity") || currentActivity.equalsIgnoreCase("com.android.packageinstaller.InstallAppProgress") || currentActivity.equalsIgnoreCase("com.android.packageinstaller.UninstallAppProgress")){
			return true;
		}
		return false;
	}
	
	private static void popupInstallApplication(Context context){
		if(!dontPopupInstallApplication(context)){
			LibCommonUtil.installApplicationByApkFile(context, VersionUpgradeUtil.getCacheFilePath(context));
		}
	}
	
	/****************************************************/
	/****************************************************/
	/*             mandatory update task                */
	/****************************************************/
	/****************************************************/
	private static class MandatoryUpdateTask extends TimerTask {

		private Context mContext = null;

		public MandatoryUpdateTask(Context context) {
			this.mContext = context;
		}

		@Override
		public void run() {
			// A null context also stops the task, because no file or activity checks can run
			// without it.
			if (mContext == null || willCancelMandatoryUpdate(mContext)) {
				cancelMandatoryUpdateTask();
			} else {
				popupInstallApplication(mContext);
			}
		}
	}

}
