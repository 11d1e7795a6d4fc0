package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.melsarel.library.entity.DeviceEntity;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.wheel.widget.WheelView;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.TimePaths;

/** J11: time limits of a child, kept on the server per device. */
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
		waitForFinish(edit);
		waitForRows(list, 1);
		assertEquals("20:00—22:30", rowText(list, 0, R.id.tv_time));
		assertEquals("工作日", rowText(list, 0, R.id.tv_day));
		Map<String, Object> stored = periods().get(0);
		assertEquals("0111110", stored.get("days"));
		assertEquals(1, stored.get("status")); // a time other than the defaults switches it on

		// change: every day instead
		mgr.findViewById(mgr.getActBtnResId()).performClick();
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		edit = launch(TimeEditActivity.class, nextStarted(mgr));
		assertEquals("22:30", ((TextView) edit.findViewById(R.id.tv_time_end)).getText().toString());
		edit.findViewById(R.id.rb_everyday).performClick();
		edit.findViewById(edit.getActBtnResId()).performClick();
		waitForFinish(edit);
		waitFor(rowShows(list, 0, R.id.tv_day, "每天"));
		assertEquals("1111111", periods().get(0).get("days"));

		// a new time screen reads the period back from the server; remove it there
		mgr.finish();
		mgr = launch(TimeMgrActivity.class, timeIntent(1001));
		list = (RecyclerView) mgr.findViewById(R.id.list);
		waitForRows(list, 1);
		assertEquals("20:00—22:30", rowText(list, 0, R.id.tv_time));
		mgr.findViewById(mgr.getActBtnResId()).performClick();
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_del).performClick();
		waitForRows(list, 0);
		assertTrue(periods().isEmpty());
		assertEquals("时间段删除成功", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> periods() {
		return (List<Map<String, Object>>) server.state().store("device:1001").get(TimePaths.PERIODS);
	}

	private static String rowText(RecyclerView list, int row, int id) {
		return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> rowShows(final RecyclerView list, final int row, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.findViewHolderForAdapterPosition(row) != null && text.equals(rowText(list, row, id));
			}
		};
	}

	/** Waits until the list has loaded (its pull-to-refresh ended) with this many rows laid out. */
	private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
		settle(300);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PtrFrameLayout refresh = (PtrFrameLayout) list.getParent();
				return !refresh.isRefreshing() && list.getAdapter().getItemCount() == rows
						&& list.getChildCount() == rows;
			}
		});
	}

	private static void waitForFinish(final android.app.Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Sets the open time picker by turning its wheels as a finger would, then confirms. */
	private static void pick(int hour, int minute) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		turnTo((WheelView) dialog.findViewById(R.id.wheel_timepicket_hour), hour);
		turnTo((WheelView) dialog.findViewById(R.id.wheel_timepicket_minute), minute);
		dialog.findViewById(R.id.btn_timepicket_left).performClick();
		idle();
	}

	/** Drags the wheel up or down by whole rows until the item is in the middle. */
	private static void turnTo(WheelView wheel, int item) {
		int rows = item - wheel.getCurrentItem();
		float row = wheel.getHeight() / 5f;
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, x, y - rows * row);
		touch(wheel, t, t + 2000, MotionEvent.ACTION_UP, x, y - rows * row);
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
