package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.fragment.TimeSchoolFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.State;
import standin.TimePaths;

/** Time limits of a child, kept on the server per device. */
public class TimeLimitTest extends AppTestBase {

	@Test
	public void addChangeAndRemoveAPeriod() throws Exception {
		TimeMgrActivity mgr = launch(TimeMgrActivity.class, timeIntent(1001));
		RecyclerView list = (RecyclerView) mgr.findViewById(R.id.list);
		waitForRows(list, 0);
		assertEquals(View.GONE, mgr.findViewById(R.id.tabs).getVisibility()); // no school page

		// add: 20:00 to 22:30 on workdays
		mgr.findViewById(R.id.fab_add).performClick();
		TimeEditActivity edit = launch(TimeEditActivity.class, nextStarted(mgr));
		edit.findViewById(R.id.ll_time).performClick();
		idle();
		pick(20, 0);
		pick(22, 30);
		edit.findViewById(R.id.rb_workday).performClick();
		edit.findViewById(edit.getActBtnResId()).performClick();
		waitFor(edit::isFinishing);
		waitForRows(list, 1);
		assertEquals("20:00—22:30", rowText(list, 0, R.id.tv_time));
		assertEquals("工作日", rowText(list, 0, R.id.tv_day));
		Map<String, Object> stored = periods().get(0);
		assertEquals("0111110", stored.get("days"));
		assertEquals(1, stored.get("status")); // a time other than the defaults switches it on
		settle(500); // showing the row sends nothing
		assertEquals("时间段添加成功", ShadowToast.getTextOfLatestToast());

		// change: every day instead
		mgr.findViewById(mgr.getActBtnResId()).performClick();
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		edit = launch(TimeEditActivity.class, nextStarted(mgr));
		assertEquals("22:30", ((TextView) edit.findViewById(R.id.tv_time_end)).getText().toString());
		edit.findViewById(R.id.rb_everyday).performClick();
		edit.findViewById(edit.getActBtnResId()).performClick();
		waitFor(edit::isFinishing);
		waitFor(() -> "每天".equals(rowText(list, 0, R.id.tv_day)));
		assertEquals("1111111", periods().get(0).get("days"));

		// switch it off in the list
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sbtn).performClick();
		waitFor(() -> Integer.valueOf(0).equals(periods().get(0).get("status")));

