package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server paths of the app market: a small catalogue of categories (three
 * groups, their second and third levels), apps with versions and a real apk each, topics and
 * adverts, kept in the store "market"; what the parent recommends to a child, kept in the child's
 * store "device:<bind_id>" under "market_recom" (its feedback goes to FeedbackUpgradePaths).
 *
 * The market connects with its own key (AppMarketLoginFactory), so its session has no account:
 * these paths are open to any session the server knows (-9 otherwise, and the market connects
 * again) and find the child by the bind_id every request carries. Answers carry the
 * fields AppMarketJsonParse reads: ret, msg, count and list (imgs for adverts), the app fields of
 * AppMarketApplicationEntity, the detail's fields beside ret and msg.
 */
public class MarketPaths implements StandInServer.PathModule, StandInServer.Handler {

	/** params type_id (gw official, jz parent's, rm hot, xz downloads, pj ratings, xp newest, gl guess), keyword, paging */
	public static final String APK_LIST = "/appmarket4/apklist/get";
	public static final String ADVERTS = "/appmarket4/ad/get";
	/** params parent_id: the categories under it */
	public static final String CATEGORIES_OF = "/appmarket4/apklist/categoryget2";
	/** every category below the three groups (search keywords) */
	public static final String CATEGORIES_ALL = "/appmarket4/apklist/categorygetall";
	/** params type_id (0: all), keyword, paging: the apps of the category and the categories under it */
	public static final String APPS_OF_CATEGORY = "/appmarket4/apklist/cursubcategoryget2";
	public static final String TOPICS = "/appmarket4/topic/get";
	/** params subject_id, keyword, paging */
	public static final String TOPIC_APPS = "/appmarket4/topic/curtopic";
	/** params id */
	public static final String DETAILS = "/appmarket4/details/get";
	/** params soft_id: one more install */
	public static final String ADD_COUNT = "/appmarket4/details/addcount";
	/** params id, recom (1 recommend, 0 withdraw), bind_id */
	public static final String RECOMMEND = "/appmarket4/recom/parent";
	/** params pack_list [{package_name, title, version}]: the listed apps the market has newer */
	public static final String UPDATES = "/appmarket4/softinstall/updateget";
	/** params contact_way, option, contact_type, contact, bind_id */
	/** the apks: FILES + package-version.apk */
	public static final String FILES = "/appmarket4/file/";

	/** store of the catalogue */
	public static final String STORE = "market";
	/** key of the child's store: the ids of the apps the parent recommends */
	public static final String RECOMMENDED = "market_recom";

	/** One app of the catalogue. */
	public static class App {
		public final int id;
		public final String title;
		public final String packageName;
		public final int category;
		public final String version;
		public final int versionCode;
		public final byte[] apk;
		public volatile int installedCount;
		public final float ratings;
		public final boolean hot;
		public final boolean official;
		public final String updateTime;

		App(int id, String title, String packageName, int category, String version, int versionCode,
				int installedCount, float ratings, boolean hot, boolean official, String updateTime) {
			this.id = id;
			this.title = title;
			this.packageName = packageName;
			this.category = category;
			this.version = version;
			this.versionCode = versionCode;
			this.installedCount = installedCount;
			this.ratings = ratings;
			this.hot = hot;
			this.official = official;
			this.updateTime = updateTime;
			this.apk = ApkFile.build(packageName, versionCode, version, title);
		}

		public String apkPath() {
			return FILES + packageName + "-" + version + ".apk";
		}
	}

	private State state;
	private final Map<String, Object> market = new LinkedHashMap<String, Object>();
	/** category id -> {title, parent id} */
	private final Map<Integer, Object[]> categories = new LinkedHashMap<Integer, Object[]>();
	private final List<App> apps = new ArrayList<App>();
	/** topic id -> {title, desc, hot (0), app ids} */
	private final Map<Integer, Object[]> topics = new LinkedHashMap<Integer, Object[]>();

