package com.lanveno.tylw.parent.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PCBlackManagerActivity;
import com.lanveno.tylw.parent.activity.PCRecordInquireActivity;
import com.lanveno.tylw.parent.activity.PCSoftwareManagerActivity;
import com.lanveno.tylw.parent.activity.PcAlertMsgDetailActivity;
import com.lanveno.tylw.parent.activity.PcHomePageActivity;
import com.lanveno.tylw.parent.activity.RecordSoftDetail;
import com.lanveno.tylw.parent.fragment.PCBlackSoftFragment;
import com.lanveno.tylw.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.tylw.parent.fragment.PCSoftwareCategoryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SoftPaths;

/**
 * The older PC suite: a program blocked from its record shows in the black list and the day's limit details and
 * is deleted in the black list manager; a category limited.
 */
public class PcSuiteTest extends SoftTestBase {

	@Test
	public void blockFromRecordThenDeleteInBlackListManager() throws Exception {
		chooseChild(PC);
		SoftPaths.addPcRecord(server, PC, "QQ游戏", "qqgame.exe", 1, now());
		PcHomePageActivity home = launch(PcHomePageActivity.class, new Intent(app, PcHomePageActivity.class));
		home.findViewById(R.id.ly_homepage_lastest_soft).performClick();
		PCSoftwareManagerActivity manager = launch(PCSoftwareManagerActivity.class, nextStarted(home));
		final ListView records = list(manager, PCRecordSoftwareFragment.class, R.id.plv_record);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(records, R.id.tv_url_name).equals(Collections.singletonList("QQ游戏"));
			}
		});

		records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
		RecordSoftDetail detail = launch(RecordSoftDetail.class, nextStarted(manager));
		final Button add = (Button) detail.findViewById(R.id.btn_record_website_add);
		assertEquals("QQ游戏", ((TextView) detail.findViewById(R.id.tv_record_website_url)).getText().toString());
		assertEquals(app.getString(R.string.str_pc_record_btn_addblack), add.getText().toString());
		add.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.str_pc_record_soft_toast_add_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(app.getString(R.string.str_pc_record_btn_removeblack), add.getText().toString());
		assertEquals("QQ游戏", SoftPaths.pcBlackList(server, PC).get(0).get("soft_name"));
		// the manager's black list tab reloads
		final ListView managerBlack = list(manager, PCBlackSoftFragment.class, R.id.plv_blacklist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(managerBlack, R.id.tv_url).equals(Collections.singletonList("QQ游戏"));
			}
		});

		// the home page's limit details (software) list today's blocked program
		PcAlertMsgDetailActivity alerts = launch(PcAlertMsgDetailActivity.class,
				new Intent(app, PcAlertMsgDetailActivity.class).putExtra(PcHomePageActivity.TYPE, PcHomePageActivity.SOFT_INDEX));
		final ListView blocked = (ListView) alerts.findViewById(R.id.list_alert_message_pc);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(blocked, R.id.tv_alert_url).equals(Collections.singletonList("QQ游戏"));
			}
		});

		// record inquiry -> black list manager, software tab: tick it, delete, confirm
		PCRecordInquireActivity inquire = launch(PCRecordInquireActivity.class, new Intent(app, PCRecordInquireActivity.class).putExtra("tab", 1));
		inquire.findViewById(R.id.btn_goto_black).performClick();
		Intent blackIntent = nextStarted(inquire);
		assertEquals(1, blackIntent.getIntExtra("tab", -1));
		PCBlackManagerActivity black = launch(PCBlackManagerActivity.class, blackIntent);
		final ListView blackList = list(black, PCBlackSoftFragment.class, R.id.plv_blacklist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(blackList, R.id.tv_url).equals(Collections.singletonList("QQ游戏"));
			}
		});
		black.findViewById(R.id.img_title_bar_main_right).performClick();
		blackList.performItemClick(blackList.getAdapter().getView(0, null, blackList), 0, 0);
		black.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SoftPaths.pcBlackList(server, PC).isEmpty() && texts(blackList, R.id.tv_url).isEmpty();
			}
		});
		assertEquals(app.getString(R.string.str_pc_record_toast_del_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limitCategoryInOlderManager() throws Exception {
		chooseChild(PC);
		PCSoftwareManagerActivity manager = launch(PCSoftwareManagerActivity.class, new Intent(app, PCSoftwareManagerActivity.class));
		manager.findViewById(R.id.rb_category_limit).performClick();
		final ListView categories = list(manager, PCSoftwareCategoryFragment.class, R.id.lv_category_limit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(categories, R.id.tv_category).size() == 5;
			}
		});
		// nothing changed: the app's own refusal
		Button save = (Button) manager.findViewById(R.id.btn_sava_setting);
		save.performClick();
		assertEquals(app.getString(R.string.str_website_category_check_none), ShadowToast.getTextOfLatestToast());

		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		save.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.str_save_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("2", SoftPaths.categoryLimit(server, PC));
	}

	private static ListView list(FragmentActivity activity, Class<? extends android.support.v4.app.Fragment> tab, int id) {
		return (ListView) SoftManagePcTest.fragment(activity, tab).getView().findViewById(id);
	}

	/** The texts of the view with this id in the list's rows (the load-more footer left out). */
	private static List<String> texts(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}
}
