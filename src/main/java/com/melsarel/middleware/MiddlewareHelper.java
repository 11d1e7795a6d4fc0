package com.melsarel.middleware;

import android.app.IMiddlewareService;
import android.app.StatusBarNotifyList;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

/**
 * Binds the device middleware's service (the one answering IMiddlewareService.ACTION) and calls it.
 * While the service is not bound the calls fail: -1, false or null.
 */
public class MiddlewareHelper {

	/** Told when the middleware service is bound and unbound. */
	public interface IBindCallback {
		void onBinded(ComponentName className, IBinder service);

		void onUnBinded(ComponentName className);
	}

	private static MiddlewareHelper sSingleton;

	private Context mContext;
	private IBindCallback mCallback;
	private IMiddlewareService mService;
	private ComponentName mComponent;

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mComponent = name;
			mService = IMiddlewareService.Stub.asInterface(service);
			if (mCallback != null) {
				mCallback.onBinded(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			if (mCallback != null) {
				mCallback.onUnBinded(name);
			}
		}
	};

	public static synchronized MiddlewareHelper getSingleton() {
		if (sSingleton == null) {
			sSingleton = new MiddlewareHelper();
		}
		return sSingleton;
	}

	/** Binds the middleware service; callback hears when it is bound. */
	public static void init(Context context, IBindCallback callback) {
		MiddlewareHelper helper = getSingleton();
		helper.mCallback = callback;
		helper.bind(context.getApplicationContext());
	}

	private void bind(Context context) {
		Intent intent = new Intent(IMiddlewareService.ACTION);
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		if (info == null) {
			return;
		}
		intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		if (context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mContext = context;
		}
	}

	/** Unbinds the service if bound and tells the callback. */
	public void unBind() {
		if (mContext == null) {
			return;
		}
		mContext.unbindService(mConnection);
		mContext = null;
		mService = null;
		if (mCallback != null) {
			mCallback.onUnBinded(mComponent);
		}
	}

	/**
	 * Turns a module off when it is on and on when it is off.
	 * @return 0 now off, 1 now on, -1 failed
	 */
	public int switchModuleState(int moduleId) {
		int state = getModuleState(moduleId, null);
		if (state == -1) {
			return -1;
		}
		int target = state == 1 ? 0 : 1;
		return setModuleState(moduleId, target, null) ? target : -1;
	}

	public boolean setModuleState(int moduleId, int state, String param) {
		return mService != null && mService.setModuleState(moduleId, state, param);
	}

	/** @return 0 off, 1 on, -1 failed */
	public int getModuleState(int moduleId, String param) {
		return mService == null ? -1 : mService.getModuleState(moduleId, param);
	}

	public boolean silentInstallPackage(String apkPath) {
		return mService != null && mService.silentInstallPackage(apkPath);
	}

	public boolean silentUninstallPackage(String packageName) {
		return mService != null && mService.silentUninstallPackage(packageName);
	}

	public boolean forceStopPackage(String packageName) {
		return mService != null && mService.forceStopPackage(packageName);
	}

	/** className null: the whole application */
	public boolean setApplicationEnabled(String packageName, String className, boolean enabled) {
		return mService != null && mService.setApplicationEnabled(packageName, className, enabled);
	}

	public boolean powerOff() {
		return mService != null && mService.powerOff();
	}

	public boolean reboot() {
		return mService != null && mService.reboot();
	}

	public ComponentName getTopActivity() {
		return mService == null ? null : mService.getTopActivity();
	}

	public boolean formatStorage() {
		return mService != null && mService.formatStorage();
	}

	public boolean resetFactory() {
		return mService != null && mService.resetFactory();
	}

	public StatusBarNotifyList getStatusBarNotificationList() {
		return mService == null ? null : mService.getStatusBarNotificationList();
	}

	public boolean clearOneNotify(int id, String packageName, String opPackageName) {
		return mService != null && mService.clearOneNotify(id, packageName, opPackageName);
	}

	public boolean clearSysLockPwd() {
		return mService != null && mService.clearSysLockPwd();
	}
}