	@Override
	public void register(StandInServer server) {
		state = server.state();
		categories.put(1, new Object[] { "教育", 0 });
		categories.put(2, new Object[] { "基础应用", 0 });
		categories.put(3, new Object[] { "游戏", 0 });
		categories.put(11, new Object[] { "数学", 1 });
		categories.put(12, new Object[] { "英语", 1 });
		categories.put(111, new Object[] { "口算", 11 });
		categories.put(112, new Object[] { "几何", 11 });
		categories.put(21, new Object[] { "工具", 2 });
		categories.put(31, new Object[] { "益智", 3 });
		apps.add(new App(1, "口算达人", "com.melsarel.demo.kousuan", 111, "2.1", 21, 320, 4.5f, true, true, "2016-03-01 10:00:00"));
		apps.add(new App(2, "几何画板", "com.melsarel.demo.jihe", 112, "1.0", 10, 150, 4.0f, false, false, "2016-02-01 10:00:00"));
		apps.add(new App(3, "英语单词", "com.melsarel.demo.danci", 12, "3.0", 30, 900, 3.5f, true, true, "2016-04-01 10:00:00"));
		apps.add(new App(4, "计算器", "com.melsarel.demo.jisuanqi", 21, "1.5", 15, 60, 4.8f, false, false, "2016-01-01 10:00:00"));
		apps.add(new App(5, "数独", "com.melsarel.demo.shudu", 31, "1.2", 12, 480, 4.2f, false, false, "2016-05-01 10:00:00"));
		topics.put(1, new Object[] { "数学乐园", "算一算，画一画", 0, Arrays.asList(1, 2) });
		topics.put(2, new Object[] { "学英语", "每天记单词", 1, Arrays.asList(3) });
		market.put("categories", categories);
		market.put("apps", apps);
		market.put("topics", topics);
		market.put("adverts", new ArrayList<String>(Arrays.asList(FILES + "ad_1.png")));
		state.store(STORE).putAll(market);
		for (App app : apps) {
			server.file(app.apkPath(), app.apk);
		}
		for (String path : new String[] { APK_LIST, ADVERTS, CATEGORIES_OF, CATEGORIES_ALL, APPS_OF_CATEGORY, TOPICS,
				TOPIC_APPS, DETAILS, ADD_COUNT, RECOMMEND, UPDATES }) {
			server.openPath(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(Request request) {
		if (request.session() == null) {
			// a token the server doesn't know (none, or from before a restart): connect again
			return StandInServer.reply(-9, "未连接服务");
		}
		String path = request.path();
		int bindId = request.integer("bind_id", -1);
		if (APK_LIST.equals(path)) {
			return apkList(request, bindId);
		} else if (ADVERTS.equals(path)) {
			List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
			for (Object url : (List<?>) market.get("adverts")) {
				imgs.add(Collections.<String, Object>singletonMap("img_url", url));
			}
			Map<String, Object> answer = StandInServer.reply(0, "");
			answer.put("imgs", imgs);
			return answer;
		} else if (CATEGORIES_OF.equals(path)) {
			return categoryList(request.integer("parent_id", 0), false);
		} else if (CATEGORIES_ALL.equals(path)) {
			return categoryList(0, true);
		} else if (APPS_OF_CATEGORY.equals(path)) {
			int typeId = request.integer("type_id", 0);
			List<App> found = new ArrayList<App>();
			for (App app : apps) {
				if ((typeId == 0 || isUnder(app.category, typeId)) && matches(app, request.str("keyword"))) {
					found.add(app);
				}
			}
			return page(request, found, bindId);
		} else if (TOPICS.equals(path)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map.Entry<Integer, Object[]> topic : topics.entrySet()) {
				List<?> ids = (List<?>) topic.getValue()[3];
				int downloads = 0;
				for (Object id : ids) {
					downloads += app((Integer) id).installedCount;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", topic.getKey());
				row.put("title", topic.getValue()[0]);
				row.put("desc", topic.getValue()[1]);
				row.put("icon_url", FILES + "topic_" + topic.getKey() + ".png");
				row.put("count", ids.size());
				row.put("download_count", downloads);
				row.put("is_hot", topic.getValue()[2]);
				list.add(row);
			}
			Map<String, Object> answer = StandInServer.reply(0, "");
			answer.put("count", list.size());
			answer.put("list", list);
			return answer;
		} else if (TOPIC_APPS.equals(path)) {
			Object[] topic = topics.get(request.integer("subject_id", -1));
			if (topic == null) {
				return StandInServer.reply(-38, "专题不存在");
			}
			List<App> found = new ArrayList<App>();
			for (Object id : (List<?>) topic[3]) {
				if (matches(app((Integer) id), request.str("keyword"))) {
					found.add(app((Integer) id));
				}
			}
			return page(request, found, bindId);
		} else if (DETAILS.equals(path)) {
			App app = app(request.integer("id", -1));
			if (app == null) {
				return StandInServer.reply(-38, "应用不存在");
			}
			Map<String, Object> answer = StandInServer.reply(0, "");
			answer.putAll(row(app, bindId));
			return answer;
		} else if (ADD_COUNT.equals(path)) {
			App app = app(request.integer("soft_id", -1));
			if (app == null) {
				return StandInServer.reply(-38, "应用不存在");
			}
			app.installedCount++;
			return StandInServer.reply(0, "");
		} else if (RECOMMEND.equals(path)) {
			App app = app(request.integer("id", -1));
			if (state.device(bindId) == null) {
				return StandInServer.reply(-37, "孩子不存在");
			} else if (app == null) {
				return StandInServer.reply(-38, "应用不存在");
			}
			synchronized (this) {
				Set<Integer> ids = recommended(bindId);
				if (request.integer("recom", 0) == 1) {
					ids.add(app.id);
				} else {
					ids.remove(app.id);
				}
			}
			return StandInServer.reply(0, "");
		}
		return updates(request);
	}

	private Map<String, Object> apkList(Request request, int bindId) {
		String typeId = request.str("type_id");
		List<App> found = new ArrayList<App>();
		if ("jz".equals(typeId) && state.device(bindId) == null) {
			return StandInServer.reply(-37, "孩子不存在");
		}
		for (App app : apps) {
			boolean in;
			if ("gw".equals(typeId)) {
				in = app.official;
			} else if ("jz".equals(typeId)) {
				in = recommended(bindId).contains(app.id);
			} else if ("rm".equals(typeId)) {
				in = app.hot;
			} else if (typeId != null && typeId.matches("\\d+")) {
				in = isUnder(app.category, Integer.parseInt(typeId));
			} else {
				in = true;
			}
			if (in && matches(app, request.str("keyword"))) {
				found.add(app);
			}
		}
		Comparator<App> order = null;
		if ("rm".equals(typeId) || "xz".equals(typeId)) {
			order = new Comparator<App>() {
				@Override
				public int compare(App a, App b) {
					return b.installedCount - a.installedCount;
				}
			};
		} else if ("pj".equals(typeId)) {
			order = new Comparator<App>() {
				@Override
				public int compare(App a, App b) {
					return Float.compare(b.ratings, a.ratings);
				}
			};
		} else if ("xp".equals(typeId)) {
			order = new Comparator<App>() {
				@Override
				public int compare(App a, App b) {
					return b.updateTime.compareTo(a.updateTime);
				}
			};
		}
		if (order != null) {
			Collections.sort(found, order);
		}
		return page(request, found, bindId);
	}

	private Map<String, Object> categoryList(int parentId, boolean all) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, Object[]> category : categories.entrySet()) {
			int parent = (Integer) category.getValue()[1];
			if (all ? parent != 0 : parent == parentId) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", category.getKey());
				row.put("title", category.getValue()[0]);
				list.add(row);
			}
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("count", list.size());
		answer.put("list", list);
		return answer;
	}

	private Map<String, Object> updates(Request request) {
		List<App> found = new ArrayList<App>();
		JsonElement packs = request.body().get("pack_list");
		if (packs != null && packs.isJsonArray()) {
			for (JsonElement pack : (JsonArray) packs) {
				JsonObject installed = pack.getAsJsonObject();
				for (App app : apps) {
					if (installed.has("package_name") && app.packageName.equals(installed.get("package_name").getAsString())
							&& newer(app.version, installed.has("version") ? installed.get("version").getAsString() : "")) {
						found.add(app);
					}
				}
			}
		}
		Map<String, Object> answer = page(request, found, -1);
		for (Object row : (List<?>) answer.get("list")) {
			((Map<?, ?>) row).keySet().retainAll(Arrays.asList("title", "package_name", "icon_url", "apk_url",
					"version_code", "size"));
		}
		return answer;
	}

	/** The page cur_page (from 1) of page_size rows, with the total under count. */
	private Map<String, Object> page(Request request, List<App> found, int bindId) {
		int pageSize = Math.max(1, request.integer("page_size", 20));
		int from = Math.max(0, (request.integer("cur_page", 1) - 1) * pageSize);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			list.add(row(found.get(i), bindId));
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("count", found.size());
		answer.put("list", list);
		return answer;
	}

	private Map<String, Object> row(App app, int bindId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", app.id);
		row.put("title", app.title);
		row.put("package_name", app.packageName);
		row.put("icon_url", FILES + app.packageName + ".png");
		row.put("apk_url", app.apkPath());
		row.put("desc", app.title + "：适合小学生的" + categories.get(app.category)[0] + "应用");
		row.put("developers", "示例工作室");
		row.put("version_code", app.version);
		row.put("version_name", app.version);
		row.put("size", String.format("%.1fK", app.apk.length / 1024.0));
		row.put("size_value", app.apk.length / 1024.0);
		row.put("update_time", app.updateTime);
		row.put("installed_count", app.installedCount);
		row.put("ratings", app.ratings);
		row.put("recom_parent", bindId != -1 && recommended(bindId).contains(app.id) ? 1 : 0);
		row.put("recom_sys", app.official ? 1 : 0);
		row.put("screen_shots", Collections.singletonList(
				Collections.singletonMap("screen_url", FILES + app.packageName + "_1.png")));
		return row;
	}

	@SuppressWarnings("unchecked")
	private synchronized Set<Integer> recommended(int bindId) {
		Map<String, Object> store = state.store("device:" + bindId);
		Set<Integer> ids = (Set<Integer>) store.get(RECOMMENDED);
		if (ids == null) {
			ids = Collections.synchronizedSet(new LinkedHashSet<Integer>());
			store.put(RECOMMENDED, ids);
		}
		return ids;
	}

	private App app(int id) {
		for (App app : apps) {
			if (app.id == id) {
				return app;
			}
		}
		return null;
	}

	private boolean isUnder(int category, int ancestor) {
		for (Integer c = category; c != null && c != 0; c = (Integer) categories.get(c)[1]) {
			if (c == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(App app, String keyword) {
		return isEmpty(keyword) || app.title.contains(keyword.trim());
	}

	/** version names compared part by part as numbers: 3.0 is newer than 2.9 and 2.10 than 2.9 */
	static boolean newer(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String part) {
		return part.matches("\\d+") ? Integer.parseInt(part) : 0;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
