package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server paths of software management and PC screenshots. Kept per
 * device ("device:&lt;bindId&gt;" store): the PC child's software records and black list, the limited
 * categories, the mobile child's installed apps (allowed state and lock-screen use) and their usage
 * records, the screenshot switch and the screenshots. What the child reports (records, installed
 * apps, screenshots) a test puts there with the static helpers, as the child would; what the app
 * changes is what the matching query lists next.
 */
public class SoftPaths implements StandInServer.PathModule, StandInServer.Handler {

	/** The software library's system categories: [id, simplified, traditional, English]. */
	private static final Object[][] CATEGORIES = {
			{ 1, "游戏", "遊戲", "Games" },
			{ 2, "聊天", "聊天", "Chat" },
			{ 3, "视频", "視頻", "Video" },
			{ 4, "音乐", "音樂", "Music" },
			{ 5, "学习", "學習", "Study" },
	};

	static final String PC_RECORDS = "soft.pcRecords";
	static final String PC_BLACK = "soft.pcBlack";
	private static final String LIMIT = "soft.limit";
	static final String APPS = "soft.apps";
	static final String MOBILE_RECORDS = "soft.mobileRecords";
	private static final String SHOT_SWITCH = "file.switch";
	private static final String SHOTS = "file.shots";
	private static final String NEXT_ID = "soft.nextId";

