package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.PCRecordWebsiteFragment;
import com.lanveno.tylw.parent.fragment.WebsiteRecordFragment;
import com.melsarel.base.utils.DateTimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.UsageRecordPaths;

/**
 * The older website screens open and show every tab without crashing: WebManagerActivity,
 * WebsiteManageActivity, WebsiteRecordFragment, and the PC record suite's website parts
 * (PCRecordInquireActivity, RecordWebsiteDetail, PCBlackManagerActivity).
 */
public class WebOtherVersionsTest extends WebTestBase {

	@Test
	public void webManagerShowsEachTab() throws Exception {
		chooseDevice(PC);
		WebManagerActivity activity = launch(WebManagerActivity.class, new Intent(app, WebManagerActivity.class).putExtra("tab", 0));
		everyTab(activity, (RadioGroup) activity.findViewById(R.id.rg_tab_web_manager), (ViewPager) activity.findViewById(R.id.viewPager));
	}

	@Test
	public void websiteManageShowsEachTab() throws Exception {
		chooseDevice(MOBILE);
		WebsiteManageActivity activity = launch(WebsiteManageActivity.class, new Intent(app, WebsiteManageActivity.class));
		everyTab(activity, (RadioGroup) activity.findViewById(R.id.rg_tab_web_manager), (ViewPager) activity.findViewById(R.id.viewpager));
	}

	@Test
	public void websiteRecordFragmentOpens() throws Exception {
		chooseDevice(PC);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebsiteRecordFragment()).commitNow();
		settle(1000);
		assertFalse(host.isFinishing());
	}

	@Test
	public void pcRecordWebsitePartsOpen() throws Exception {
		chooseDevice(PC);
		awayFromMidnight();
		UsageRecordPaths.visit(server.state(), PC, "http://www.game.com/", "游戏天地", "游戏",
				DateTimeUtil.getNowTime("yyyy-MM-dd") + " 00:00:01", 600);
		PCRecordInquireActivity activity = launch(PCRecordInquireActivity.class, new Intent(app, PCRecordInquireActivity.class));
		final ListView list = (ListView) page(activity, PCRecordWebsiteFragment.class).getView().findViewById(R.id.plv_record);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount();
			}
		});
		list.performItemClick(null, 0, 0);
		RecordWebsiteDetail detail = started(activity, RecordWebsiteDetail.class);
		assertEquals("www.game.com", ((TextView) detail.findViewById(R.id.tv_record_website_url)).getText().toString());

		activity.findViewById(R.id.btn_goto_black).performClick();
		PCBlackManagerActivity black = started(activity, PCBlackManagerActivity.class);
		settle(1000);
		assertFalse(black.isFinishing());
	}

	/** Checks each tab in turn; the pager follows. */
	private static void everyTab(android.app.Activity activity, RadioGroup tabs, ViewPager pager) throws Exception {
		settle(1000);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			settle(600);
			assertEquals(i, pager.getCurrentItem());
		}
		assertFalse(activity.isFinishing());
	}
}
