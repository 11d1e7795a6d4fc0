package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.SoftRecordMobileFragment;
import com.lanveno.tylw.parent.fragment.SoftRecordPcFragment;
import com.lanveno.tylw.parent.fragment.UserMainFragment;
import com.lanveno.tylw.parent.fragment.WebBaseFragment;
import com.lanveno.tylw.parent.fragment.WebsiteRecordFragment2;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.LibCommonUtil;

import org.junit.Test;

import java.util.Collections;

import standin.SoftPaths;
import standin.UsageRecordPaths;
import standin.WebPaths;

/** The chosen child's usage records of the day (apps, websites) and a website's detail. */
public class UsedRecordTest extends WebTestBase {

	@Test
	public void websiteRecordOpensDetailThatBlocksAndFreesTheSite() throws Exception {
		chooseDevice(MOBILE);
		String today = today();
		UsageRecordPaths.visit(server.state(), MOBILE, "http://www.game.com/play", "游戏天地", "游戏", today + " 09:00:00", 600);
		UsageRecordPaths.visit(server.state(), MOBILE, "https://news.site.cn/", "新闻网", "新闻", today + " 10:00:00", 120);
		UsageRecordPaths.visit(server.state(), MOBILE, "http://www.game.com/again", "游戏天地", "游戏", today + " 11:00:00", 300);

		// the home screen's "surf" entry opens the records on the website page
		UsedRecordActivity records = launch(UsedRecordActivity.class,
				new Intent(app, UsedRecordActivity.class).putExtra(UserMainFragment.INDEX, 1));
		WebsiteRecordFragment2 sites = page(records, WebsiteRecordFragment2.class);
		waitForRows(sites, R.id.tv_url, "www.game.com", "news.site.cn");
		assertEquals(Collections.singletonList("游戏天地"), rows(sites.getView(), R.id.plv, R.id.tv_name).subList(0, 1));

		rowView(sites, R.id.plv, 0).performClick();
		WebsiteDetailActivity detail = started(records, WebsiteDetailActivity.class);
		assertEquals("www.game.com", text(detail, R.id.tv_url));
		assertEquals(detail.getString(R.string.str_times, "2"), text(detail, R.id.tv_visits));
		Button block = (Button) detail.findViewById(R.id.btn_add);
		assertEquals(detail.getString(R.string.str_pc_record_btn_addblack), block.getText().toString());

		block.performClick();
		waitFor(textIs(block, detail.getString(R.string.str_pc_record_btn_removeblack)));
		assertEquals(detail.getString(R.string.str_stop), text(detail, R.id.tv_current_user_state));
		assertEquals(Collections.singletonList("www.game.com"), WebPaths.urls(server.state(), MOBILE, false));
		WebMgrActivity manage = openWebMgr(MOBILE);
		WebBaseFragment black = page(manage, WebBaseFragment.class);
		waitForRows(black, R.id.tv_url, "www.game.com");

		block.performClick();
		waitFor(textIs(block, detail.getString(R.string.str_pc_record_btn_addblack)));
		assertTrue(WebPaths.urls(server.state(), MOBILE, false).isEmpty());
		waitForRows(black, R.id.tv_url);
	}

	/** Listed meanwhile from the parent's other phone: the server refuses, the detail shows why and stays as it was. */
	@Test
	public void blockingRefusedByTheServerShowsItsReason() throws Exception {
		chooseDevice(MOBILE);
		UsageRecordPaths.visit(server.state(), MOBILE, "http://www.game.com/", "游戏天地", "游戏", today() + " 09:00:00", 600);
		UsedRecordActivity records = launch(UsedRecordActivity.class,
				new Intent(app, UsedRecordActivity.class).putExtra(UserMainFragment.INDEX, 1));
		WebsiteRecordFragment2 sites = page(records, WebsiteRecordFragment2.class);
		waitForRows(sites, R.id.tv_url, "www.game.com");
		rowView(sites, R.id.plv, 0).performClick();
		WebsiteDetailActivity detail = started(records, WebsiteDetailActivity.class);

		WebPaths.addSite(server.state(), MOBILE, false, "www.game.com");
		detail.findViewById(R.id.btn_add).performClick();
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "部分网址添加失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(detail.getString(R.string.str_pc_record_btn_addblack), text(detail, R.id.btn_add));
		assertEquals(detail.getString(R.string.str_discharged), text(detail, R.id.tv_current_user_state));
	}

