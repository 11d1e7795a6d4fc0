package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.WebBaseFragment;
import com.lanveno.tylw.parent.fragment.WebCategoryFragment;
import com.lanveno.tylw.parent.fragment.WebKeywordFragment;
import com.lanveno.tylw.parent.fragment.WebWhiteFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.WebPaths;

/** Website management (grade and categories, black list, white list, keywords) of the chosen child. */
public class WebMgrTest extends WebTestBase {

	@Test
	public void blackListAddsWithAndWithoutSchemeAndRemoves() throws Exception {
		WebMgrActivity activity = openWebMgr(MOBILE);
		WebBaseFragment black = page(activity, WebBaseFragment.class);
		waitLoaded(black);
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_blacklist));

		addEntry(black, "http://www.Game.com/index.html");
		waitForRows(black, R.id.tv_url, "game.com");
		addEntry(black, "video.cn");
		waitForRows(black, R.id.tv_url, "video.cn", "game.com");
		assertEquals(Arrays.asList("game.com", "video.cn"), WebPaths.urls(server.state(), MOBILE, false));

		// remove: the toolbar's delete button, tick the row, delete, confirm
		activity.findViewById(R.id.btn_action).performClick();
		idle();
		rowView(black, 1).performClick();
		black.getView().findViewById(R.id.btn_delete).performClick();
		idle();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				activity.getString(R.string.str_web_dialog_btn_del));
		waitForRows(black, R.id.tv_url, "video.cn");
		assertEquals(Collections.singletonList("video.cn"), WebPaths.urls(server.state(), MOBILE, false));
	}

	@Test
	public void whiteListKeepsItsOwnSites() throws Exception {
		WebMgrActivity activity = openWebMgr(MOBILE);
		WebWhiteFragment white = page(activity, WebWhiteFragment.class);
		waitLoaded(white);
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_whitelist));

		addEntry(white, "https://edu.example.com");
		waitForRows(white, R.id.tv_url, "example.com");
		assertEquals(Collections.singletonList("example.com"), WebPaths.urls(server.state(), MOBILE, true));
		assertTrue(WebPaths.urls(server.state(), MOBILE, false).isEmpty());
		assertEquals(Collections.<String>emptyList(), rows(page(activity, WebBaseFragment.class).getView(), R.id.plv, R.id.tv_url));
	}

	/** Empty or malformed entries, a site already listed, and one the server refuses (-41) with its own reason. */
	@Test
	public void refusedSitesAreNotAdded() throws Exception {
		WebMgrActivity activity = openWebMgr(MOBILE);
		WebBaseFragment black = page(activity, WebBaseFragment.class);
		waitLoaded(black);

		addEntry(black, "");
		assertEquals(activity.getString(R.string.str_url_not_legitimate), ShadowToast.getTextOfLatestToast());
		addEntry(black, "not a site");
		assertEquals(activity.getString(R.string.str_url_not_legitimate), ShadowToast.getTextOfLatestToast());
		assertTrue(WebPaths.urls(server.state(), MOBILE, false).isEmpty());

		addEntry(black, "game.com");
		waitForRows(black, R.id.tv_url, "game.com");
		addEntry(black, "WWW.GAME.COM");
		assertEquals(activity.getString(R.string.str_website_existed), ShadowToast.getTextOfLatestToast());

		// listed meanwhile by the parent's other phone: this page doesn't show it, the server refuses it
		WebPaths.addSite(server.state(), MOBILE, false, "chat.com");
		addEntry(black, "chat.com");
		waitFor(toastIs(activity.getString(R.string.str_operate_fail) + "\nchat.com已在名单中"));
		assertEquals(Arrays.asList("game.com", "chat.com"), WebPaths.urls(server.state(), MOBILE, false));
	}

	@Test
	public void keywordAddsWithinTheLengthRule() throws Exception {
		WebMgrActivity activity = openWebMgr(MOBILE);
		WebKeywordFragment keywords = page(activity, WebKeywordFragment.class);
		waitLoaded(keywords);
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_website_keyword));

		addEntry(keywords, "");
		assertEquals(activity.getString(R.string.str_keywords_cannot_null), ShadowToast.getTextOfLatestToast());
		// 4 to 16 characters, a Chinese character counting 2 and any other 1 (é is one)
		for (String refused : new String[] { "abc", "赌", "abcdefghijklmnopq", "赌博赌博赌博赌博a", "éab" }) {
			addEntry(keywords, refused);
			assertEquals(refused, activity.getString(R.string.str_keywords_lessen_four), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(WebPaths.keywords(server.state(), MOBILE).isEmpty());

		addEntry(keywords, "游戏");
		waitForRows(keywords, R.id.tv_keyword, "游戏");
		addEntry(keywords, "éabc");
		waitForRows(keywords, R.id.tv_keyword, "éabc", "游戏");
		addEntry(keywords, "游戏");
		assertEquals(activity.getString(R.string.str_keyword_is_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("游戏", "éabc"), WebPaths.keywords(server.state(), MOBILE));
	}

	@Test
	public void gradeChangeIsAskedForWhenLeavingThePage() throws Exception {
		WebMgrActivity activity = openWebMgr(MOBILE);
		final WebCategoryFragment category = page(activity, WebCategoryFragment.class);
		final SeekBar level = (SeekBar) category.getView().findViewById(R.id.seekbar);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return level.getProgress() == 50; // the server's grade: standard
			}
		});
		category.getView().findViewById(R.id.iv_expand).performClick(); // the header opens the list
		waitForRows(category, R.id.list, R.id.cb_type, "色情", "暴力", "赌博", "游戏", "社交", "视频", "购物", "新闻", "教育");

		// leaving with an unsaved grade asks; cancelling goes back to the server's grade and moves on
		category.getView().findViewById(R.id.tv_level_high).performClick();
		assertEquals(0, level.getProgress());
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_blacklist));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.str_cancel));
		assertEquals(50, level.getProgress());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, WebPaths.currentGrade(store(MOBILE)));
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_web_mgr_type));

		category.getView().findViewById(R.id.tv_level_high).performClick();
		assertTrue(((TextView) category.getView().findViewById(R.id.tv_hint)).getText().toString()
				.startsWith(activity.getString(R.string.str_web_level_high)));
		CheckBox shopping = (CheckBox) rowView(category, R.id.list, 6).findViewById(R.id.cb_type);
		assertTrue(shopping.isChecked()); // limited in the strict grade until the parent frees it
		shopping.performClick();

		// leaving the page asks to save; saving stores the grade and what it limits
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_blacklist));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		clickText(ask.getWindow().getDecorView(), activity.getString(R.string.str_save));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WebPaths.currentGrade(store(MOBILE)) == 1;
			}
		});
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), WebPaths.limited(store(MOBILE), 1));
		waitForTasks(); // the app has the server's answer and has reloaded the saved grade's list
		assertFalse(((CheckBox) rowView(category, R.id.list, 6).findViewById(R.id.cb_type)).isChecked());

		// saved: the page now lets go
		clickText(activity.getWindow().getDecorView(), activity.getString(R.string.str_blacklist));
		assertEquals(1, pager.getCurrentItem());
	}

	private Map<String, Object> store(int bindId) {
		return server.state().store("device:" + bindId);
	}

	private static View rowView(android.support.v4.app.Fragment page, int index) {
		return rowView(page, R.id.plv, index);
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}