		// a new time screen reads the period back from the server; remove it there
		mgr.finish();
		mgr = launch(TimeMgrActivity.class, timeIntent(1001));
		RecyclerView again = (RecyclerView) mgr.findViewById(R.id.list);
		waitForRows(again, 1);
		assertEquals("20:00—22:30", rowText(again, 0, R.id.tv_time));
		mgr.findViewById(mgr.getActBtnResId()).performClick();
		again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_del).performClick();
		waitForRows(again, 0);
		assertTrue(periods().isEmpty());
		assertEquals("时间段删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void schoolTimesAndTheDailyTotalOfAPc() throws Exception {
		// a school child: its school times, folded by time, on a second page without editing
		server.state().device(1001).info.put("type", 2);
		for (int day = 1; day <= 5; day++) {
			TimePaths.addSchoolTime(server.state(), 1001, day, "08:00", "12:00", 1);
		}
		TimePaths.addSchoolTime(server.state(), 1001, 1, "14:00", "16:00", 0);
		TimeMgrActivity mgr = launch(TimeMgrActivity.class, timeIntent(1001));
		assertEquals(View.VISIBLE, mgr.findViewById(R.id.tabs).getVisibility());
		((ViewPager) mgr.findViewById(R.id.pager)).setCurrentItem(1);
		RecyclerView school = (RecyclerView) page(mgr, TimeSchoolFragment.class).findViewById(R.id.list);
		waitForRows(school, 2);
		assertEquals("08:00—12:00", rowText(school, 0, R.id.tv_time));
		assertEquals("工作日", rowText(school, 0, R.id.tv_day));
		assertEquals("14:00—16:00", rowText(school, 1, R.id.tv_time));
		assertEquals("周一", rowText(school, 1, R.id.tv_day));
		assertFalse(mgr.findViewById(mgr.getActBtnResId()).isShown());
		mgr.finish();

		// a PC whose daily total was never set: it is set with the length wheels, then heads its list
		mgr = launch(TimeMgrActivity.class, timeIntent(1002));
		RecyclerView list = (RecyclerView) mgr.findViewById(R.id.list);
		waitForRows(list, 1);
		final TextView total = (TextView) mgr.findViewById(R.id.tv_time_limit);
		mgr.findViewById(R.id.rl_time_limit).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		turnTo((WheelView) dialog.findViewById(R.id.wheel_timeset_hour), 3);
		turnTo((WheelView) dialog.findViewById(R.id.wheel_timeset_mins), 30);
		dialog.findViewById(R.id.btn_time_length_left).performClick();
		waitFor(() -> "3小时30分钟".equals(total.getText().toString()));
		assertEquals(210, server.state().store("device:1002").get(TimePaths.TOTAL));
		mgr.finish();
		server.state().store("device:1002").put(TimePaths.TOTAL, 135);
		mgr = launch(TimeMgrActivity.class, timeIntent(1002));
		waitForRows((RecyclerView) mgr.findViewById(R.id.list), 1);
		assertEquals("2小时15分钟", ((TextView) mgr.findViewById(R.id.tv_time_limit)).getText().toString());
	}

	@Test
	public void editorRules() throws Exception {
		// TimeEditActivity: a period needs a day; ticking days picks the matching shortcut
		timeIntent(1001);
		TimeEditActivity edit = launch(TimeEditActivity.class, new Intent(app, TimeEditActivity.class));
		edit.findViewById(edit.getActBtnResId()).performClick();
		assertEquals("请选择管理日期", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertFalse(edit.isFinishing());
		assertNull(periods());
		RecyclerView week = (RecyclerView) edit.findViewById(R.id.list);
		RadioGroup shortcuts = (RadioGroup) edit.findViewById(R.id.rg_day);
		for (int day = 1; day <= 5; day++) {
			week.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.cb_type).performClick();
		}
		assertEquals(R.id.rb_workday, shortcuts.getCheckedRadioButtonId());
		week.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_type).performClick();
		assertEquals(-1, shortcuts.getCheckedRadioButtonId());

		// the older editor refuses an end time before the start time, and a start after the end
		TimeFamilyEditActivity old = launch(TimeFamilyEditActivity.class, new Intent(app, TimeFamilyEditActivity.class));
		TextView start = (TextView) old.findViewById(R.id.tv_start_time);
		TextView end = (TextView) old.findViewById(R.id.tv_end_time);
		old.findViewById(R.id.lly_end_time).performClick();
		idle();
		pick(7, 0);
		assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("18:00", end.getText().toString());
		old.findViewById(R.id.lly_start_time).performClick();
		idle();
		pick(19, 0);
		assertEquals("开始时间不能超过结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("08:00", start.getText().toString());
		old.findViewById(R.id.lly_end_time).performClick();
		idle();
		pick(9, 15);
		assertEquals("09:15", end.getText().toString());
	}

	@Test
	public void serverRefusalsLeaveListAndEditorAsTheyWere() throws Exception {
		Intent intent = timeIntent(1001);
		// the child has been unbound on the server meanwhile: it answers "binding deleted"
		server.state().account(State.PARENT_USER).devices.remove(server.state().device(1001));
		TimeMgrActivity mgr = launch(TimeMgrActivity.class, intent);
		waitFor(toastIs("加载失败"));
		mgr.findViewById(R.id.fab_add).performClick();
		TimeEditActivity edit = launch(TimeEditActivity.class, nextStarted(mgr));
		edit.findViewById(R.id.rb_everyday).performClick();
		edit.findViewById(edit.getActBtnResId()).performClick();
		waitFor(toastIs("绑定关系已经删除"));
		assertFalse(edit.isFinishing());
		assertEquals(0, ((RecyclerView) mgr.findViewById(R.id.list)).getAdapter().getItemCount());
	}

	@Test
	public void olderTimeScreensOpenAndWork() throws Exception {
		// TimeManageActivity (OEM AZX) adds a period through TimeFamilyEditActivity
		timeIntent(1001);
		TimeManageActivity manage = launch(TimeManageActivity.class, new Intent(app, TimeManageActivity.class));
		settle(1000);
		manage.findViewById(R.id.img_title_bar_main_right).performClick();
		TimeFamilyEditActivity edit = launch(TimeFamilyEditActivity.class, nextStarted(manage));
		settle(600); // the new period preselects the workdays
		edit.findViewById(R.id.btn_add).performClick();
		waitFor(edit::isFinishing);
		idle();
		assertTrue(texts(manage.findViewById(R.id.list_time_set)).contains("08:00-18:00"));
		assertEquals("0111110", periods().get(0).get("days"));
		manage.finish();

		// TimeManagerActivity: a mobile child's school times by weekday (/time/set/getschool) ...
		TimePaths.addSchoolTime(server.state(), 1001, 1, "08:00", "12:00", 1);
		TimeManagerActivity manager = launch(TimeManagerActivity.class, new Intent(app, TimeManagerActivity.class));
		manager.findViewById(R.id.rbtn_school).performClick();
		settle(1000);
		View pages = manager.findViewById(R.id.viewPager);
		waitFor(() -> texts(pages).contains("周一 (1)"));
		manager.finish();

		// ... and a PC's daily total (/time/set/updatefamily), also after the screen was recreated
		timeIntent(1002);
		ActivityController<TimeManagerActivity> recreated = Robolectric.buildActivity(TimeManagerActivity.class,
				new Intent(app, TimeManagerActivity.class)).setup().recreate();
		manager = recreated.get();
		manager.findViewById(R.id.rbtn_school).performClick();
		settle(500);
		turnTo((WheelView) manager.findViewById(R.id.wheel_timeset_hour), 1);
		turnTo((WheelView) manager.findViewById(R.id.wheel_timeset_mins), 30);
		manager.findViewById(R.id.textview_timeslot_submit).performClick();
		waitFor(toastIs("修改成功"));
		assertEquals(90, server.state().store("device:1002").get(TimePaths.TOTAL));
	}

	/** The fragment of this class among the activity's pages, as a view. */
	private static View page(TimeMgrActivity activity, Class<?> cls) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getClass() == cls) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + cls.getSimpleName());
	}

	/** Every text shown in the view and its children. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static Callable<Boolean> toastIs(String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> periods() {
		return (List<Map<String, Object>>) server.state().store("device:1001").get(TimePaths.PERIODS);
	}

	private static String rowText(RecyclerView list, int row, int id) {
		return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
	}

	/** Waits until the list has loaded (its pull-to-refresh ended) with this many rows laid out. */
	private static void waitForRows(RecyclerView list, int rows) throws Exception {
		settle(300);
		waitFor(() -> !((PtrFrameLayout) list.getParent()).isRefreshing()
				&& list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
	}

	/** Sets the open time picker by turning its wheels as a finger would, then confirms. */
	private static void pick(int hour, int minute) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		turnTo((WheelView) dialog.findViewById(R.id.wheel_timepicket_hour), hour);
		turnTo((WheelView) dialog.findViewById(R.id.wheel_timepicket_minute), minute);
		dialog.findViewById(R.id.btn_timepicket_left).performClick();
		settle(100);
	}

	/** Drags the wheel up or down by whole rows until the item is in the middle; the wheel is drawn before and after. */
	private static void turnTo(WheelView wheel, int item) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		int rows = item - wheel.getCurrentItem();
		float row = wheel.getHeight() / 5f;
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, x, y - rows * row);
		touch(wheel, t, t + 2000, MotionEvent.ACTION_UP, x, y - rows * row);
		wheel.draw(canvas);
	}

	private static void touch(View view, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Logs in, chooses the child as the home screen does, and returns the home grid's time entry. */
	private Intent timeIntent(int bindId) {
		login();
		FareSharedPreference.setFareState(app, 1); // this test's own paid fare
		ParentDeviceMangerControl devices = new ParentDeviceMangerControl();
		Map<String, Object> result = devices.getParentDeviceManageList(app);
		@SuppressWarnings("unchecked")
		List<DeviceEntity> list = (List<DeviceEntity>) result.get("list");
		for (DeviceEntity device : list) {
			if (device.getBindId() == bindId) {
				assertFalse(devices.handleOnItemClick(app, device));
			}
		}
		for (ListItemEntity item : new ParentManageControl().getFuncItems(app, false)) {
			Intent intent = item.getIntent();
			if (intent.getComponent().getClassName().equals(TimeMgrActivity.class.getName())) {
				return intent;
			}
		}
		throw new AssertionError("no time entry on the home grid");
	}
}
