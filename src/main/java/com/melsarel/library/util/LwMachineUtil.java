package com.melsarel.library.util;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.library.receiver.LwMachineReceive;

/**
 * Silent install / uninstall on the LW machine: the request is broadcast to the 辅助宝 system
 * helper, which answers with LwMachineReceive.installAppCompleteAction / deleteAppCompleteAction.
 */
public class LwMachineUtil {

	public static void installApp(Context context, String apkFilePath, String packageName) {
		// Marked as installing until LwMachineReceive gets the install result.
		LibDownloadUtil.sAppInSilentInstall.put(packageName, apkFilePath);
		Intent intent = new Intent(LwMachineReceive.installAppAction);
		intent.putExtra("apkFilePath", apkFilePath);
		intent.putExtra("packageName", packageName);
		sendToLwMachine(context, intent);
	}

	public static void uninstallApp(Context context, String packageName) {
		Intent intent = new Intent(LwMachineReceive.deleteAppAction);
		intent.putExtra("packageName", packageName);
		sendToLwMachine(context, intent);
	}

	/** Implicit broadcasts no longer reach manifest receivers, so each helper package is named. */
	private static void sendToLwMachine(Context context, Intent intent) {
		String[] packages = {CustomMachineUtil.LW_MACHINE_LIB_PACKAGE, CustomMachineUtil.LW_MIDDLEWARE_PACKAGE};
		for (String pkg : packages) {
			if (ApplicationManageUtil.checkIsIntalledByPkgName(context, pkg)) {
				Intent target = new Intent(intent);
				target.setPackage(pkg);
				context.sendBroadcast(target);
			}
		}
	}
}
