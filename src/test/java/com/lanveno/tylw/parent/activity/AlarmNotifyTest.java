package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.AlarmNotifyFactory;
import com.lanveno.tylw.parent.factory.SoftBlackPcFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseUltraAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import standin.MessagePaths;
import standin.SoftPaths;
import standin.State;
import standin.UsageRecordPaths;
import standin.WebPaths;

/** The child's alarm messages reach the parent on the home's timer, with their details. */
public class AlarmNotifyTest extends AppTestBase {

	private static final int MOBILE = 1001;
	private static final int PC = 1002;

	private UserMainActivity home;

	/** The clock's zone back; the home of this test off the minute ticks (its statics outlive the test in this JVM). */
	@After
	public void resetClock() {
		System.clearProperty("user.timezone");
		TimeZone.setDefault(null);
		SystemTimeTickReceiver.clearListener();
	}

	/** Logs in on the login screen and opens the home it starts (its disclaimer accepted at an earlier start). */
	private void openHome() throws Exception {
		ParentConstantSharedPreference.setAgreement(app, true);
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		((EditText) login.findViewById(R.id.ed_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		home = launch(UserMainActivity.class, nextStarted(login));
		// its start asks for new messages once
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MessagePaths.polls(server.state(), State.PARENT_USER) > 0;
			}
		});
		settle(1000);
	}

	/**
	 * Sets the device clock's zone so that the minute now is (or is not) a multiple of three, the
	 * minutes on which the home polls.
	 */
	private static void clockAtMinuteOfThree(boolean onIt) throws InterruptedException {
		if (System.currentTimeMillis() % 60000 > 45000) {
			Thread.sleep(60000 - System.currentTimeMillis() % 60000 + 200);
		}
		int minute = (int) (System.currentTimeMillis() / 60000 % 60);
		int shift = ((onIt ? 0 : 1) - minute % 3 + 3) % 3;
		System.setProperty("user.timezone", "GMT+00:0" + shift);
		TimeZone.setDefault(null);
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void newWarningsReachANotificationAndTheListOnTheTimerTick() throws Exception {
		openHome();
		assertNull(notification(102));
		MessagePaths.childWarns(server.state(), MOBILE, MessagePaths.TYPE_BOOT, "", "", State.now());
		// one the child's phone had kept since five days ago
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String old = format.format(new Date(System.currentTimeMillis() - 5 * 24 * 3600 * 1000L));
		MessagePaths.childWarns(server.state(), PC, MessagePaths.TYPE_SHUTDOWN, "", "", old);

		// the home polls on every third minute only
		int polls = MessagePaths.polls(server.state(), State.PARENT_USER);
		clockAtMinuteOfThree(false);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		settle(1500);
		assertEquals(polls, MessagePaths.polls(server.state(), State.PARENT_USER));
		assertNull(notification(102));

		Notification shown = tickWithNews();
		assertEquals(app.getString(R.string.str_more_alarm_notify), shadowOf(shown).getContentText().toString());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(AlarmNotifyActivity.class.getName(), opens.getComponent().getClassName());

		// the side menu's messages row lists the new one; what is older than three days is dropped
		List<String> rows = rows(openList());
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("小明的手机") && rows.get(0).contains("开机"));
	}

	@Test
	public void siteWarningOpensItsDetailWhereTheSiteIsBlocked() throws Exception {
		UsageRecordPaths.visit(server.state(), MOBILE, "http://www.game.com/index", "游戏网", "游戏", State.now(), 120);
		MessagePaths.childWarns(server.state(), MOBILE, MessagePaths.TYPE_WEBSITE, "", "www.game.com", State.now());
		openHome();
		AlarmNotifyActivity list = openList();
		assertEquals(1, rows(list).size());

		WebsiteDetailActivity detail = launch(WebsiteDetailActivity.class, openDetail(list, 0));
		pressWhenShowing(detail, R.string.str_pc_record_btn_addlimit, R.string.str_pc_record_btn_removelimit);
		assertEquals("www.game.com", text(detail, R.id.tv_url));
		assertEquals("游戏网", text(detail, R.id.tv_name));
		assertEquals(app.getString(R.string.str_stop), text(detail, R.id.tv_current_user_state));
		assertEquals(Arrays.asList("www.game.com"), WebPaths.urls(server.state(), MOBILE, false));
	}

	@Test
	public void programWarningsOpenThePcOrMobileDetailWhereTheProgramIsAllowedOrBlocked() throws Exception {
		int qq = SoftPaths.addPcRecord(server, PC, "QQ游戏", "qqgame.exe", 1, State.now());
		int game = SoftPaths.addMobileApp(server, MOBILE, "王者荣耀", "com.tencent.tmgp.sgame", "游戏");
		openHome();
		new SoftBlackPcFactory().addSoft(app, 0, String.valueOf(qq), PC);
		MessagePaths.childWarns(server.state(), PC, MessagePaths.TYPE_SOFT, "QQ游戏", "qqgame.exe", State.now());
		MessagePaths.childWarns(server.state(), MOBILE, MessagePaths.TYPE_SOFT, "王者荣耀", "com.tencent.tmgp.sgame", State.now());
		tickWithNews();
		AlarmNotifyActivity list = openList();
		assertEquals(2, rows(list).size());

		// the PC's program is on its black list: the detail takes it off
		Intent intent = openDetail(list, rowOf(list, "QQ游戏"));
		assertEquals(SoftDetailPcActivity.class.getName(), intent.getComponent().getClassName());
		SoftDetailPcActivity pc = launch(SoftDetailPcActivity.class, intent);
		pressWhenShowing(pc, R.string.str_pc_record_btn_removelimit, R.string.str_pc_record_btn_addlimit);
		assertEquals("qqgame.exe", text(pc, R.id.tv_process));
		assertTrue(SoftPaths.pcBlackList(server, PC).isEmpty());

		// the phone's app is allowed: the detail forbids it
		intent = openDetail(list, rowOf(list, "王者荣耀"));
		assertEquals(SoftDetailMobileActivity.class.getName(), intent.getComponent().getClassName());
		SoftDetailMobileActivity mobile = launch(SoftDetailMobileActivity.class, intent);
		pressWhenShowing(mobile, R.string.str_pc_record_btn_addlimit, R.string.str_pc_record_btn_removelimit);
		assertEquals("王者荣耀", text(mobile, R.id.tv_name));
		assertEquals(0, SoftPaths.mobileApp(server, MOBILE, game).get("audit_flag"));
	}

	@Test
	public void deletingOneAndDeletingAllEmptyTheListAndTheServer() throws Exception {
		MessagePaths.childWarns(server.state(), MOBILE, MessagePaths.TYPE_BOOT, "", "", State.now());
		MessagePaths.childWarns(server.state(), PC, MessagePaths.TYPE_SHUTDOWN, "", "", State.now());
		MessagePaths.childWarns(server.state(), PC, MessagePaths.TYPE_BOOT, "", "", State.now());
		openHome();
		final AlarmNotifyActivity list = openList();
		assertEquals(3, rows(list).size());

		// one message: its dialog's delete
		((RecyclerView) list.findViewById(R.id.list_general)).getChildAt(rowOf(list, "关机")).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.str_delete)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 2;
			}
		});
		assertEquals(1, MessagePaths.warnIds(server.state(), PC).size());

		// all: the delete button and its confirmation
		list.findViewById(list.getActBtnResId()).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.str_submit)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).isEmpty();
			}
		});
		assertTrue(MessagePaths.warnIds(server.state(), MOBILE).isEmpty() && MessagePaths.warnIds(server.state(), PC).isEmpty());
		MultiStateView state = (MultiStateView) list.findViewById(R.id.base_view);
		assertEquals(View.VISIBLE, state.getView(2).getVisibility());
		list.findViewById(list.getActBtnResId()).performClick();
		assertEquals(app.getString(R.string.str_message_empty), ShadowToast.getTextOfLatestToast());

		// nothing deleted comes back on the next poll, only what is new
		MessagePaths.childWarns(server.state(), MOBILE, MessagePaths.TYPE_SHUTDOWN, "", "", State.now());
		String news = shadowOf(tickWithNews()).getContentText().toString();
		assertTrue(news, news.contains("小明的手机") && news.contains("关机"));
		List<String> rows = rows(openList());
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).endsWith(news));
	}

	@Test
	public void aMessageDeletedOnAnotherPhoneHasNoDetailAndLeavesOnTheNextPoll() throws Exception {
		int warnId = MessagePaths.childWarns(server.state(), MOBILE, MessagePaths.TYPE_WEBSITE, "", "www.game.com", State.now());
		openHome();
		// the parent's other phone deletes it
		new AlarmNotifyFactory().deleteAlarmNotify(app, String.valueOf(warnId));
		AlarmNotifyActivity list = openList();
		WebsiteDetailActivity detail = launch(WebsiteDetailActivity.class, openDetail(list, 0));
		final TextView info = (TextView) detail.findViewById(R.id.tv_info);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.str_no_detail).equals(info.getText().toString());
			}
		});
		assertEquals("该提醒已被删除", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_add).performClick(); // with no detail the button does nothing

		tick();
		final AlarmNotifyActivity again = openList();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				again.loadLocalAlarmNotify();
				return rows(again).isEmpty();
			}
		});
	}

	@Test
	public void aClockChangeArmsTheMinuteAlarmAndTheServerTimeIsFetchedAgainEvery36Ticks() throws Exception {
		openHome();
		MessagePaths.childWarns(server.state(), PC, MessagePaths.TYPE_BOOT, "", "", State.now());
		clockAtMinuteOfThree(false);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 55000);

		// the minute ticks stop (the phone sleeps); two minutes on, the alarm polls in their place
		LibConstantSharedPreference.setPreTimetickTimemillis(app, System.currentTimeMillis() - 120000);
		clockAtMinuteOfThree(true);
		int polls = MessagePaths.polls(server.state(), State.PARENT_USER);
		alarm.operation.send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notification(102) != null;
			}
		});
		assertEquals(polls + 1, MessagePaths.polls(server.state(), State.PARENT_USER));
		assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);

		// the server time the app keeps is fetched again within 36 ticks
		LibConstantSharedPreference.setServiceTime(app, "2000-01-01 00:00:00");
		clockAtMinuteOfThree(false);
		for (int i = 0; i < 36; i++) {
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !LibConstantSharedPreference.getServiceTime(app).startsWith("2000");
			}
		});
		long drift = LibCommonUtil.getServiceTimeOfLocal(app).getTime() - System.currentTimeMillis();
		assertTrue(String.valueOf(drift), Math.abs(drift) < 60000);
	}

	/** The home's minute tick on a minute it polls; waits until it has asked the server. */
	private void tick() throws Exception {
		clockAtMinuteOfThree(true);
		final int polls = MessagePaths.polls(server.state(), State.PARENT_USER);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MessagePaths.polls(server.state(), State.PARENT_USER) > polls;
			}
		});
		settle(1000);
	}

	/** A tick that brings new messages: waits for their notification. */
	private Notification tickWithNews() throws Exception {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(102);
		tick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notification(102) != null;
			}
		});
		return notification(102);
	}

	/** Opens the message list from the home's side menu. */
	private AlarmNotifyActivity openList() throws Exception {
		home.findViewById(R.id.rl_menu_msg).performClick();
		AlarmNotifyActivity list = launch(AlarmNotifyActivity.class, nextStarted(home));
		final BaseUltraAdapter<?> adapter = (BaseUltraAdapter<?>) ((RecyclerView) list.findViewById(R.id.list_general)).getAdapter();
		// read from the local store: all loaded
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getLoadState() == 3;
			}
		});
		return list;
	}

	/** Opens the row's message and taps its text; returns the detail screen it starts. */
	private Intent openDetail(AlarmNotifyActivity list, int row) throws Exception {
		RecyclerView view = (RecyclerView) list.findViewById(R.id.list_general);
		view.getChildAt(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).performClick();
		return nextStarted(list);
	}

	/** Waits for the detail's button to read the first text, presses it and waits for the second. */
	private void pressWhenShowing(Activity detail, int before, final int after) throws Exception {
		final TextView button = (TextView) detail.findViewById(R.id.btn_add);
		final String first = app.getString(before);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.equals(button.getText().toString());
			}
		});
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(after).equals(button.getText().toString());
			}
		});
	}

	private static int rowOf(AlarmNotifyActivity list, String part) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(part)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + part + " in " + rows);
	}

	/** Clicks the view of the dialog showing the text. */
	private static boolean clickText(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (text.equals(((TextView) view).getText().toString())) {
				return view.performClick();
			}
		}
		return false;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> rows(AlarmNotifyActivity list) {
		RecyclerView view = (RecyclerView) list.findViewById(R.id.list_general);
		view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 360, 600);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			TextView text = (TextView) view.getChildAt(i).findViewById(R.id.tv_content);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}
}
