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

/**
 * The older home lists the account's devices; long-press renames or removes one; its menu; the empty
 * views; for OEM AZX a child opens its tiles; the older manage screen and the account info.
 */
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
		OldScreens.waitLonger(new Callable<Boolean>() {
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

		// a child unbound meanwhile: the server refuses the new nick and the row keeps the old one
		server.state().account(State.PARENT_USER).devices.clear();
		longPress(list(next), 0);
		choose(app.getString(R.string.str_modify_nick));
		Dialog refused = ShadowDialog.getLatestDialog();
		((EditText) refused.findViewById(R.id.edit_dialog_edit)).setText("小小明");
		refused.findViewById(R.id.btn_dialog_edit_left).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "绑定关系已经删除".equals(ShadowToast.getTextOfLatestToast());
			}
		});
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
		home.findViewById(R.id.lly_top_push_msg).performClick();
		assertEquals(AlarmNotifyActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		menu(home, R.id.txt_parent_device_manage_menu_logout);
		View confirm = OldScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_submit));
		confirm.performClick();
		idle();
		assertTrue(LibConstantSharedPreference.getParentExit(app));
		assertEquals(ParentLoginActivity.class.getName(),
				Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** An account without children, logged in through the app's login. */
	private void loginWithoutChildren(String oemType) {
		State.Account account = server.state().addAccount("empty01", "abc12345");
		account.phone = "13900000001";
		account.oemType = oemType;
		com.melsarel.library.entity.UserEntity user = new com.melsarel.library.entity.UserEntity();
		user.setUserName("empty01");
		user.setPassword("abc12345");
		new com.melsarel.library.control.LibLoginControl().login(app, user);
		// the OEM's own download page, short enough for one SMS
		server.state().store("oem:" + oemType).put("download_page", "http://a.cn");
	}

	private ParentDeviceManageActivity openEmptyHome() throws Exception {
		final ParentDeviceManageActivity home = openHome(new Intent(app, ParentDeviceManageActivity.class), 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the list is in and the fare sync has brought the OEM's information
				return !((in.srain.cube.views.ptr.PtrFrameLayout) home.findViewById(R.id.ptrLayout)).isRefreshing()
						&& com.melsarel.library.util.OemConstantSharedPreference.getClentDownLoadPath(app)
								.startsWith("http://a.cn/");
			}
		});
		settle(300);
		return home;
	}

	@Test
	public void withoutChildrenTheSetupStepsShowAndAPullFindsANewChild() throws Exception {
		Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
		loginWithoutChildren("TYLW");
		ParentDeviceManageActivity home = openEmptyHome();
		View empty = home.findViewById(R.id.lly_device_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		android.support.v4.view.ViewPager steps = (android.support.v4.view.ViewPager) empty
				.findViewById(R.id.pull_to_refresh_viewpager);
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals(3, ((android.widget.RadioGroup) empty.findViewById(R.id.lly_index)).getChildCount());

		// step 1: the download link goes to the child's phone by SMS
		steps.findViewById(R.id.btn_send_sms).performClick();
		Dialog number = ShadowDialog.getLatestDialog();
		((EditText) number.findViewById(R.id.edit_dialog_edit)).setText("13800000009");
		number.findViewById(R.id.btn_dialog_edit_left).performClick();
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = Shadows
				.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000009", sms.getDestinationAddress());
		assertTrue(sms.getText().contains(com.melsarel.library.util.OemConstantSharedPreference.getClentDownLoadPath(app)));

		// the child installs and binds; pulling the empty view finds it
		server.state().addDevice(server.state().account("empty01"), State.CLIENT_MOBILE, "860000000000004", "小丽的手机");
		pullDown((View) empty.findViewById(R.id.pull_to_refresh_viewpager).getParent().getParent());
		final ListView list = list(home);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertTrue(OldScreens.rowText(list, 0).startsWith("小丽的手机("));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void gzydHomeWithoutChildrenSendsItsOwnDownloadSms() throws Exception {
		Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
		loginWithoutChildren("GZYD");
		openEmptyHome();
		// the first open synchronised the account's OEM: the next open shows GZYD's own empty view
		ParentDeviceManageActivity home = openEmptyHome();
		View empty = home.findViewById(R.id.lly_device_empty);
		assertNull(empty.findViewById(R.id.pull_to_refresh_viewpager));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_manager_tip_three).getVisibility());

		((EditText) empty.findViewById(R.id.ed_child_phone)).setText("1380000");
		empty.findViewById(R.id.btn_send_sms).performClick();
		assertEquals(app.getString(R.string.str_input_phone_not_right), ShadowToast.getTextOfLatestToast());
		((EditText) empty.findViewById(R.id.ed_child_phone)).setText("13800000009");
		empty.findViewById(R.id.btn_send_sms).performClick();
		String text = Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertEquals(app.getString(R.string.str_sms_content_download_gzyd,
				com.melsarel.library.util.OemConstantSharedPreference.getOemName(app),
				com.melsarel.library.util.OemConstantSharedPreference.getClentDownLoadPath(app)), text);
	}

	@Test
	public void azxChildOpensItsTilesWithTheServersSummary() throws Exception {
		State.Account parent = server.state().account(State.PARENT_USER);
		parent.oemType = "AZX";
		server.state().store("account:" + State.PARENT_USER).put(standin.FarePaths.PAID, true);
		java.util.Map<String, Object> allDay = new java.util.LinkedHashMap<String, Object>();
		allDay.put("id", 1);
		allDay.put("start_time", "00:00");
		allDay.put("end_time", "23:59");
		allDay.put("days", "1111111");
		allDay.put("opts", 1);
		allDay.put("status", 1);
		server.state().store("device:1001").put(standin.TimePaths.PERIODS,
				new java.util.ArrayList<Object>(java.util.Collections.singletonList(allDay)));
		standin.LocationPaths.childReports(server.state(), 1001, 26.5, 106.7, State.now());
		login();
		final ParentDeviceManageActivity home = openHome(new Intent(app, ParentDeviceManageActivity.class), 2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "AZX".equals(com.melsarel.library.util.OemConstantSharedPreference.getOemType(app));
			}
		});

		ListView list = list(home);
		list.performItemClick(OldScreens.row(list, 0), 0, 0);
		Intent started = nextStarted(home);
		assertEquals(ParentManageWindowActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1001, LibConstantSharedPreference.getBindId(app));

		final ParentManageWindowActivity tiles = launch(ParentManageWindowActivity.class, started);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(tiles, R.id.tv_time_info).equals("00:00-23:59 " + app.getString(R.string.str_lockscreen));
			}
		});
		assertEquals("26.500000,106.700000", text(tiles, R.id.tv_location_info));
		assertEquals(View.VISIBLE, tiles.findViewById(R.id.lly_time_manage).getVisibility());
		assertEquals(View.GONE, tiles.findViewById(R.id.lly_screenshot).getVisibility());

		tiles.findViewById(R.id.lly_time_manage).performClick();
		assertEquals(TimeManageActivity.class.getName(), nextStarted(tiles).getComponent().getClassName());

		// the lock tile locks the child's screen and then offers to unlock it
		tiles.findViewById(R.id.lly_lock).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(tiles, R.id.tv_onekey).equals(app.getString(R.string.str_immediately_unlock));
			}
		});
		assertTrue(lastOrder(1001) != null);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void olderManageScreenAndAccountInfoOpenForTheChosenChild() throws Exception {
		server.state().store("account:" + State.PARENT_USER).put(standin.FarePaths.PAID, true);
		server.state().store("account:" + State.PARENT_USER).put("bind_email", "parent@example.com");
		Intent started = oldLogin(State.PARENT_USER, State.PARENT_PASSWORD);
		ParentDeviceManageActivity home = openHome(started, 2);
		ListView list = list(home);
		list.performItemClick(OldScreens.row(list, 1), 1, 1);
		assertEquals(1002, LibConstantSharedPreference.getBindId(app));

		final ParentManageActivity manage = launch(ParentManageActivity.class, new Intent(app, ParentManageActivity.class));
		assertEquals("小明的电脑", text(manage, R.id.txt_title_bar_main_title));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !((in.srain.cube.views.ptr.PtrFrameLayout) manage.findViewById(R.id.ptrLayout)).isRefreshing();
			}
		});
		manage.findViewById(R.id.img_title_bar_main_right).performClick();
		Intent settings = nextStarted(manage);
		assertEquals(ParentSettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("showDelete", false));

		final AccountActivity account = launch(AccountActivity.class, new Intent(app, AccountActivity.class));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(account, R.id.textview_userinfo_show_email).equals("parent@example.com");
			}
		});
		assertEquals(State.PARENT_USER, text(account, R.id.tv_userinfo_acountid));
		assertEquals("13800000000", text(account, R.id.tv_parent_phone));
		assertEquals(app.getString(R.string.str_account_info), text(account, R.id.txt_title_bar_main_title));
	}
}
