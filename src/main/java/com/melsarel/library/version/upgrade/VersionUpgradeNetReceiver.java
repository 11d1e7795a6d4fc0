/*
 * Handles connectivity-change broadcasts; when a network is available, it asks VersionUpgradeUtil
 * to restart the version upgrade, passing this device's ID.
 */
package com.melsarel.library.version.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.library.util.PhoneInfoUtil;

/**
 * 功能 ：网络状态改变监听类
 */
public class VersionUpgradeNetReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts with any other action are ignored.
		if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// a download cut off by the network goes on
				VersionUpgradeUtil.restartVersionUpgrade(context, PhoneInfoUtil.getDeviceID(context));
			}
		}
	}
	
}
