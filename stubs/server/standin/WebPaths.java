package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of website management, per child device (bind_id): the black and
 * white lists (/url/rule/query|add|del, WebsiteBlackWhiteJsonParse), the keywords
 * (/url/rule/keyword/query|add|del, WebsiteKeywordJsonParse) and the grade with its limited
 * categories (/url/rule/grade/get|update, WebTypeJsonParse). What add/del/update store in the
 * device's store is what the queries answer next. The category library (names, and what each grade
 * limits until the parent saves it) is the server's own data, seeded here.
 */
public class WebPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String RULE_QUERY = "/url/rule/query";
	public static final String RULE_ADD = "/url/rule/add";
	public static final String RULE_DEL = "/url/rule/del";
	public static final String KEYWORD_QUERY = "/url/rule/keyword/query";
	public static final String KEYWORD_ADD = "/url/rule/keyword/add";
	public static final String KEYWORD_DEL = "/url/rule/keyword/del";
	public static final String GRADE_GET = "/url/rule/grade/get";
	public static final String GRADE_UPDATE = "/url/rule/grade/update";

	/** device store keys */
	public static final String BLACK = "web.black";
	public static final String WHITE = "web.white";
	public static final String KEYWORDS = "web.keywords";
	public static final String GRADE = "web.grade";
	/** Map grade -> limited category ids saved by the parent */
	public static final String LIMITS = "web.limits";

	/** Grade a device starts with (2 = standard). */
	public static final int DEFAULT_GRADE = 2;

	/** The category library: id and name. */
	static final String[] CATEGORIES = { "", "色情", "暴力", "赌博", "游戏", "社交", "视频", "购物", "新闻", "教育" };
	/** Per grade (index 1..3): categories always limited (the parent can't free them). */
	private static final int[][] ALWAYS_LIMITED = { {}, { 1, 2, 3 }, { 1, 2, 3 }, { 1 } };
	/** Per grade: categories limited until the parent saves the grade's own choice. */
	private static final int[][] FIRST_LIMITED = { {}, { 4, 5, 6, 7 }, { 4 }, {} };

	/** -41: some urls of an add were refused; each item of list has its own ret and msg. */
	public static final int RET_ADD_REFUSED = -41;

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		for (String path : new String[] { RULE_QUERY, RULE_ADD, RULE_DEL, KEYWORD_QUERY, KEYWORD_ADD, KEYWORD_DEL,
				GRADE_GET, GRADE_UPDATE }) {
			server.path(path, this);
		}
	}

	@Override
	public Map<String, Object> handle(Request request) {
		Map<String, Object> store = deviceStore(state, request);
		if (store == null) {
			return StandInServer.reply(-1, "设备不存在");
		}
		String path = request.path();
		if (RULE_QUERY.equals(path)) {
			return page(request, list(store, request.integer("query_type", 0) == 1 ? WHITE : BLACK));
		} else if (RULE_ADD.equals(path)) {
			return addUrls(request, store, request.integer("add_type", 0) == 1 ? WHITE : BLACK);
		} else if (RULE_DEL.equals(path)) {
			return delete(list(store, request.integer("del_type", 0) == 1 ? WHITE : BLACK), request, "url");
		} else if (KEYWORD_QUERY.equals(path)) {
			return page(request, list(store, KEYWORDS));
		} else if (KEYWORD_ADD.equals(path)) {
			return addKeywords(request, list(store, KEYWORDS));
		} else if (KEYWORD_DEL.equals(path)) {
			return delete(list(store, KEYWORDS), request, "keyword");
		} else if (GRADE_GET.equals(path)) {
			return grade(request, store);
		}
		return updateGrade(request, store);
	}

	/** The store of the device named by bind_id, when the logged-in account owns it. */
	static Map<String, Object> deviceStore(State state, Request request) {
		int bindId = request.integer("bind_id", -1);
		State.Device device = state.device(bindId);
		if (device == null || !request.account().devices.contains(device)) {
			return null;
		}
		return state.store("device:" + bindId);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> store, String key) {
		synchronized (store) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) store.get(key);
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				store.put(key, list);
			}
			return list;
		}
	}

	/** One page (cur_page from 1, page_size) of the list, newest first, with record_count. */
	static Map<String, Object> page(Request request, List<Map<String, Object>> all) {
		int page = Math.max(1, request.integer("cur_page", 1));
		int size = Math.max(1, request.integer("page_size", 20));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (all) {
			for (int i = all.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
				rows.add(all.get(i));
			}
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("record_count", all.size());
		answer.put("list", rows);
		return answer;
	}

	private Map<String, Object> addUrls(Request request, Map<String, Object> store, String key) {
		List<Map<String, Object>> list = list(store, key);
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		boolean refused = false;
		for (JsonElement item : array(request, "list")) {
			String url = item.getAsJsonObject().get("url").getAsString().trim().toLowerCase();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("url", url);
			synchronized (list) {
				if (url.length() == 0 || find(list, "url", url) != null) {
					result.put("ret", 1);
					result.put("msg", url.length() == 0 ? "网址不能为空" : "已在名单中");
					refused = true;
				} else {
					list.add(site(store, url));
					result.put("ret", 0);
					result.put("msg", "");
				}
			}
			results.add(result);
		}
		Map<String, Object> answer = refused ? StandInServer.reply(RET_ADD_REFUSED, "部分网址添加失败")
				: StandInServer.reply(0, "添加成功");
		answer.put("list", results);
		return answer;
	}

	/** A list row of the site: its icon; name and type as the url library knows them from the child's browsing. */
	private static Map<String, Object> site(Map<String, Object> store, String url) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("url", url);
		row.put("icon", "/icon/url/" + url + ".png");
		Map<String, Object> known = UsageRecordPaths.knownSite(store, url);
		if (known != null) {
			row.put("name", known.get("name"));
			row.put("type", known.get("type"));
		}
		row.put("add_time", State.now());
		return row;
	}

	/** Lists a site for the device as /url/rule/add does (e.g. what the parent's other phone added). */
	public static void addSite(State state, int bindId, boolean white, String url) {
		Map<String, Object> store = state.store("device:" + bindId);
		List<Map<String, Object>> list = list(store, white ? WHITE : BLACK);
		synchronized (list) {
			list.add(site(store, url));
		}
	}

	private Map<String, Object> addKeywords(Request request, List<Map<String, Object>> list) {
		JsonArray items = array(request, "list");
		synchronized (list) {
			for (JsonElement item : items) {
				String keyword = item.getAsJsonObject().get("keyword").getAsString();
				if (keyword.trim().length() == 0) {
					return StandInServer.reply(1, "关键字不能为空");
				}
				if (find(list, "keyword", keyword) != null) {
					return StandInServer.reply(1, "该关键字已存在");
				}
			}
			for (JsonElement item : items) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("keyword", item.getAsJsonObject().get("keyword").getAsString());
				JsonElement mode = item.getAsJsonObject().get("filter_mode");
				row.put("filter_mode", mode == null ? -1 : mode.getAsInt());
				row.put("add_time", State.now());
				list.add(row);
			}
		}
		return StandInServer.reply(0, "添加成功");
	}

	/** Removes the rows whose field equals the field of an item of the request's list. */
	private static Map<String, Object> delete(List<Map<String, Object>> list, Request request, String field) {
		synchronized (list) {
			for (JsonElement item : array(request, "list")) {
				JsonElement value = item.getAsJsonObject().get(field);
				if (value != null) {
					Map<String, Object> row = find(list, field, value.getAsString());
					if (row != null) {
						list.remove(row);
					}
				}
			}
		}
		return StandInServer.reply(0, "删除成功");
	}

	/** With grade: that grade's categories with their allowed flags; without: the device's grade. */
	private Map<String, Object> grade(Request request, Map<String, Object> store) {
		int grade = request.integer("grade", 0);
		Map<String, Object> answer = StandInServer.reply(0, "");
		if (grade <= 0) {
			answer.put("grade", currentGrade(store));
			return answer;
		}
		if (grade > 3) {
			return StandInServer.reply(-1, "分级错误");
		}
		List<Integer> limited = limited(store, grade);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int id = 1; id < CATEGORIES.length; id++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", id);
			row.put("name", CATEGORIES[id]);
			boolean always = contains(ALWAYS_LIMITED[grade], id);
			row.put("allowed", always || limited.contains(id) ? 0 : 1);
			row.put("default_limit", always ? 1 : 0);
			list.add(row);
		}
		answer.put("list", list);
		return answer;
	}

	/** Sets the device's grade and the categories the parent limits in it (ids "3,7,12"). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> updateGrade(Request request, Map<String, Object> store) {
		int grade = request.integer("grade", 0);
		if (grade < 1 || grade > 3) {
			return StandInServer.reply(-1, "分级错误");
		}
		List<Integer> ids = new ArrayList<Integer>();
		String text = request.str("ids");
		if (text != null) {
			for (String id : text.split(",")) {
				if (id.trim().length() > 0) {
					ids.add(Integer.valueOf(id.trim()));
				}
			}
		}
		synchronized (store) {
			Map<Integer, List<Integer>> limits = (Map<Integer, List<Integer>>) store.get(LIMITS);
			if (limits == null) {
				limits = new LinkedHashMap<Integer, List<Integer>>();
				store.put(LIMITS, limits);
			}
			limits.put(grade, ids);
			store.put(GRADE, grade);
		}
		return StandInServer.reply(0, "保存成功");
	}

	/** The device's grade (DEFAULT_GRADE until the parent saves one). */
	public static int currentGrade(Map<String, Object> store) {
		Object grade = store.get(GRADE);
		return grade == null ? DEFAULT_GRADE : (Integer) grade;
	}

	/** The categories limited in a grade: the parent's choice once saved, else the first ones. */
	@SuppressWarnings("unchecked")
	public static List<Integer> limited(Map<String, Object> store, int grade) {
		Map<Integer, List<Integer>> limits = (Map<Integer, List<Integer>>) store.get(LIMITS);
		if (limits != null && limits.containsKey(grade)) {
			return limits.get(grade);
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (int id : FIRST_LIMITED[grade]) {
			ids.add(id);
		}
		return ids;
	}

	/** The url of each row of a device's black or white list, in the order added. */
	public static List<String> urls(State state, int bindId, boolean white) {
		List<String> urls = new ArrayList<String>();
		List<Map<String, Object>> list = list(state.store("device:" + bindId), white ? WHITE : BLACK);
		synchronized (list) {
			for (Map<String, Object> row : list) {
				urls.add((String) row.get("url"));
			}
		}
		return urls;
	}

	/** The keywords of a device, in the order added. */
	public static List<String> keywords(State state, int bindId) {
		List<String> keywords = new ArrayList<String>();
		List<Map<String, Object>> list = list(state.store("device:" + bindId), KEYWORDS);
		synchronized (list) {
			for (Map<String, Object> row : list) {
				keywords.add((String) row.get("keyword"));
			}
		}
		return keywords;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
		for (Map<String, Object> row : list) {
			if (value.equalsIgnoreCase(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	private static JsonArray array(Request request, String name) {
		JsonElement value = request.body().get(name);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	private static boolean contains(int[] ids, int id) {
		for (int i : ids) {
			if (i == id) {
				return true;
			}
		}
		return false;
	}
}
