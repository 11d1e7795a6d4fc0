package com.melsarel.library.version.upgrade;

import android.content.Context;

/**
 * 版本升级的快捷入口
 */
public class VersionUpgradeQuick {

	/** 儿童端的包名 */
	private static final String CHILD_PACKAGE_NAME = "com.appwoo.txtw.activity";

	/**
	 * 家长端后台检查升级，不提示
	 */
	public static void versionUpgradeParentBackground(Context context, String deviceId) {
		new VersionUpgrade(context, VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE).startVersionUpgrade(false, deviceId);
	}

	/**
	 * 家长端手动检查升级，提示检查过程和结果
	 */
	public static void versionUpgradeParentFore(Context context, String deviceId) {
		new VersionUpgrade(context, VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE).startVersionUpgrade(true, deviceId);
	}

	/**
	 * 推送或恢复下载时检查升级，不提示；场景按当前应用是家长端还是儿童端
	 */
	public static void versionUpgradeInPush(Context context, String deviceId) {
		int scene = CHILD_PACKAGE_NAME.equals(context.getPackageName())
				? VersionUpgradeControl.SCENE_CHILD_VERSION_UPGRADE
				: VersionUpgradeControl.SCENE_PARENT_VERSION_UPGRADE;
		new VersionUpgrade(context, scene).startVersionUpgrade(false, deviceId);
	}
}
