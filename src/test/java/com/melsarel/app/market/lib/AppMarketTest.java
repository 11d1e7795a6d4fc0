package com.melsarel.app.market.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.activity.AppMarketAppSearchActivity;
import com.melsarel.app.market.lib.activity.AppMarketCategoryActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.activity.AppMarketMenuAboutusActivity;
import com.melsarel.app.market.lib.activity.AppMarketMenuInfoFeedbackActivity;
import com.melsarel.app.market.lib.activity.AppMarketMenuInstalledActivity;
import com.melsarel.app.market.lib.activity.AppMarketMenuSettingActivity;
import com.melsarel.app.market.lib.activity.AppMarketMenuUpdateActivity;
import com.melsarel.app.market.lib.activity.AppMarketOrderActivity;
import com.melsarel.app.market.lib.activity.AppMarketParentActivity;
import com.melsarel.app.market.lib.activity.AppMarketSecondCategoryAppActivity;
import com.melsarel.app.market.lib.activity.AppMarketSubjectAppActivity;
import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.app.market.lib.views.KeywordsFlow;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.download.DownloadFileUtil;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.MarketPaths;
import standin.StandInServer;

/** The app market, opened from the home grid for the child's phone. */
public class AppMarketTest extends AppTestBase {

	/** The download manager is a process-wide singleton holding the application, and each test has its own. */
	@Before
	public void newDownloadManager() throws Exception {
		Field instance = DownloadTaskManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Parent mode: ranking first; a row's button recommends the app, the parent tab lists it, its detail withdraws it. */
	@Test
	public void parentRecommendsAppAndSeesItUnderParentTab() throws Exception {
		AppMarketMainActivity main = openMarket(true);
		assertEquals(View.GONE, main.findViewById(R.id.commend).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.parent).getVisibility());
		Activity order = tab(main);
		assertTrue(order instanceof AppMarketOrderActivity);
		ListView hot = shownList(order, "英语单词", "口算达人");

		View row = row(hot, "口算达人");
		row.findViewById(R.id.btn_install).performClick();
		waitFor(() -> recommendedIds().contains(1));
		waitForText((TextView) row.findViewById(R.id.btn_install), "取消推荐");

		((RadioButton) main.findViewById(R.id.parent)).performClick();
		Activity parentTab = tab(main);
		assertTrue(parentTab instanceof AppMarketParentActivity);
		ListView recommended = shownList(parentTab, "口算达人");

		Shadows.shadowOf(recommended).performItemClick(0);
		Intent detailIntent = nextStarted(parentTab);
		assertEquals(1, detailIntent.getIntExtra("ACTION_FROM", -1));
		Activity detail = launch(AppMarketAppDetailsActivity.class, detailIntent);
		TextView button = (TextView) detail.findViewById(R.id.btn_install);
		waitForText(button, "取消推荐");
		button.performClick();
		waitForText(button, "推荐");
		assertTrue(recommendedIds().isEmpty());
	}

