/*
 * Stand-in for the device middleware SDK's service interface (ROM SDK, not available). The service
 * is bound by action ACTION; as with an AIDL interface, Stub is the service's binder and
 * Stub.asInterface(binder) gives the caller the interface. Only in-process binders are served here.
 */
package android.app;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMiddlewareService extends IInterface {

	/** action of the middleware service */
	String ACTION = "com.melsarel.lwmiddleware.action.MIDDLEWARE_SERVICE";
	String DESCRIPTOR = "android.app.IMiddlewareService";

	/** 0 off, 1 on, -1 failed */
	int getModuleState(int moduleId, String param);

	boolean setModuleState(int moduleId, int state, String param);

	boolean silentInstallPackage(String apkPath);

	boolean silentUninstallPackage(String packageName);

	boolean forceStopPackage(String packageName);

	/** className null: the whole application */
	boolean setApplicationEnabled(String packageName, String className, boolean enabled);

	boolean powerOff();

	boolean reboot();

	ComponentName getTopActivity();

	boolean formatStorage();

	boolean resetFactory();

	StatusBarNotifyList getStatusBarNotificationList();

	boolean clearOneNotify(int id, String packageName, String opPackageName);

	boolean clearSysLockPwd();

	/** The service's binder. */
	abstract class Stub extends Binder implements IMiddlewareService {

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** The interface behind a binder from onServiceConnected, or null. */
		public static IMiddlewareService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IMiddlewareService ? (IMiddlewareService) local : null;
		}
	}
}
