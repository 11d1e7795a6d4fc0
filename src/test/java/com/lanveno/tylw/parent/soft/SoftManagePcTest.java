package com.lanveno.tylw.parent.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SoftDetailPcActivity;
import com.lanveno.tylw.parent.activity.SoftManagePcActivity;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.control.TemporaryDataControl;
import com.lanveno.tylw.parent.entity.SoftRecordPcEntity;
import com.lanveno.tylw.parent.factory.SoftRecordFactory;
import com.lanveno.tylw.parent.fragment.SoftBlackPcFragment;
import com.lanveno.tylw.parent.fragment.SoftCategoryPcFragment;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.swb.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SoftPaths;

/** For a PC child: block a program from its detail, see it in the black list, unblock it there; limit a category. */
public class SoftManagePcTest extends SoftTestBase {

	@Test
	public void blockFromDetailThenUnblockInBlackList() throws Exception {
		chooseChild(PC);
		SoftPaths.addPcRecord(server, PC, "QQ游戏", "qqgame.exe", 1, now());
		Intent intent = funcIntent(ParentManageControl.INDEX_SOFT);
		assertEquals(SoftManagePcActivity.class.getName(), intent.getComponent().getClassName());
		SoftManagePcActivity manage = launch(SoftManagePcActivity.class, intent);
		final RecyclerView blackList = (RecyclerView) fragment(manage, SoftBlackPcFragment.class).getView().findViewById(R.id.plv);
		settle(1000);
		assertEquals(Collections.emptyList(), rowTexts(blackList, R.id.tv_name));

		// the record of the program, as the usage records list hands it to the detail screen
		List<SoftRecordPcEntity> records = listOf(new SoftRecordFactory().getSoftRecordPc(app,
				DateTimeUtil.getNowTime("yyyy-MM-dd"), 1, 20, false, null));
		Intent detailIntent = new Intent(app, SoftDetailPcActivity.class);
		detailIntent.putExtra(SoftDetailPcActivity.KEY_ENTITY, records.get(0));
		final SoftDetailPcActivity detail = launch(SoftDetailPcActivity.class, detailIntent);
		final Button add = (Button) detail.findViewById(R.id.btn_add);
		assertEquals(app.getString(R.string.str_pc_record_btn_addblack), add.getText().toString());
		add.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.getText().toString().equals(app.getString(R.string.str_pc_record_btn_removeblack));
			}
		});
		assertEquals(app.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
		assertEquals("QQ游戏", SoftPaths.pcBlackList(server, PC).get(0).get("soft_name"));
		// the open black list reloads on the broadcast
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(blackList, R.id.tv_name).equals(Collections.singletonList("QQ游戏"));
			}
		});

		// edit, tick the program, delete, confirm
		manage.findViewById(R.id.btn_action).performClick();
		idle();
		manage.findViewById(R.id.btn_delete).performClick();
		assertEquals(app.getString(R.string.str_website_black_check_none), ShadowToast.getTextOfLatestToast());
		row(blackList, R.id.tv_name, "QQ游戏").findViewById(R.id.cb_selected).performClick();
		manage.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SoftPaths.pcBlackList(server, PC).isEmpty() && rowTexts(blackList, R.id.tv_name).isEmpty();
			}
		});
		assertEquals(app.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());

		// a closed screen no longer listens for its fragments' title
		Intent title = new Intent("com.lanveno.tylw.parent.software.mobile.title");
		ActivityController<SoftManagePcActivity> closing = Robolectric.buildActivity(SoftManagePcActivity.class, intent).setup();
		idle();
		int open = Shadows.shadowOf(app).getReceiversForIntent(title).size();
		closing.destroy();
		assertEquals(open - 1, Shadows.shadowOf(app).getReceiversForIntent(title).size());
	}

	@Test
	public void limitCategoryIsSavedAndShownAgain() throws Exception {
		chooseChild(PC);
		SoftManagePcActivity manage = launch(SoftManagePcActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		((ViewPager) manage.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		final RecyclerView categories = (RecyclerView) fragment(manage, SoftCategoryPcFragment.class).getView().findViewById(R.id.plv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(categories, R.id.tv_title).size() == 5;
			}
		});
		final SwitchButton games = (SwitchButton) row(categories, R.id.tv_title, "游戏").findViewById(R.id.btn_switch);
		assertFalse(games.isChecked());
		games.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.str_save_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("1,", SoftPaths.categoryLimit(server, PC));
		manage.finish();

		// the next visit reads the limit back from the server
		SoftManagePcActivity again = launch(SoftManagePcActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		final RecyclerView list = (RecyclerView) fragment(again, SoftCategoryPcFragment.class).getView().findViewById(R.id.plv);
		settle(1000);
		assertTrue(((SwitchButton) row(list, R.id.tv_title, "游戏").findViewById(R.id.btn_switch)).isChecked());
		assertFalse(((SwitchButton) row(list, R.id.tv_title, "聊天").findViewById(R.id.btn_switch)).isChecked());
	}

	@Test
	public void tabsFollowThePackageSwitches() throws Exception {
		chooseChild(PC);
		int type = TemporaryDataControl.getControlType();
		OemConstantSharedPreference.setSoftBlackListSate(app, 0, type);
		SoftManagePcActivity categoryOnly = launch(SoftManagePcActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		ViewPager pager = (ViewPager) categoryOnly.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(app.getString(R.string.str_category_limit), pager.getAdapter().getPageTitle(0).toString());

		// neither tab: the screen says so and closes
		OemConstantSharedPreference.setSoftCategorySate(app, 0, type);
		SoftManagePcActivity none = launch(SoftManagePcActivity.class, funcIntent(ParentManageControl.INDEX_SOFT));
		assertEquals(app.getString(R.string.str_not_open_permissions), ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> listOf(java.util.Map<String, Object> answer) {
		return (List<T>) answer.get("list");
	}

	static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