	/** The category tab's grid shows a group's categories; a category opens its apps, all first, then by sub-category. */
	@Test
	public void browsesCategory() throws Exception {
		AppMarketMainActivity main = openMarket(true);
		((RadioButton) main.findViewById(R.id.category)).performClick();
		Activity categories = tab(main);
		GridView grid = (GridView) categories.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals("数学", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_category_title)).getText().toString());
		Shadows.shadowOf(grid).performItemClick(0);
		Intent intent = nextStarted(categories);
		assertEquals("数学", intent.getStringExtra(AppMarketCategoryActivity.PARENT_CATEGORIE_TITLE));

		Activity math = launch(AppMarketSecondCategoryAppActivity.class, intent);
		RadioGroup subTabs = (RadioGroup) math.findViewById(R.id.rg_category_title);
		waitFor(() -> subTabs.getChildCount() == 3);
		assertEquals("口算", ((RadioButton) subTabs.getChildAt(1)).getText().toString());
		ListView all = shownList(math, "口算达人", "几何画板");
		// a page with apps keeps its no-info box hidden
		assertEquals(View.GONE, ((View) all.getParent()).findViewById(R.id.lly_no_info).getVisibility());
		subTabs.getChildAt(2).performClick();
		shownList(math, "几何画板");
	}

	/** Search: the category keywords float; a word finds the apps whose title has it, or the empty view. */
	@Test
	public void searchesByWord() throws Exception {
		AppMarketMainActivity main = openMarket(true);
		main.findViewById(R.id.llayout_title_bar_main_right).performClick();
		Intent intent = nextStarted(main);
		Activity search = launch(AppMarketAppSearchActivity.class, intent);
		KeywordsFlow keywords = (KeywordsFlow) search.findViewById(R.id.frameLayout1);
		waitFor(() -> keywords.getChildCount() == 6);

		EditText field = (EditText) search.findViewById(R.id.et_title_bar_search);
		Button button = (Button) search.findViewById(R.id.btn_title_bar_main_right);
		// the user types in the field (Robolectric's activity reports its focus as set here)
		Shadows.shadowOf(search).setCurrentFocus(field);
		field.setText("单词");
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		shownList(search, "英语单词");

		field.setText("钢琴");
		button.performClick();
		View empty = search.findViewById(R.id.lly_no_info);
		waitFor(() -> empty.isShown());
	}

	/**
	 * Child mode (no parent signed in): the official list opens an app's detail; install downloads
	 * its apk, which lands in the download folder and goes to Android's installer; the install counts.
	 */
	@Test
	public void downloadsAppAndHandsItToInstaller() throws Exception {
		AppMarketMainActivity main = openMarket(false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.commend).getVisibility());
		Activity commend = tab(main);
		ListView official = shownList(commend, "口算达人", "英语单词");
		official.performItemClick(row(official, "英语单词"), official.getHeaderViewsCount() + 1, 0);
		Intent detailIntent = nextStarted(commend);
		assertEquals(0, detailIntent.getIntExtra("ACTION_FROM", -1));

		Activity detail = launch(AppMarketAppDetailsActivity.class, detailIntent);
		TextView install = (TextView) detail.findViewById(R.id.btn_install);
		waitForText(install, "安装");
		assertEquals("英语单词", ((TextView) detail.findViewById(R.id.tv_software_name)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_message)).getText().toString().contains("版本： 3.0"));
		install.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_is_downloading).getVisibility());

		Intent installer = nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(new File(DownloadFileUtil.getFileCacheDir(app), "com.melsarel.demo.danci-3.0.apk"), apk);
		PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		assertEquals("com.melsarel.demo.danci", info.packageName);
		assertEquals("3.0", info.versionName);
		waitFor(() -> catalogueApp(3).installedCount == 901);
	}

	/**
	 * Side menu (child mode): the update count comes from the installed apps the market has newer;
	 * "updates" lists them with both versions and downloads the new one (opened once installed),
	 * "installed" lists the device's apps and uninstalls.
	 */
	@Test
	public void sideMenuListsUpdatesAndInstalledApps() throws Exception {
		installOnDevice("com.melsarel.demo.danci", "英语单词", "2.0");
		installOnDevice("com.melsarel.demo.other", "别的应用", "1.0");
		AppMarketMainActivity main = openMarket(false);
		TextView badge = (TextView) main.findViewById(R.id.tv_update_num);
		waitForText(badge, "1");
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.img_title_bar_main_back).performClick();
		main.findViewById(R.id.ll_menu_update).performClick();
		Activity updates = launch(AppMarketMenuUpdateActivity.class, nextStarted(main));
		ListView updateList = shownList(updates, "英语单词");
		View row = row(updateList, "英语单词");
		assertEquals("当前版本：2.0", ((TextView) row.findViewById(R.id.tv_current_version)).getText().toString());
		assertEquals("版本：3.0", ((TextView) row.findViewById(R.id.tv_version)).getText().toString());
		TextView update = (TextView) row.findViewById(R.id.btn_update);
		assertEquals("更新", update.getText().toString());
		update.performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted(updates).getAction());
		// Android installs the new version
		installOnDevice("com.melsarel.demo.danci", "英语单词", "3.0");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.melsarel.demo.danci")));
		waitForText(update, "打开");

		main.findViewById(R.id.ll_menu_installed).performClick();
		Activity installed = launch(AppMarketMenuInstalledActivity.class, nextStarted(main));
		ListView installedList = shownList(installed, titlesOfUserApps());
		row(installedList, "别的应用").findViewById(R.id.btn_install).performClick();
		Intent uninstall = nextStarted(installed);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.melsarel.demo.other", uninstall.getDataString());
	}

	/**
	 * Settings: install location picked in its dialog; with "install after download" off, a download
	 * lands but no installer opens.
	 */
	@Test
	public void settingsChooseLocationAndStopInstallAfterDownload() throws Exception {
		AppMarketMainActivity main = openMarket(false);
		main.findViewById(R.id.img_title_bar_main_back).performClick();
		main.findViewById(R.id.ll_menu_setting).performClick();
		Activity settings = launch(AppMarketMenuSettingActivity.class, nextStarted(main));

		settings.findViewById(R.id.rl_install_location).performClick();
		Dialog locations = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) locations.findViewById(R.id.rb_default_install)).isChecked());
		locations.findViewById(R.id.rb_install_sd).performClick();
		locations.findViewById(R.id.bt_install_location_confirm).performClick();
		assertEquals("优先安装到存储卡", ((TextView) settings.findViewById(R.id.tv_install_location)).getText().toString());
		assertEquals(2, SharedPreferenceUtil.getInt(app, AppMarketMenuSettingActivity.CONFIG_FILE_NAME,
				AppMarketMenuSettingActivity.APP_INSTALL_LOCATION, 0));

		Button installAfter = (Button) settings.findViewById(R.id.ib_downloaded_install);
		assertEquals("开", installAfter.getText().toString());
		installAfter.performClick();
		assertEquals("关", installAfter.getText().toString());

		Intent intent = new Intent(app, AppMarketAppDetailsActivity.class);
		intent.putExtra("ACTION_FROM", 0);
		intent.putExtra("APPLICATION_ID", 5);
		Activity detail = launch(AppMarketAppDetailsActivity.class, intent);
		TextView install = (TextView) detail.findViewById(R.id.btn_install);
		waitForText(install, "安装");
		install.performClick();
		File apk = new File(DownloadFileUtil.getFileCacheDir(app), "com.melsarel.demo.shudu-1.2.apk");
		waitFor(() -> apk.exists() && catalogueApp(5).installedCount == 481);
		settle(500);
		assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	/** About checks the market's version against the app's; feedback needs a phone or email, then reaches the server. */
	@Test
	public void aboutChecksVersionAndFeedbackIsSent() throws Exception {
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		AppMarketMainActivity main = openMarket(false);
		main.findViewById(R.id.img_title_bar_main_back).performClick();
		main.findViewById(R.id.ll_menu_aboutus).performClick();
		Activity about = launch(AppMarketMenuAboutusActivity.class, nextStarted(main));
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.bt_check_update).performClick();
		waitForToast("检测到新版本");

		main.findViewById(R.id.ll_menu_info_feedback).performClick();
		Activity feedback = launch(AppMarketMenuInfoFeedbackActivity.class, nextStarted(main));
		EditText contact = (EditText) feedback.findViewById(R.id.et_contact_by);
		EditText content = (EditText) feedback.findViewById(R.id.et_problem_suggest);
		View send = feedback.findViewById(R.id.bt_send_info_feedback);
		contact.setText("12345");
		content.setText("希望多一些数学游戏");
		send.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", contact.getText().toString());

		contact.setText("13800000000");
		send.performClick();
		waitForToast("发送成功");
		List<?> sent = (List<?>) server.state().store("device:1001").get("feedback");
		assertEquals("希望多一些数学游戏", ((Map<?, ?>) sent.get(0)).get("option"));
		assertEquals("13800000000", ((Map<?, ?>) sent.get(0)).get("contact_way"));
	}

	/** Topics tab: the topics with their counts; a topic opens its apps under its header. */
	@Test
	public void topicOpensItsApps() throws Exception {
		AppMarketMainActivity main = openMarket(true);
		((RadioButton) main.findViewById(R.id.subject)).performClick();
		Activity topics = tab(main);
		ListView list = (ListView) topics.findViewById(R.id.listview_subject);
		waitFor(() -> list.getChildCount() >= 2 && list.getChildAt(0).findViewById(R.id.tv_subject_title) != null);
		View first = list.getChildAt(0);
		assertEquals("数学乐园", ((TextView) first.findViewById(R.id.tv_subject_title)).getText().toString());
		assertEquals("2款应用", ((TextView) first.findViewById(R.id.tv_subject_app_count)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_hot).getVisibility());

		Shadows.shadowOf(list).performItemClick(0);
		Activity topic = launch(AppMarketSubjectAppActivity.class, nextStarted(topics));
		assertEquals("算一算，画一画", ((TextView) topic.findViewById(R.id.tv_subject_desc)).getText().toString());
		shownList(topic, "口算达人", "几何画板");
	}

	/** "Guess you like" (child mode) leaves out the apps already on the device. */
	@Test
	public void guessLeavesOutInstalledApps() throws Exception {
		installOnDevice("com.melsarel.demo.kousuan", "口算达人", "2.1");
		AppMarketMainActivity main = openMarket(false);
		((RadioButton) main.findViewById(R.id.guess)).performClick();
		Activity guess = tab(main);
		shownList(guess, "几何画板", "英语单词", "计算器", "数独");
	}

	/** An app the market no longer has: the server's message, and the detail shows its empty view. */
	@Test
	public void detailOfMissingAppShowsMessage() throws Exception {
		openMarket(true);
		Intent intent = new Intent(app, AppMarketAppDetailsActivity.class);
		intent.putExtra("ACTION_FROM", 1);
		intent.putExtra("APPLICATION_ID", 99);
		Activity detail = launch(AppMarketAppDetailsActivity.class, intent);
		waitForToast("应用不存在");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lly_no_info).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.main).getVisibility());
	}

	/** The market's server can't be reached: its connect shows why, and the ranking offers to reload. */
	@Test
	public void unreachableServerShowsConnectError() throws Exception {
		login();
		LibConstantSharedPreference.setParentExit(app, false);
		LibConstantSharedPreference.setBindId(app, 1001);
		server.stop();
		try {
			AppMarketMainActivity main = launch(AppMarketMainActivity.class, new Intent(app, AppMarketMainActivity.class));
			waitForToast("服务器响应超时");
			assertFalse(AppMarketSharedPreference.isConnected(app));
			Activity order = tab(main);
			waitFor(() -> hasText(order.getWindow().getDecorView(), "加载失败 点击重新加载"));
		} finally {
			server = StandInServer.start();
		}
	}

	/** A market token the server no longer knows: the market connects again and the list loads. */
	@Test
	public void staleTokenMakesMarketConnectAgain() throws Exception {
		AppMarketSharedPreference.setIsConnected(app, true);
		AppMarketSharedPreference.setTokenStringValue(app, "stale");
		AppMarketSharedPreference.setPasswordCryptkey(app, "0a1b2c3d");
		AppMarketMainActivity main = openMarket(true);
		shownList(tab(main), "英语单词", "口算达人");
		assertFalse("stale".equals(AppMarketSharedPreference.getTokenStringValue(app)));
	}

	// ---- helpers

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A user app on the device, as Robolectric's package manager holds it. */
	private void installOnDevice(String packageName, String label, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk"; // an installed app's APK, as on a device
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The labels of the device's user apps, in the package manager's order. */
	private String[] titlesOfUserApps() {
		List<String> titles = new ArrayList<String>();
		for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				titles.add(info.applicationInfo.loadLabel(app.getPackageManager()).toString());
			}
		}
		return titles.toArray(new String[0]);
	}

	/** The parent logged in with the child's phone chosen; the market opened from the home grid's entry. */
	private AppMarketMainActivity openMarket(boolean parentMode) throws Exception {
		login();
		LibConstantSharedPreference.setParentExit(app, !parentMode);
		LibConstantSharedPreference.setBindId(app, 1001);
		Intent intent = null;
		for (ListItemEntity item : new ParentManageControl().getFuncItems(app, false)) {
			if (item.getIndex() == ParentManageControl.INDEX_MARKET) {
				intent = item.getIntent();
			}
		}
		assertNotNull(intent);
		AppMarketMainActivity main = launch(AppMarketMainActivity.class, intent);
		waitFor(() -> ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag() != null);
		return main;
	}

	private static ShadowTabHost tabHost(AppMarketMainActivity main) {
		return Shadow.extract(main.findViewById(R.id.tabHost));
	}

	/**
	 * The activity of the shown tab, started from the tab's intent as the tab host's activity
	 * manager starts it (Robolectric's TabHost keeps the tabs but starts no activities).
	 */
	private static Activity tab(AppMarketMainActivity main) throws Exception {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabHost(main).getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** Waits until the shown list of the screen holds these app titles, in this order. */
	private static ListView shownList(Activity activity, String... titles) throws Exception {
		final ListView[] found = new ListView[1];
		waitFor(() -> {
			found[0] = null;
			for (ListView lv : lists(activity.getWindow().getDecorView())) {
				if (lv.isShown() && titles(lv).equals(Arrays.asList(titles))) {
					found[0] = lv;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<ListView> lists(View v) {
		List<ListView> out = new ArrayList<ListView>();
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(lists(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	private static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_title);
			if (tv != null && title.contentEquals(tv.getText())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void waitForText(TextView view, String text) throws Exception {
		waitFor(() -> text.contentEquals(view.getText()));
	}

	private MarketPaths.App catalogueApp(int id) {
		for (Object app : (List<?>) server.state().store(MarketPaths.STORE).get("apps")) {
			if (((MarketPaths.App) app).id == id) {
				return (MarketPaths.App) app;
			}
		}
		throw new AssertionError("no app " + id);
	}

	private Collection<?> recommendedIds() {
		Collection<?> ids = (Collection<?>) server.state().store("device:1001").get(MarketPaths.RECOMMENDED);
		return ids == null ? Collections.emptySet() : ids;
	}

}
