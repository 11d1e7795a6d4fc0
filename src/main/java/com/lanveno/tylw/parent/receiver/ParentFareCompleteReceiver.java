/*
 * Reacts only to its own action string by asking both manage screens to refresh their fare title
 * through their static reflashFreeTitle callback fields. Either field may be null, so each is
 * checked before use, and any other action is ignored.
 */
package com.lanveno.tylw.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.activity.ParentManageActivity;

public class ParentFareCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver".equals(action)) {
			if (ParentDeviceManageActivity.reflashFreeTitle != null) {
				ParentDeviceManageActivity.reflashFreeTitle.reflashFreeTitle();
			}
			if (ParentManageActivity.reflashFreeTitle != null) {
				ParentManageActivity.reflashFreeTitle.reflashFreeTitle();
			}
		}
	}

}
