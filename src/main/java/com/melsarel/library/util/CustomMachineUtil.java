package com.melsarel.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.melsarel.base.utils.application.ApplicationManageUtil;

/**
 * 定制机判断: a custom machine is a phone that carries this software in its firmware. The LW machine
 * (辅助宝) is the custom machine whose system helper (see LwMachineReceive) installs, uninstalls
 * and controls apps for us; any other phone where this app is a system app is an ordinary custom
 * machine.
 */
public class CustomMachineUtil {

	/** 辅助宝 system helper packages */
	public static final String LW_MACHINE_LIB_PACKAGE = "com.melsarel.lwmachine.lib";
	public static final String LW_MIDDLEWARE_PACKAGE = "com.melsarel.lwmiddleware";

	public static boolean isLwMachine(Context context) {
		return ApplicationManageUtil.checkIsIntalledByPkgName(context, LW_MACHINE_LIB_PACKAGE)
				|| ApplicationManageUtil.checkIsIntalledByPkgName(context, LW_MIDDLEWARE_PACKAGE);
	}

	/** This app is built into the system image, and the phone is not an LW machine. */
	public static boolean isOrdinaryCustomMachine(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !isLwMachine(context);
	}

	public static boolean isCustomMachine(Context context) {
		return isLwMachine(context) || isOrdinaryCustomMachine(context);
	}
}
