package com.lanveno.tylw.parent.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftManageMobileActivity;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.fragment.SoftInstalledMobileFragment;
import com.lanveno.tylw.parent.fragment.SoftLockUsedMobileFragment;
import com.melsarel.library.view.swb.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.SoftPaths;

/** J12 for a mobile child: forbid an installed app and let an app be used on the lock screen. */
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

	private static RecyclerView list(SoftManageMobileActivity activity, Class<? extends android.support.v4.app.Fragment> tab) {
		return (RecyclerView) SoftManagePcTest.fragment(activity, tab).getView().findViewById(R.id.plv);
	}
}
