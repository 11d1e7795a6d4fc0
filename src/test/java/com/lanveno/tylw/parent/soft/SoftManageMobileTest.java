package com.lanveno.tylw.parent.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftManageMobileActivity;
import com.lanveno.tylw.parent.activity.SoftwareManagerActivity;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.fragment.SoftInstalledMobileFragment;
import com.lanveno.tylw.parent.fragment.SoftLockUsedMobileFragment;
import com.melsarel.library.view.swb.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.SoftPaths;

/** For a mobile child: forbid an installed app and let an app be used on the lock screen. */
public class SoftManageMobileTest extends SoftTestBase {

	@Test
	public void forbidAnInstalledApp() throws Exception {
		chooseChild(MOBILE);
		SoftPaths.addMobileApp(server, MOBILE, "微信", "com.tencent.mm", "聊天");
		final int game = SoftPaths.addMobileApp(server, MOBILE, "王者荣耀", "com.tencent.tmgp.sgame", "游戏");
		Intent intent = funcIntent(ParentManageControl.INDEX_SOFT);
		assertEquals(SoftManageMobileActivity.class.getName(), intent.getComponent().getClassName());
		SoftManageMobileActivity manage = launch(SoftManageMobileActivity.class, intent);
		final RecyclerView installed = list(manage, SoftInstalledMobileFragment.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(installed, R.id.tv_name).equals(Arrays.asList("微信", "王者荣耀"));
			}
		});
		SwitchButton gameSwitch = (SwitchButton) row(installed, R.id.tv_name, "王者荣耀").findViewById(R.id.btn_switch);
		assertTrue(gameSwitch.isChecked());
		gameSwitch.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Integer.valueOf(0).equals(SoftPaths.mobileApp(server, MOBILE, game).get("audit_flag"))
						&& app.getString(R.string.str_operate_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		manage.finish();

		// listed forbidden when the screen is opened again
		SoftManageMobileActivity again = launch(SoftManageMobileActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		final RecyclerView list = list(again, SoftInstalledMobileFragment.class);
		settle(1000);
		assertFalse(((SwitchButton) row(list, R.id.tv_name, "王者荣耀").findViewById(R.id.btn_switch)).isChecked());
		assertTrue(((SwitchButton) row(list, R.id.tv_name, "微信").findViewById(R.id.btn_switch)).isChecked());
	}

	@Test
	public void letAnAppBeUsedOnTheLockScreen() throws Exception {
		chooseChild(MOBILE);
		final int chat = SoftPaths.addMobileApp(server, MOBILE, "微信", "com.tencent.mm", "聊天");
		SoftManageMobileActivity manage = launch(SoftManageMobileActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		((ViewPager) manage.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		final RecyclerView locked = list(manage, SoftLockUsedMobileFragment.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(locked, R.id.tv_name).equals(Arrays.asList("微信"));
			}
		});
		SwitchButton chatSwitch = (SwitchButton) row(locked, R.id.tv_name, "微信").findViewById(R.id.btn_switch);
		assertFalse(chatSwitch.isChecked());
		chatSwitch.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Integer.valueOf(1).equals(SoftPaths.mobileApp(server, MOBILE, chat).get("lock_flag"))
						&& app.getString(R.string.str_operate_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		manage.finish();

		SoftManageMobileActivity again = launch(SoftManageMobileActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		final RecyclerView list = list(again, SoftLockUsedMobileFragment.class);
		settle(1000);
		assertTrue(((SwitchButton) row(list, R.id.tv_name, "微信").findViewById(R.id.btn_switch)).isChecked());
	}

	@Test
	public void refusalsAndTheServersAnswerForAnUninstalledApp() throws Exception {
		chooseChild(MOBILE);
		int chat = SoftPaths.addMobileApp(server, MOBILE, "微信", "com.tencent.mm", "聊天");
		SoftManageMobileActivity manage = launch(SoftManageMobileActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		final RecyclerView installed = list(manage, SoftInstalledMobileFragment.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(installed, R.id.tv_name).equals(Arrays.asList("微信"));
			}
		});
		// edit mode, nothing ticked: the app's own refusal
		manage.findViewById(R.id.btn_action).performClick();
		idle();
		SoftManagePcTest.fragment(manage, SoftInstalledMobileFragment.class).getView().findViewById(R.id.btn_forbid).performClick();
		assertEquals(app.getString(R.string.str_no_data_changed), ShadowToast.getTextOfLatestToast());
		manage.findViewById(R.id.btn_action).performClick();
		idle();

		// the child uninstalled the app meanwhile: the server's message is shown
		SoftPaths.removeMobileApp(server, MOBILE, chat);
		row(installed, R.id.tv_name, "微信").findViewById(R.id.btn_switch).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "应用不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void olderManagerSavesOnlyChangedApps() throws Exception {
		chooseChild(MOBILE);
		SoftPaths.addMobileApp(server, MOBILE, "微信", "com.tencent.mm", "聊天");
		final int game = SoftPaths.addMobileApp(server, MOBILE, "王者荣耀", "com.tencent.tmgp.sgame", "游戏");
		SoftwareManagerActivity manager = launch(SoftwareManagerActivity.class, new Intent(app, SoftwareManagerActivity.class));
		final ListView apps = (ListView) manager.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apps.getAdapter() != null && apps.getAdapter().getCount() == 2;
			}
		});
		manager.findViewById(R.id.btn_save).performClick();
		assertEquals(app.getString(R.string.str_no_data_changed), ShadowToast.getTextOfLatestToast());

		View gameRow = apps.getAdapter().getView(1, null, apps);
		assertEquals("王者荣耀", ((TextView) gameRow.findViewById(R.id.tv_app_name)).getText().toString());
		apps.performItemClick(gameRow, 1, 0);
		manager.findViewById(R.id.btn_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.str_save_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, SoftPaths.mobileApp(server, MOBILE, game).get("audit_flag"));
		assertEquals(1, SoftPaths.mobileApp(server, MOBILE, game - 1).get("audit_flag"));
	}

	private static RecyclerView list(SoftManageMobileActivity activity, Class<? extends android.support.v4.app.Fragment> tab) {
		return (RecyclerView) SoftManagePcTest.fragment(activity, tab).getView().findViewById(R.id.plv);
	}
}
