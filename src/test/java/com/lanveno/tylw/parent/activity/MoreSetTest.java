package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.MoreSetControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.DeviceSettingPaths;
import standin.FarePaths;
import standin.PushPaths;
import standin.State;

/** The more-settings screen of one child changes its settings, which come back on the next open. */
public class MoreSetTest extends AppTestBase {

	/** Logs in on the old login screen and chooses the child at the row of the old home. */
	private void chooseOnOldHome(int row) throws Exception {
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.PAID, true);
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.edit_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(R.id.edit_password)).setText(State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		ParentDeviceManageActivity home = OldHomeTest.openHome(nextStarted(login), 2);
		ListView list = (ListView) home.findViewById(R.id.listview);
		list.performItemClick(OldScreens.row(list, row), row, row);
	}

	/** Opens more settings and waits for the device's settings from the stand-in. */
	private MoreSetActivity open() throws Exception {
		final MoreSetActivity moreSet = launch(MoreSetActivity.class, new Intent(app, MoreSetActivity.class));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the nick row of the second list gets its index once the settings are in
				return item(moreSet, R.id.list_more_set_set02, 0).getIndex() == MoreSetControl.LIST_ITEM_EQUIPMENT_MARK;
			}
		});
		return moreSet;
	}

	private static MoreSetControl.MoreSetListItem item(MoreSetActivity moreSet, int list, int position) {
		return (MoreSetControl.MoreSetListItem) ((ListView) moreSet.findViewById(list)).getAdapter().getItem(position);
	}

	/** Clicks the row of the first list that carries the index. */
	private static void clickRow(MoreSetActivity moreSet, int index) {
		ListView list = (ListView) moreSet.findViewById(R.id.list_more_set_set01);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item(moreSet, R.id.list_more_set_set01, i).getIndex() == index) {
				list.performItemClick(OldScreens.row(list, i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + index);
	}

	/** The switch of the row of the first list that carries the index. */
	private static Button switchOf(MoreSetActivity moreSet, int index) {
		ListView list = (ListView) moreSet.findViewById(R.id.list_more_set_set01);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item(moreSet, R.id.list_more_set_set01, i).getIndex() == index) {
				return (Button) OldScreens.row(list, i).findViewById(R.id.btn_switch);
			}
		}
		throw new AssertionError("no row " + index);
	}

	@SuppressWarnings("unchecked")
	private String lastOrder(int bindId) {
		List<Map<String, Object>> pushed = (List<Map<String, Object>>) server.state().store("device:" + bindId)
				.get(PushPaths.PUSHED);
		return pushed == null ? null : (String) pushed.get(pushed.size() - 1).get("msg");
	}

	private void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void remindersNickAndTimeSwitchChangeAndComeBack() throws Exception {
		chooseOnOldHome(0);
		MoreSetActivity moreSet = open();

		// the device's reminders: push on, SMS and e-mail off until the parent turns SMS on
		clickRow(moreSet, MoreSetControl.LIST_ITEM_REMIND_MESSAGE);
		Dialog remind = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) remind.findViewById(R.id.radio_remind_message_push_open)).isChecked());
		assertTrue(((RadioButton) remind.findViewById(R.id.radio_remind_message_sms_close)).isChecked());
		remind.findViewById(R.id.radio_remind_message_sms_open).performClick();
		remind.findViewById(R.id.btn_remind_message_submit).performClick();
		final Dialog shown = remind;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shown.isShowing();
			}
		});
		assertEquals(1, server.state().store("device:1001").get(DeviceSettingPaths.PREFIX + "opensms"));
		assertEquals("parentSet", lastOrder(1001));

		clickRow(moreSet, MoreSetControl.LIST_ITEM_EQUIPMENT_MARK);
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.edit_more_set_equipment_nick)).setText("大明的手机");
		nick.findViewById(R.id.btn_more_set_equipment_submit).performClick();
		final MoreSetActivity screen = moreSet;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "大明的手机".equals(item(screen, R.id.list_more_set_set02, 0).getRightTitle());
			}
		});
		assertEquals("大明的手机", server.state().device(1001).info.get("nick"));

		Button time = switchOf(moreSet, MoreSetControl.LIST_ITEM_TIME_MANAGE);
		assertEquals(app.getString(R.string.str_switch_close), time.getText().toString());
		time.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getString(R.string.str_switch_open)
						.equals(switchOf(screen, MoreSetControl.LIST_ITEM_TIME_MANAGE).getText().toString());
			}
		});
		assertEquals("enableTimeFamily", lastOrder(1001));

		// the next open shows what the stand-in now holds
		moreSet.finish();
		MoreSetActivity next = open();
		clickRow(next, MoreSetControl.LIST_ITEM_REMIND_MESSAGE);
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_remind_message_sms_open)).isChecked());
		assertEquals("大明的手机", item(next, R.id.list_more_set_set02, 0).getRightTitle());
	}

	@Test
	public void pcScreenshotSwitchComesBackAndRemovingReturnsToTheOldHome() throws Exception {
		chooseOnOldHome(1);
		MoreSetActivity moreSet = open();
		Button shot = switchOf(moreSet, MoreSetControl.LIST_ITEM_SCREENSHOT);
		assertEquals(app.getString(R.string.str_switch_close), shot.getText().toString());
		shot.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "screenshot".equals(lastOrder(1002));
			}
		});
		moreSet.finish();
		moreSet = open();
		assertEquals(app.getString(R.string.str_switch_open),
				switchOf(moreSet, MoreSetControl.LIST_ITEM_SCREENSHOT).getText().toString());

		moreSet.findViewById(R.id.btn_more_set_remove_device).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		assertEquals(ParentDeviceManageActivity.class.getName(), nextStarted(moreSet).getComponent().getClassName());
		assertTrue(moreSet.isFinishing());
		assertEquals(1, server.state().account(State.PARENT_USER).devices.size());
	}

	@Test
	public void settingsOfAChildNoLongerBoundAreRefused() throws Exception {
		chooseOnOldHome(0);
		server.state().account(State.PARENT_USER).devices.remove(server.state().device(1001));
		MoreSetActivity moreSet = launch(MoreSetActivity.class, new Intent(app, MoreSetActivity.class));
		waitForToast("绑定关系已经删除");
		// nothing loaded: the rows have no dialogs and a submit would be refused
		assertEquals(0, item(moreSet, R.id.list_more_set_set02, 0).getIndex());
		assertEquals(null, item(moreSet, R.id.list_more_set_set02, 0).getRightTitle());
		TextView title = (TextView) moreSet.findViewById(R.id.tv_title);
		assertEquals(app.getString(R.string.str_more_set), title.getText().toString());
	}
}
