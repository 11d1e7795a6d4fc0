/*
 * Stand-in for the device middleware's system service (the ROM's com.melsarel.lwmiddleware, not
 * available). It binds by IMiddlewareService.ACTION and records every request (requests()). Module
 * states are kept in the service's memory (unset modules are on); packages are installed and uninstalled through
 * Android's PackageInstaller, stopped through ActivityManager and enabled through PackageManager;
 * reboot goes to PowerManager; the notifications are this app's own. Power off, format, factory
 * reset and clearing the lock password are only recorded.
 */
package com.melsarel.lwmiddleware;

import android.app.ActivityManager;
import android.app.IMiddlewareService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.StatusBarNotificationEntity;
import android.app.StatusBarNotifyList;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiddlewareService extends Service {

	/** action of the install / uninstall results (nobody listens; the requests are recorded) */
	private static final String ACTION_PACKAGE_RESULT = "com.melsarel.lwmiddleware.action.PACKAGE_RESULT";

	private final List<String> mRequests = new ArrayList<String>();
	private final Map<Integer, Integer> mModuleStates = new HashMap<Integer, Integer>();

	/** The requests made so far to this service, e.g. "setModuleState 1 0", "silentUninstallPackage com.x". */
	public List<String> requests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	private void record(String request) {
		synchronized (mRequests) {
			mRequests.add(request);
		}
	}

	private final IMiddlewareService.Stub mBinder = new IMiddlewareService.Stub() {

		@Override
		public int getModuleState(int moduleId, String param) {
			record("getModuleState " + moduleId);
			synchronized (mModuleStates) {
				Integer state = mModuleStates.get(moduleId);
				return state == null ? 1 : state;
			}
		}

		@Override
		public boolean setModuleState(int moduleId, int state, String param) {
			record("setModuleState " + moduleId + " " + state);
			if (state != 0 && state != 1) {
				return false;
			}
			synchronized (mModuleStates) {
				mModuleStates.put(moduleId, state);
			}
			return true;
		}

		@Override
		public boolean silentInstallPackage(String apkPath) {
			record("silentInstallPackage " + apkPath);
			File apk = new File(apkPath);
			if (!apk.isFile()) {
				return false;
			}
			PackageInstaller installer = getPackageManager().getPackageInstaller();
			try {
				int sessionId = installer.createSession(
						new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
				PackageInstaller.Session session = installer.openSession(sessionId);
				InputStream in = new FileInputStream(apk);
				OutputStream out = session.openWrite("base.apk", 0, apk.length());
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				session.fsync(out);
				in.close();
				out.close();
				session.commit(resultReceiver());
				session.close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public boolean silentUninstallPackage(String packageName) {
			record("silentUninstallPackage " + packageName);
			getPackageManager().getPackageInstaller().uninstall(packageName, resultReceiver());
			return true;
		}

		@Override
		public boolean forceStopPackage(String packageName) {
			record("forceStopPackage " + packageName);
			((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
			return true;
		}

		@Override
		public boolean setApplicationEnabled(String packageName, String className, boolean enabled) {
			record("setApplicationEnabled " + packageName + " " + className + " " + enabled);
			int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			try {
				if (className == null) {
					getPackageManager().setApplicationEnabledSetting(packageName, state, 0);
				} else {
					getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, className), state, 0);
				}
				return true;
			} catch (IllegalArgumentException e) {
				return false;
			} catch (SecurityException e) {
				return false;
			}
		}

		@Override
		public boolean powerOff() {
			record("powerOff");
			return true;
		}

		@Override
		public boolean reboot() {
			record("reboot");
			try {
				((PowerManager) getSystemService(POWER_SERVICE)).reboot(null);
				return true;
			} catch (SecurityException e) {
				return false;
			}
		}

		@Override
		public ComponentName getTopActivity() {
			record("getTopActivity");
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
					.getRunningTasks(1);
			return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
		}

		@Override
		public boolean formatStorage() {
			record("formatStorage");
			return true;
		}

		@Override
		public boolean resetFactory() {
			record("resetFactory");
			return true;
		}

		@Override
		public StatusBarNotifyList getStatusBarNotificationList() {
			record("getStatusBarNotificationList");
			List<StatusBarNotificationEntity> list = new ArrayList<StatusBarNotificationEntity>();
			for (StatusBarNotification notification : notificationManager().getActiveNotifications()) {
				list.add(new StatusBarNotificationEntity(notification.getId(), notification.getPackageName()));
			}
			return new StatusBarNotifyList(list);
		}

		@Override
		public boolean clearOneNotify(int id, String packageName, String opPackageName) {
			record("clearOneNotify " + id + " " + packageName);
			if (!getPackageName().equals(packageName)) {
				return false;
			}
			notificationManager().cancel(id);
			return true;
		}

		@Override
		public boolean clearSysLockPwd() {
			record("clearSysLockPwd");
			return true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	private IntentSender resultReceiver() {
		Intent intent = new Intent(ACTION_PACKAGE_RESULT).setPackage(getPackageName());
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_MUTABLE).getIntentSender();
	}
}
