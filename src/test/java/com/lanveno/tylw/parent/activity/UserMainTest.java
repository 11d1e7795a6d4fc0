package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import standin.FarePaths;
import standin.SoftPaths;
import standin.State;
import standin.UsageRecordPaths;

/** The home screen lists the stand-in's children, switches between them, and opens without login. */
public class UserMainTest extends AppTestBase {

	private UserMainActivity home;

	/** Logs in on the login screen and opens the home it starts; accepts the disclaimer of the first start. */
	private void openHomeLoggedIn() throws Exception {
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		((EditText) login.findViewById(R.id.ed_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		home = launch(UserMainActivity.class, nextStarted(login));
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_agree_duty)));
		final RecyclerView devices = sideList();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return devices.getAdapter().getItemCount() == 3;
			}
		});
		settle(300);
	}

	private RecyclerView sideList() {
		return (RecyclerView) home.findViewById(R.id.menu).findViewById(R.id.list);
	}

	private void openMenu() throws Exception {
		home.findViewById(R.id.layout_left).performClick();
		settle(300);
	}

	/** Opens the side menu and clicks the device row at the position. */
	private void chooseDevice(int position) throws Exception {
		openMenu();
		sideList().findViewHolderForAdapterPosition(position).itemView.performClick();
		settle(300);
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Texts of the function grid of the index tab. */
	private List<String> functions() {
		RecyclerView grid = (RecyclerView) home.findViewById(R.id.ptrLayout).findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void listsChildrenAndSwitchesBetweenThem() throws Exception {
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.PAID, true);
		server.state().device(1002).info.put("online", 0);
		openHomeLoggedIn();

		// the side menu lists the stand-in's children (online first) and the "add" row
		openMenu();
		RecyclerView devices = sideList();
		assertEquals("小明的手机", rowText(devices, 0));
		assertEquals("小明的电脑", rowText(devices, 1));
		assertEquals(app.getString(R.string.txt_main_sidebar_add), rowText(devices, 2));

		chooseDevice(0);
		assertEquals("小明的手机（在线）", title());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rb_guard).getVisibility());
		assertTrue(functions().contains(app.getString(R.string.str_market)));
		assertEquals(1001, LibConstantSharedPreference.getBindId(app));

		chooseDevice(1);
		assertEquals("小明的电脑（离线）", title());
		assertEquals(View.GONE, home.findViewById(R.id.rb_guard).getVisibility());
		assertFalse(functions().contains(app.getString(R.string.str_market)));
		assertEquals(1002, ParentTemporaryData.getInstance().getChooseDeviceEntity().getBindId());
		assertEquals(1002, LibConstantSharedPreference.getBindId(app));
		assertFalse(((View) home.findViewById(R.id.menu)).isShown());
	}

	@Test
	public void expiredFareKeepsTheChildAndSaysSo() throws Exception {
		openHomeLoggedIn();
		String before = title();

		// the unpaid account's children are beyond what an expired fare allows
		assertTrue(dialogShows(app.getString(R.string.str_order_expired_header_tylw)));
		chooseDevice(before.startsWith("小明的手机") ? 1 : 0);
		assertEquals(app.getString(R.string.tips_fare_expired), ShadowToast.getTextOfLatestToast());
		assertEquals(before, title());
	}

	@Test
	public void pullOnTheIndexTabShowsTheChildsNewCounts() throws Exception {
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.PAID, true);
		openHomeLoggedIn();
		chooseDevice(0);
		assertEquals("0", text(R.id.tv_surf_duration));
		assertEquals("0", text(R.id.tv_app_usage));

		// today the child visits two sites and uses an app
		UsageRecordPaths.visit(server.state(), 1001, "http://www.game.com/a", "游戏", "游戏", State.now(), 60);
		UsageRecordPaths.visit(server.state(), 1001, "http://www.news.com/b", "新闻", "新闻", State.now(), 30);
		SoftPaths.addMobileRecord(server, 1001, SoftPaths.addMobileApp(server, 1001, "单词", "com.demo.danci", "学习"), 5, null);
		pullDown(home.findViewById(R.id.ptrLayout));
		waitFor(() -> "2".equals(text(R.id.tv_surf_duration)) && "1".equals(text(R.id.tv_app_usage)));
	}

	@Test
	public void fareEndingInDaysRemindsOnce() throws Exception {
		String end = FarePaths.format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.PAID, true);
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.END_TIME, end);
		final String tip = app.getString(R.string.str_order_expiring_header_tylw,
				end.substring(0, 4) + "年" + end.substring(5, 7) + "月" + end.substring(8, 10) + "日");
		openHomeLoggedIn();
		waitFor(() -> dialogsShowing(tip) == 1);

		// the next sync of the same fare does not remind again
		pullDown(home.findViewById(R.id.ptrLayout));
		settle(1000);
		assertEquals(1, dialogsShowing(tip));
	}

	@Test
	public void notLoggedInHomeAsksToLogIn() throws Exception {
		// as the guide's "先体验一下" starts it
		home = launch(UserMainActivity.class, new Intent(app, UserMainActivity.class));
		settle(300);
		assertEquals(app.getString(R.string.txt_title_no_login), title());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_title_tips).getVisibility());

		home.findViewById(R.id.rb_device).performClick();
		idle();
		assertTrue(((RadioButton) home.findViewById(R.id.rb_index)).isChecked());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(click(dialog.getWindow().getDecorView(), app.getString(R.string.txt_dialog_btn_login)));
		assertEquals(ParentLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	private static String rowText(RecyclerView list, int position) {
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		TextView name = (TextView) row.findViewById(R.id.tv_name);
		return (name.getVisibility() == View.VISIBLE ? name : (TextView) row.findViewById(R.id.tv_add)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static int dialogsShowing(String start) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), start, true) != null) {
				count++;
			}
		}
		return count;
	}

	private static boolean dialogShows(String start) {
		return dialogsShowing(start) > 0;
	}

	private static boolean click(View root, String text) {
		View view = find(root, text, false);
		return view != null && view.performClick();
	}

	/** The TextView showing the text (or, with start, a text that begins with it). */
	private static View find(View view, String text, boolean start) {
		if (view instanceof TextView) {
			String shown = ((TextView) view).getText().toString();
			if (start ? shown.startsWith(text) : shown.equals(text)) {
				return view;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, start);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
