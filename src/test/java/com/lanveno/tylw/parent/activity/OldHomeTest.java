package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.State;

/** J36: the older home lists the account's devices; long-press renames or removes one; its menu. */
public class OldHomeTest extends AppTestBase {

	/** Logs in on the old login screen and returns the home it starts. */
	private Intent oldLogin(String user, String password) throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.edit_username)).setText(user);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Intent home = nextStarted(login);
		assertTrue(login.isFinishing());
		return home;
	}

	/** Opens the old home (the disclaimer was agreed to before) and waits for its list. */
	static ParentDeviceManageActivity openHome(Intent intent, final int devices) throws Exception {
		ParentConstantSharedPreference.setAgreement(org.robolectric.RuntimeEnvironment.getApplication(), true);
		ParentDeviceManageActivity home = launch(ParentDeviceManageActivity.class, intent);
		final ListView list = (ListView) home.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == devices;
			}
		});
		settle(200);
		return home;
	}

	private static ListView list(ParentDeviceManageActivity home) {
		return (ListView) home.findViewById(R.id.listview);
	}

	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, OldScreens.row(list, position), position, position);
	}

	/** Clicks the row with the text in the list of the latest dialog. */
	private static void choose(String text) {
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_device_modify);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			if (text.equals(choices.getAdapter().getItem(i))) {
				choices.performItemClick(OldScreens.row(choices, i), i, i);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	@Test
	public void oldLoginOpensTheOldHomeWithTheDevices() throws Exception {
		Intent started = oldLogin(State.PARENT_USER, State.PARENT_PASSWORD);
		assertEquals(ParentDeviceManageActivity.class.getName(), started.getComponent().getClassName());

		ParentDeviceManageActivity home = openHome(started, 2);
		assertEquals("小明的手机(在线|未锁屏)", OldScreens.rowText(list(home), 0));
		assertTrue(OldScreens.rowText(list(home), 1).startsWith("小明的电脑("));
		assertEquals(View.GONE, home.findViewById(R.id.lly_device_empty).getVisibility());

		// once logged in, the old login screen goes straight to the home
		LoginActivity again = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		assertEquals(ParentDeviceManageActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void longPressRenamesAndRemovesAChild() throws Exception {
		login();
		ParentDeviceManageActivity home = openHome(new Intent(app, ParentDeviceManageActivity.class), 2);

		longPress(list(home), 0);
		choose(app.getString(R.string.str_modify_nick));
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_dialog_edit)).setText("大明的手机");
		edit.findViewById(R.id.btn_dialog_edit_left).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getString(R.string.str_modify_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("大明的手机", server.state().device(1001).info.get("nick"));
		assertTrue(OldScreens.rowText(list(home), 0).startsWith("大明的手机("));

		longPress(list(home), 1);
		choose(app.getString(R.string.str_remove_device));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		final ListView list = list(home);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(app.getString(R.string.str_remove_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.state().account(State.PARENT_USER).devices.size());

		// both changes come back on the next open
		ParentDeviceManageActivity next = openHome(new Intent(app, ParentDeviceManageActivity.class), 1);
		assertTrue(OldScreens.rowText(list(next), 0).startsWith("大明的手机("));
	}

	/** The last order the stand-in pushed to the device. */
	@SuppressWarnings("unchecked")
	private String lastOrder(int bindId) {
		java.util.List<java.util.Map<String, Object>> pushed = (java.util.List<java.util.Map<String, Object>>) server.state()
				.store("device:" + bindId).get(standin.PushPaths.PUSHED);
		return pushed == null ? null : (String) pushed.get(pushed.size() - 1).get("msg");
	}

	/** Opens the home's menu (the menu key) and clicks one of its entries. */
	private void menu(ParentDeviceManageActivity home, int entry) throws Exception {
		home.openOptionsMenu();
		idle();
		View menu = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
		menu.findViewById(entry).performClick();
		idle();
	}

	@Test
	public void menuRefreshesOpensSettingsAndLogsOut() throws Exception {
		login();
		ParentDeviceManageActivity home = openHome(new Intent(app, ParentDeviceManageActivity.class), 2);

		server.state().addDevice(server.state().account(State.PARENT_USER), State.CLIENT_MOBILE, "860000000000003", "小刚的手机");
		menu(home, R.id.txt_parent_device_manage_menu_refresh);
		final ListView list = list(home);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});

		menu(home, R.id.txt_parent_device_manage_menu_set);
		assertEquals(ParentSettingsActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		menu(home, R.id.txt_parent_device_manage_menu_logout);
		View confirm = OldScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_submit));
		confirm.performClick();
		idle();
		assertTrue(LibConstantSharedPreference.getParentExit(app));
		assertEquals(ParentLoginActivity.class.getName(),
				Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
