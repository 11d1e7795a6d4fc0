package com.melsarel.middleware.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.IMiddlewareService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import com.lanveno.tylw.parent.AppTestBase;
import com.melsarel.lwmiddleware.MiddlewareService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The middleware demo binds the device's middleware service, and each of its rows asks it something. */
public class MiddlewareDemoTest extends AppTestBase {

	private static final String DEMO_PKG = "com.two359media.animationsample";

	private MiddlewareService service;
	private ActivityController<DemoActivity> controller;
	private ListView list;

	@Before
	public void bindableService() {
		// the system serves the middleware's action with this service
		service = Robolectric.setupService(MiddlewareService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MiddlewareService.class),
				service.onBind(new Intent(IMiddlewareService.ACTION)));
		controller = Robolectric.buildActivity(DemoActivity.class).setup();
		list = controller.get().getListView();
	}

	@After
	public void closeDemo() {
		controller.destroy(); // unbinds
	}

	@Test
	public void eachRowRunsThroughTheService() throws Exception {
		assertEquals(1, list.getCount());
		click(0);
		assertEquals(41, list.getCount());
		assertEquals("WiFi=ON", row(1));

		assertEquals("Action - WiFi - Succeed", click(1));
		assertEquals("WiFi=OFF", row(1));
		assertTrue(service.requests().contains("setModuleState 1 0"));

		File apk = new File(Environment.getExternalStorageDirectory(), "demo.apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[] { 'P', 'K', 3, 4 });
		out.close();
		PackageManager pm = app.getPackageManager();
		assertEquals("Install-" + apk.getPath(), click(29));
		assertEquals(1, pm.getPackageInstaller().getAllSessions().size());
		assertEquals("Uninstall-" + DEMO_PKG, click(30));
		assertNotNull(Shadows.shadowOf(pm.getPackageInstaller()).getLastUninstalledStatusReceiver(DEMO_PKG));
		assertEquals("Stop App-" + DEMO_PKG, click(31));
		PackageInfo demoApp = new PackageInfo(); // the demo app on the device
		demoApp.packageName = DEMO_PKG;
		demoApp.applicationInfo = new ApplicationInfo();
		demoApp.applicationInfo.packageName = DEMO_PKG;
		Shadows.shadowOf(pm).installPackage(demoApp);
		assertEquals("Disable App-" + DEMO_PKG, click(32));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(DEMO_PKG));
		assertEquals("Enable App-" + DEMO_PKG, click(33));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(DEMO_PKG));
		click(34);
		click(35);

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = controller.get().getComponentName();
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		assertEquals(DemoActivity.class.getName() + "@" + app.getPackageName(), click(36));
		assertEquals("Start Format Storage", click(37));
		assertEquals("Start ResetFactory", click(38));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(7, new Notification());
		assertEquals("Notify Ids-7@" + app.getPackageName() + ",", click(39));
		assertEquals("Clear One Notify", click(40));
		assertEquals(0, notifications.getActiveNotifications().length);

		assertEquals("[getModuleState 1, setModuleState 1 0, silentInstallPackage " + apk.getPath()
				+ ", silentUninstallPackage " + DEMO_PKG + ", forceStopPackage " + DEMO_PKG
				+ ", setApplicationEnabled " + DEMO_PKG + " null false, setApplicationEnabled " + DEMO_PKG
				+ " null true, powerOff, reboot, getTopActivity, formatStorage, getModuleState 27, resetFactory,"
				+ " getStatusBarNotificationList, getStatusBarNotificationList, clearOneNotify 7 "
				+ app.getPackageName() + "]", service.requests().subList(28, service.requests().size()).toString());
	}

	@Test
	public void resetFactoryWaitsForItsModule() throws Exception {
		click(0);
		assertEquals("Action - 允许恢复出厂设置 - Succeed", click(27));
		assertEquals("允许恢复出厂设置=OFF", row(27));
		assertEquals("Reset Factory Not Allowed", click(38));
		assertFalse(service.requests().contains("resetFactory"));
	}

	/** Taps a row as the user does; returns the tip it shows (or null). */
	private String click(int position) {
		int toasts = ShadowToast.shownToastCount();
		Shadows.shadowOf(list).performItemClick(position);
		idle();
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	private String row(int position) {
		return (String) list.getItemAtPosition(position);
	}
}