	@Test
	public void anotherDayIsChosenFromTheToolbarDate() throws Exception {
		chooseDevice(MOBILE);
		String today = today();
		String yesterday = DateTimeUtil.dateConvertDateString(
				new java.util.Date(LibCommonUtil.getServiceTimeOfLocal(app).getTime() - 24L * 3600 * 1000));
		UsageRecordPaths.visit(server.state(), MOBILE, "http://www.today.com/", "今天", "新闻", today + " 09:00:00", 60);
		UsageRecordPaths.visit(server.state(), MOBILE, "http://www.before.com/", "昨天", "新闻", yesterday + " 21:00:00", 60);

		UsedRecordActivity records = launch(UsedRecordActivity.class,
				new Intent(app, UsedRecordActivity.class).putExtra(UserMainFragment.INDEX, 1));
		WebsiteRecordFragment2 sites = page(records, WebsiteRecordFragment2.class);
		waitForRows(sites, R.id.tv_url, "www.today.com");
		settle(600);
		Button date = (Button) records.findViewById(R.id.btn_action);
		assertEquals(today, date.getText().toString());

		date.performClick();
		android.view.View dates = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(java.util.Arrays.asList(today, yesterday), rows(dates, R.id.list, R.id.cb_datetime).subList(0, 2));
		((android.support.v7.widget.RecyclerView) dates.findViewById(R.id.list)).getChildAt(1).performClick();
		waitForRows(sites, R.id.tv_url, "www.before.com");
		assertEquals(yesterday, date.getText().toString());
	}

	@Test
	public void phoneAppRecordsOfTheDay() throws Exception {
		chooseDevice(MOBILE);
		String today = today();
		int weixin = SoftPaths.addMobileApp(server, MOBILE, "微信", "com.tencent.mm", "社交");
		SoftPaths.addMobileRecord(server, MOBILE, weixin, 20, today + " 08:00:00");
		SoftPaths.addMobileRecord(server, MOBILE, SoftPaths.addMobileApp(server, MOBILE, "王者荣耀", "com.tencent.tmgp", "游戏"), 60,
				today + " 12:00:00");
		SoftPaths.addMobileRecord(server, MOBILE, weixin, 1, "2001-01-01 08:00:00");

		// the "app" entry opens the first page: the phone's apps
		UsedRecordActivity records = launch(UsedRecordActivity.class, new Intent(app, UsedRecordActivity.class));
		SoftRecordMobileFragment apps = page(records, SoftRecordMobileFragment.class);
		waitForRows(apps, R.id.tv_name, "微信", "王者荣耀");
		assertEquals(today, ((Button) records.findViewById(R.id.btn_action)).getText().toString());
	}

	@Test
	public void pcProgramRecordsOfTheDay() throws Exception {
		chooseDevice(PC);
		SoftPaths.addPcRecord(server, PC, "记事本", "notepad.exe", null, today() + " 08:00:00");

		UsedRecordActivity records = launch(UsedRecordActivity.class, new Intent(app, UsedRecordActivity.class));
		SoftRecordPcFragment programs = page(records, SoftRecordPcFragment.class);
		waitForRows(programs, R.id.tv_name, "记事本");
	}

	/** Today as the app reckons it (the server's time). */
	private String today() throws InterruptedException {
		awayFromMidnight();
		return DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(app));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static java.util.concurrent.Callable<Boolean> textIs(final TextView view, final String text) {
		return new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}
}