	private StandInServer server;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		for (String path : new String[] { "/soft/rule/getpc", "/soft/rule/addbyids", "/soft/rule/delbyids",
				"/soft/rule/deletepc", "/soft/rule/addpc", "/soft/lib/getsystype", "/soft/rule/class/query",
				"/soft/rule/class/update", "/soft/android/getinstalled4", "/soft/android/getinstalled2",
				"/soft/android/updatestate", "/soft/android/lockedapks", "/soft/android/setlockedapk",
				"/soft/record/query", "/soft/record/queryphone", "/soft/record/add", "/file/get", "/file/set/get",
				"/file/set/update", "/file/upload" }) {
			server.path(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(Request request) {
		int bindId = request.integer("bind_id", -1);
		if (owner(request.account(), bindId) == null) {
			return StandInServer.reply(-20, "操作权限不足");
		}
		Map<String, Object> store = server.state().store("device:" + bindId);
		String path = request.path();
		if (path.startsWith("/soft/rule/class/") || path.equals("/soft/lib/getsystype")) {
			return category(request, store);
		}
		if (path.startsWith("/soft/rule/") || path.startsWith("/soft/record/")) {
			return pc(request, store, bindId);
		}
		if (path.startsWith("/soft/android/")) {
			return mobile(request, store);
		}
		return file(request, store, bindId);
	}

	// ---------------------------------------------------------------- PC black list and records

	private Map<String, Object> pc(Request request, Map<String, Object> store, int bindId) {
		List<Map<String, Object>> records = list(store, PC_RECORDS);
		List<Map<String, Object>> black = list(store, PC_BLACK);
		String path = request.path();
		if (path.equals("/soft/rule/getpc")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			synchronized (black) {
				for (Map<String, Object> entry : black) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(entry);
					// the black list names the category in three languages
					List<String> names = categoryNames(entry.get("typeid"));
					row.put("type", names != null ? names : java.util.Arrays.asList("其他", "其他", "Other"));
					rows.add(row);
				}
			}
			return page(request, rows);
		}
		if (path.equals("/soft/rule/addbyids")) {
			for (String id : request.str("ids").split(",")) {
				Map<String, Object> record = id.trim().isEmpty() ? null : byId(records, Integer.parseInt(id.trim()));
				if (record != null && indexOf(black, record) < 0) {
					black.add(blackEntry(record, (Integer) record.get("id")));
				}
			}
			return StandInServer.reply(0, "");
		}
		if (path.equals("/soft/rule/delbyids")) {
			for (String id : request.str("ids").split(",")) {
				Map<String, Object> entry = id.trim().isEmpty() ? null : byId(black, Integer.parseInt(id.trim()));
				if (entry != null) {
					black.remove(entry);
				}
			}
			return StandInServer.reply(0, "");
		}
		if (path.equals("/soft/rule/deletepc")) {
			for (Map<String, Object> item : items(request)) {
				int at = indexOf(black, item);
				if (at >= 0) {
					black.remove(at);
				}
			}
			return StandInServer.reply(0, "");
		}
		if (path.equals("/soft/rule/addpc")) {
			List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
			boolean failed = false;
			for (Map<String, Object> item : items(request)) {
				if (indexOf(black, item) >= 0) {
					results.add(StandInServer.reply(-39, "软件已在黑名单中"));
					failed = true;
				} else {
					int at = indexOf(records, item);
					int id = at >= 0 ? (Integer) records.get(at).get("id") : nextId(store);
					black.add(blackEntry(item, id));
					results.add(StandInServer.reply(0, ""));
				}
			}
			Map<String, Object> answer = StandInServer.reply(failed ? -41 : 0, failed ? "部分操作失败" : "");
			answer.put("list", results);
			return answer;
		}
		if (path.equals("/soft/record/add")) {
			for (Map<String, Object> item : items(request)) {
				addPcRecord(server, bindId, (String) item.get("soft_name"), (String) item.get("proc_name"), null,
						(String) item.get("visit_time"));
			}
			return StandInServer.reply(0, "");
		}
		if (path.equals("/soft/record/queryphone")) {
			// the mobile child's app use of one day, with each app's allowed state
			String date = request.str("date");
			List<Map<String, Object>> apps = list(store, APPS);
			List<Map<String, Object>> used = list(store, MOBILE_RECORDS);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			synchronized (used) {
				for (Map<String, Object> record : used) {
					Map<String, Object> app = byId(apps, (Integer) record.get("soft_id"));
					if (app == null || (date != null && !((String) record.get("visit_time")).startsWith(date))) {
						continue;
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>(record);
					row.put("soft_name", app.get("title"));
					row.put("proc_name", app.get("proc_name"));
					row.put("soft_type", app.get("type_name"));
					row.put("soft_icon", app.get("icon_url"));
					row.put("audit_flag", app.get("audit_flag"));
					rows.add(row);
				}
			}
			return page(request, rows);
		}
		// /soft/record/query: one time span; query_type 1 ban records, 2 permitted ones, others all
		String begin = request.str("begin_time");
		String end = request.str("end_time");
		int type = request.integer("query_type", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (records) {
			for (Map<String, Object> record : records) {
				String time = (String) record.get("visit_time");
				boolean isBlack = indexOf(black, record) >= 0;
				if ((begin != null && time.compareTo(begin) < 0) || (end != null && time.compareTo(end) > 0)
						|| (type == 1 && !isBlack) || (type == 2 && isBlack)) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>(record);
				row.put("is_black", isBlack ? 1 : 0);
				row.put("allowed", isBlack ? 0 : 1);
				rows.add(row);
			}
		}
		return page(request, rows);
	}

	private static Map<String, Object> blackEntry(Map<String, Object> from, int id) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", id);
		for (String key : new String[] { "soft_name", "proc_name", "db_name", "sha1", "path", "author", "typeid" }) {
			if (from.get(key) != null) {
				entry.put(key, from.get(key));
			}
		}
		entry.put("icon", from.get("soft_icon"));
		entry.put("add_time", State.now());
		entry.put("active", 1);
		return entry;
	}

	/** The entry of the list naming the same program (soft_name and proc_name), or -1. */
	private static int indexOf(List<Map<String, Object>> list, Map<String, Object> program) {
		synchronized (list) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> entry = list.get(i);
				if (String.valueOf(entry.get("soft_name")).equals(String.valueOf(program.get("soft_name")))
						&& String.valueOf(entry.get("proc_name")).equals(String.valueOf(program.get("proc_name")))) {
					return i;
				}
			}
		}
		return -1;
	}

