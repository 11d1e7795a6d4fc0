package com.melsarel.library.version.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsarel.library.activity.VersionUpgradeActivity;
import com.melsarel.library.entity.VersionEntity;

/**
 * 升级确认界面
 */
public class VersionUpgradeUI {

	/**
	 * 打开升级确认页面；确认后由显示它的control开始下载
	 */
	public static void showVersionUpgradeDialog(Context context, final VersionUpgradeControl control, VersionEntity versionEntity) {
		VersionUpgradeActivity.mStartVersionUpgradeInterface = new VersionUpgradeActivity.StartVersionUpgradeInterface() {

			@Override
			public void onStart(VersionEntity entity) {
				control.beginDownloadTask(entity);
			}
		};
		Intent intent = new Intent(context, VersionUpgradeActivity.class);
		intent.putExtra(VersionUpgradeActivity.INTENT_KEY_VERSION_ENTITY, versionEntity);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
