package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.HolidayNotifyControl;
import com.lanveno.tylw.parent.service.NotificationReactService;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.MessagePaths;
import standin.State;

/** The server's ads reach the home as notifications that open their link; holiday greetings open their page. */
public class NoticeTest extends AppTestBase {

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	private void waitForNotification(final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notification(id) != null;
			}
		});
	}

	@Test
	public void anAdNotificationOpensItsLinkAndReportsTheClick() throws Exception {
		final int ad = MessagePaths.addNotice(server.state(), State.PARENT_USER, "暑期特惠", "绿网会员五折", "http://www.lanveno.com/ad");
		// the home the login screen opens, its disclaimer accepted at an earlier start
		ParentConstantSharedPreference.setAgreement(app, true);
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		((EditText) login.findViewById(R.id.ed_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		launch(UserMainActivity.class, nextStarted(login));
		waitForNotification(ad);
		Notification shown = notification(ad);
		assertEquals("暑期特惠", shadowOf(shown).getContentTitle().toString());
		assertEquals("绿网会员五折", shadowOf(shown).getContentText().toString());

		// tapping it starts the service its intent names
		assertTrue(shadowOf(shown.contentIntent).isServiceIntent());
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		Robolectric.buildService(NotificationReactService.class, tapped).create().startCommand(0, 1);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.lanveno.com/ad", browser.getDataString());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MessagePaths.openedNotices(server.state(), State.PARENT_USER).equals(Arrays.asList(ad));
			}
		});
	}

	@Test
	public void aHolidayGreetingOpensItsPageOnce() throws Exception {
		final int greeting = MessagePaths.addNotice(server.state(), State.PARENT_USER, "中秋节快乐",
				"<html><head><title>花好月圆</title></head><body>祝您中秋快乐</body></html>", null);
		login();
		// as the old home does on each resume
		new HolidayNotifyControl().getHolidayNotifyInMainThread(app);
		waitForNotification(greeting);
		Notification shown = notification(greeting);
		assertEquals("中秋节快乐", shadowOf(shown).getContentTitle().toString());
		assertEquals("花好月圆", shadowOf(shown).getContentText().toString());

		NotifyDetailActivity page = launch(NotifyDetailActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
		assertEquals("中秋节快乐", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("祝您中秋快乐"));

		// the next resume shows only what came after it
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		int next = MessagePaths.addNotice(server.state(), State.PARENT_USER, "国庆节快乐",
				"<html><head><title>举国同庆</title></head><body>祝您国庆快乐</body></html>", null);
		new HolidayNotifyControl().getHolidayNotifyInMainThread(app);
		waitForNotification(next);
		assertNull(notification(greeting));
	}
}