	private static List<String> categoryNames(Object typeId) {
		for (Object[] category : CATEGORIES) {
			if (category[0].equals(typeId)) {
				return java.util.Arrays.asList((String) category[1], (String) category[2], (String) category[3]);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- PC categories

	private Map<String, Object> category(Request request, Map<String, Object> store) {
		if (request.path().equals("/soft/lib/getsystype")) {
			List<Object[]> list = new ArrayList<Object[]>();
			Collections.addAll(list, CATEGORIES);
			Map<String, Object> answer = StandInServer.reply(0, "");
			answer.put("list", list);
			return answer;
		}
		if (request.path().equals("/soft/rule/class/update")) {
			store.put(LIMIT, request.str("limit") == null ? "" : request.str("limit"));
			return StandInServer.reply(0, "");
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("default_limit", "");
		answer.put("limit", store.containsKey(LIMIT) ? store.get(LIMIT) : "");
		return answer;
	}

	// ---------------------------------------------------------------- mobile apps

	private Map<String, Object> mobile(Request request, Map<String, Object> store) {
		List<Map<String, Object>> apps = list(store, APPS);
		String path = request.path();
		if (path.equals("/soft/android/updatestate") || path.equals("/soft/android/setlockedapk")) {
			boolean lock = path.endsWith("setlockedapk");
			for (Map<String, Object> item : items(request)) {
				// the older manager sends the id as text
				Map<String, Object> app = byId(apps, Integer.parseInt(String.valueOf(item.get("id"))));
				if (app == null) {
					return StandInServer.reply(-38, "应用不存在");
				}
				if (lock) {
					app.put("lock_flag", ((Number) item.get("flag")).intValue());
				} else {
					app.put("audit_flag", ((Number) item.get("audit_flag")).intValue());
				}
			}
			return StandInServer.reply(0, "");
		}
		String keyword = request.str("keyword");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (apps) {
			for (Map<String, Object> app : apps) {
				if (keyword != null && !keyword.isEmpty() && !((String) app.get("title")).contains(keyword)) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>(app);
				row.remove("lock_flag");
				if (path.equals("/soft/android/lockedapks")) {
					// the apps the child may use while the screen is locked
					row = new LinkedHashMap<String, Object>();
					row.put("id", app.get("id"));
					row.put("soft_name", app.get("title"));
					row.put("icon_url", app.get("icon_url"));
					row.put("type_name", app.get("type_name"));
					row.put("used_time", app.get("used_time"));
					row.put("flag", app.get("lock_flag"));
				}
				rows.add(row);
			}
		}
		return page(request, rows);
	}

	// ---------------------------------------------------------------- screenshots

	private Map<String, Object> file(Request request, Map<String, Object> store, int bindId) {
		String path = request.path();
		if (path.equals("/file/set/get")) {
			Map<String, Object> answer = StandInServer.reply(0, "");
			answer.put("switch", store.containsKey(SHOT_SWITCH) ? store.get(SHOT_SWITCH) : 0);
			return answer;
		}
		if (path.equals("/file/set/update")) {
			store.put(SHOT_SWITCH, request.integer("switch", 0));
			return StandInServer.reply(0, "");
		}
		if (path.equals("/file/upload")) {
			byte[] data;
			try {
				data = Base64.getDecoder().decode(request.str("data"));
			} catch (IllegalArgumentException e) {
				return StandInServer.reply(-1, "图片数据错误");
			}
			addScreenshot(server, bindId, data, request.str("date_time"));
			return StandInServer.reply(0, "");
		}
		// /file/get: the screenshots of one time span, newest first
		String begin = request.str("begin_time");
		String end = request.str("end_time");
		List<Map<String, Object>> shots = list(store, SHOTS);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (shots) {
			for (Map<String, Object> shot : shots) {
				String time = (String) shot.get("date_time");
				if ((begin == null || time.compareTo(begin) >= 0) && (end == null || time.compareTo(end) <= 0)) {
					rows.add(0, shot);
				}
			}
		}
		return page(request, rows);
	}

	// ---------------------------------------------------------------- what the child reports (tests)

	/** The PC child used a program (a software record); returns the record's id. */
	public static int addPcRecord(StandInServer server, int bindId, String softName, String procName,
			Integer typeId, String visitTime) {
		Map<String, Object> store = server.state().store("device:" + bindId);
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		int id = nextId(store);
		record.put("id", id);
		record.put("soft_name", softName);
		record.put("proc_name", procName);
		record.put("db_name", softName);
		record.put("path", "C:\\Program Files\\" + softName + "\\" + procName);
		record.put("version", "1.0");
		record.put("typeid", typeId == null ? 0 : typeId);
		List<String> names = categoryNames(typeId);
		record.put("type", names == null ? null : names.get(0));
		record.put("num", 1);
		record.put("used_time", 60);
		record.put("visit_time", visitTime == null ? State.now() : visitTime);
		list(store, PC_RECORDS).add(record);
		return id;
	}

	/** An app installed on the mobile child (allowed, not usable on the lock screen); returns its id. */
	public static int addMobileApp(StandInServer server, int bindId, String title, String packageName, String typeName) {
		Map<String, Object> store = server.state().store("device:" + bindId);
		Map<String, Object> app = new LinkedHashMap<String, Object>();
		int id = nextId(store);
		app.put("id", id);
		app.put("title", title);
		app.put("icon_url", "");
		app.put("proc_name", packageName);
		app.put("audit_flag", 1);
		app.put("install_time", State.now());
		app.put("soft_type", 0);
		app.put("type_name", typeName);
		app.put("used_time", 0);
		app.put("status", 0);
		app.put("lock_flag", 0);
		list(store, APPS).add(app);
		return id;
	}

	/** The mobile child used an installed app (by id) for some minutes at visitTime (null: now). */
	public static void addMobileRecord(StandInServer server, int bindId, int appId, int minutes, String visitTime) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("soft_id", appId);
		record.put("used_time", minutes * 60);
		record.put("used_count", 1);
		record.put("prevent_id", 0);
		record.put("visit_time", visitTime == null ? State.now() : visitTime);
		list(server.state().store("device:" + bindId), MOBILE_RECORDS).add(record);
	}

	/** The mobile child uninstalled the app (by id). */
	public static void removeMobileApp(StandInServer server, int bindId, int id) {
		List<Map<String, Object>> apps = list(server.state().store("device:" + bindId), APPS);
		apps.remove(byId(apps, id));
	}

	/** The installed app (by id) of the mobile child, as the server holds it, or null. */
	public static Map<String, Object> mobileApp(StandInServer server, int bindId, int id) {
		return byId(list(server.state().store("device:" + bindId), APPS), id);
	}

	/** The PC child's black list as the server holds it. */
	public static List<Map<String, Object>> pcBlackList(StandInServer server, int bindId) {
		return list(server.state().store("device:" + bindId), PC_BLACK);
	}

	/** The PC child's limited categories ("1,3,"), as the app saved them. */
	public static String categoryLimit(StandInServer server, int bindId) {
		return (String) server.state().store("device:" + bindId).get(LIMIT);
	}

	/** The PC child's screenshot switch (0 off, 1 on). */
	public static int screenshotSwitch(StandInServer server, int bindId) {
		Object value = server.state().store("device:" + bindId).get(SHOT_SWITCH);
		return value == null ? 0 : (Integer) value;
	}

	/**
	 * The PC child uploaded a screenshot taken at dateTime (yyyy-MM-dd HH:mm:ss); the picture is
	 * served at the relative path the list gives (big and thumbnail alike). Returns that path.
	 */
	public static String addScreenshot(StandInServer server, int bindId, final byte[] picture, String dateTime) {
		Map<String, Object> store = server.state().store("device:" + bindId);
		String picturePath = "/file/shot/" + bindId + "-" + UUID.randomUUID().toString().replace("-", "") + ".png";
		server.openPath(picturePath, new StandInServer.Handler() {
			@Override
			public Map<String, Object> handle(Request request) {
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put(StandInServer.RAW, picture);
				return answer;
			}
		});
		Map<String, Object> shot = new LinkedHashMap<String, Object>();
		shot.put("id", nextId(store));
		shot.put("big_pic_url", picturePath);
		shot.put("thumb_pic_url", picturePath);
		shot.put("date_time", dateTime == null ? State.now() : dateTime);
		list(store, SHOTS).add(shot);
		return picturePath;
	}

	// ---------------------------------------------------------------- helpers

	private static State.Device owner(State.Account account, int bindId) {
		synchronized (account.devices) {
			for (State.Device device : account.devices) {
				if (device.bindId == bindId) {
					return device;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> store, String key) {
		synchronized (store) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) store.get(key);
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
				store.put(key, list);
			}
			return list;
		}
	}

	private static int nextId(Map<String, Object> store) {
		synchronized (store) {
			Integer id = (Integer) store.get(NEXT_ID);
			id = id == null ? 1 : id + 1;
			store.put(NEXT_ID, id);
			return id;
		}
	}

	private static Map<String, Object> byId(List<Map<String, Object>> list, int id) {
		synchronized (list) {
			for (Map<String, Object> entry : list) {
				if (((Number) entry.get("id")).intValue() == id) {
					return entry;
				}
			}
		}
		return null;
	}

	/** The objects of the request's "list" as plain maps (numbers as Integer where whole). */
	private static List<Map<String, Object>> items(Request request) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		JsonElement list = request.body().get("list");
		if (list != null && list.isJsonArray()) {
			for (JsonElement element : (JsonArray) list) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, JsonElement> field : ((JsonObject) element).entrySet()) {
					JsonElement value = field.getValue();
					if (value.isJsonNull()) {
						continue;
					}
					if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
						item.put(field.getKey(), value.getAsInt());
					} else {
						item.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
					}
				}
				items.add(item);
			}
		}
		return items;
	}

	/** One page (cur_page from 1, page_size) of the rows, with the total as record_count. */
	private static Map<String, Object> page(Request request, List<Map<String, Object>> rows) {
		int size = request.integer("page_size", rows.size());
		int from = Math.max(0, (request.integer("cur_page", 1) - 1) * size);
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("record_count", rows.size());
		answer.put("list", new ArrayList<Map<String, Object>>(rows.subList(Math.min(from, rows.size()),
				Math.min(from + size, rows.size()))));
		return answer;
	}
}
