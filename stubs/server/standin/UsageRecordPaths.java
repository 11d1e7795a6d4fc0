package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server path of the website usage records, per child device (bind_id): the
 * websites visited (/url/record/query, WebsiteRecordJsonParse); the apps' usage records are
 * SoftPaths'. The child's uploads are what fill them: visit() puts one visit into the device's store
 * as the child would. Queries answer one day (begin_time..end_time) with one row per site (count,
 * total time, last visit), latest first; a site's is_black/allowed follow the device's black list
 * (WebPaths).
 */
public class UsageRecordPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String URL_RECORD_QUERY = "/url/record/query";

	/** device store key: the child's uploads, one map per visit */
	public static final String VISITS = "url.visits";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(URL_RECORD_QUERY, this);
	}

	/** The child visited url (e.g. "http://www.game.com/a") at visitTime (yyyy-MM-dd HH:mm:ss) for useSeconds. */
	public static void visit(State state, int bindId, String url, String name, String type, String visitTime,
			int useSeconds) {
		Map<String, Object> visit = new LinkedHashMap<String, Object>();
		visit.put("url", url);
		visit.put("name", name);
		visit.put("type", type);
		visit.put("url_icon", "/icon/url/" + host(url) + ".png");
		visit.put("visit_time", visitTime);
		visit.put("use_time", useSeconds);
		List<Map<String, Object>> visits = WebPaths.list(state.store("device:" + bindId), VISITS);
		synchronized (visits) {
			visits.add(visit);
		}
	}

	@Override
	public Map<String, Object> handle(Request request) {
		Map<String, Object> store = WebPaths.deviceStore(state, request);
		if (store == null) {
			return StandInServer.reply(-1, "设备不存在");
		}
		return WebPaths.page(request, siteRows(store, request.str("begin_time"), request.str("end_time")));
	}

	/** One row per site visited in [begin, end]; page() answers the list from its end, so latest last here. */
	private static List<Map<String, Object>> siteRows(Map<String, Object> store, String begin, String end) {
		Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
		List<Map<String, Object>> visits = WebPaths.list(store, VISITS);
		synchronized (visits) {
			for (Map<String, Object> visit : sortedByTime(visits)) {
				String time = (String) visit.get("visit_time");
				if (time.compareTo(begin) < 0 || time.compareTo(end) > 0) {
					continue;
				}
				String host = host((String) visit.get("url"));
				Map<String, Object> row = rows.remove(host);
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("id", rows.size() + 1);
					row.put("url", host);
					row.put("num", 0);
					row.put("use_time", 0);
				}
				row.put("name", visit.get("name"));
				row.put("type", visit.get("type"));
				row.put("url_icon", visit.get("url_icon"));
				row.put("visit_time", time);
				row.put("num", (Integer) row.get("num") + 1);
				row.put("use_time", (Integer) row.get("use_time") + (Integer) visit.get("use_time"));
				// the older record screens (WebRecordListEntity) read the time in minutes
				row.put("used_time", (Integer) row.get("use_time") / 60);
				rows.put(host, row);
			}
		}
		List<String> black = new ArrayList<String>();
		List<Map<String, Object>> blackRows = WebPaths.list(store, WebPaths.BLACK);
		synchronized (blackRows) {
			for (Map<String, Object> row : blackRows) {
				black.add((String) row.get("url"));
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(rows.values());
		for (Map<String, Object> row : list) {
			boolean isBlack = false;
			for (String domain : black) {
				isBlack |= matches((String) row.get("url"), domain);
			}
			row.put("is_black", isBlack ? 1 : 0);
			row.put("allowed", isBlack ? 0 : 1);
		}
		return list;
	}

	/** The latest visit of a site on the domain (the url library's knowledge), or null. */
	static Map<String, Object> knownSite(Map<String, Object> store, String domain) {
		Map<String, Object> known = null;
		List<Map<String, Object>> visits = WebPaths.list(store, VISITS);
		synchronized (visits) {
			for (Map<String, Object> visit : sortedByTime(visits)) {
				if (matches(host((String) visit.get("url")), domain)) {
					known = visit;
				}
			}
		}
		return known;
	}

	private static List<Map<String, Object>> sortedByTime(List<Map<String, Object>> list) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
		sorted.sort((a, b) -> ((String) a.get("visit_time")).compareTo((String) b.get("visit_time")));
		return sorted;
	}

	/** The host of a url: "http://www.game.com/a?b" -> "www.game.com". */
	static String host(String url) {
		String host = url.trim().toLowerCase();
		int index = host.indexOf("://");
		if (index >= 0) {
			host = host.substring(index + 3);
		}
		for (char c : new char[] { '/', '?', '#', ':' }) {
			index = host.indexOf(c);
			if (index >= 0) {
				host = host.substring(0, index);
			}
		}
		return host;
	}

	/** A host lies on a domain when it is the domain or one of its sub-domains. */
	static boolean matches(String host, String domain) {
		return host.equals(domain) || host.endsWith("." + domain);
	}
}
