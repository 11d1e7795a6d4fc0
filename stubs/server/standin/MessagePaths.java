package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the alarm messages and notices.
 * <p>
 * Alarm messages are what a child device reports about itself (a forbidden site or program, boot,
 * shutdown ...): each device's store ("device:&lt;bindId&gt;") keeps its own under WARNINGS, put
 * there by childWarns() as the child's /message/warning/add would. The parent reads those of all
 * its devices newer than last_id (/message/warning/get, AlarmNotifyJsonParse), deletes some
 * (/message/warning/del, ids "5,9,") or all of some devices (/message/warning/delall, bind_ids);
 * deleted ids are kept in the account's store and answered in is_delete, so a parent's other phone
 * drops them too. The details of a site or program alarm (/message/warning/urldetail,
 * /message/warning/softdetail) are read from what the device's store holds: the sites visited
 * (UsageRecordPaths) and the black list (WebPaths), the PC's programs and black list or the mobile
 * child's installed apps (SoftPaths).
 * <p>
 * Notices (ads, holiday greetings) are the server's messages to a parent account: kept in the
 * account's store ("account:&lt;user&gt;") under NOTICES, put there by addNotice(). The answer lists
 * the ads (notices with a url) the parent has not opened yet under list (AdsNotifyJsonParse); a
 * request with last_id (HolidayNotifyJsonParse) also gets the first notice after that id as
 * id/title/content (id -1: none). /message/notice/update (ad_ids) records the ads the parent opened.
 */
public class MessagePaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String WARNING_GET = "/message/warning/get";
	public static final String WARNING_DEL = "/message/warning/del";
	public static final String WARNING_DELALL = "/message/warning/delall";
	public static final String WARNING_URLDETAIL = "/message/warning/urldetail";
	public static final String WARNING_SOFTDETAIL = "/message/warning/softdetail";
	public static final String NOTICE_GET = "/message/notice/get";
	public static final String NOTICE_UPDATE = "/message/notice/update";

	/** device store: the child's alarm messages */
	public static final String WARNINGS = "message.warnings";
	/** account store: ids of the deleted alarm messages; the last warn id given */
	public static final String WARNINGS_DELETED = "message.warningsDeleted";
	private static final String LAST_WARN_ID = "message.lastWarnId";
	/** account store: how many times the parent's app asked for new alarm messages */
	private static final String POLLS = "message.polls";
	/** account store: the notices; ids of the notices the parent opened */
	public static final String NOTICES = "message.notices";
	public static final String NOTICES_OPENED = "message.noticesOpened";

	/** Alarm types (AlarmNotifyControl): a site, a program, boot, shutdown. */
	public static final int TYPE_WEBSITE = 1;
	public static final int TYPE_SOFT = 2;
	public static final int TYPE_BOOT = 4;
	public static final int TYPE_SHUTDOWN = 5;

	/** The alarm message (or the site's or program's record) asked for is not there. */
	public static final int RET_NOT_FOUND = -38;

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		for (String path : new String[] { WARNING_GET, WARNING_DEL, WARNING_DELALL, WARNING_URLDETAIL,
				WARNING_SOFTDETAIL, NOTICE_GET, NOTICE_UPDATE }) {
			server.path(path, this);
		}
	}

	// ---------------------------------------------------------------- what the child reports (tests)

	/**
	 * The child device reports an alarm message: type (TYPE_*), content (e.g. the program's name),
	 * detail (the site's url or the program's process name; "" when none) at dateTime
	 * (yyyy-MM-dd HH:mm:ss). Returns its warn_id, counted per parent account.
	 */
	public static int childWarns(State state, int bindId, int type, String content, String detail, String dateTime) {
		State.Device device = state.device(bindId);
		Map<String, Object> account = state.store("account:" + owner(state, bindId).userName);
		int id;
		synchronized (account) {
			Integer last = (Integer) account.get(LAST_WARN_ID);
			id = last == null ? 1 : last + 1;
			account.put(LAST_WARN_ID, id);
		}
		Map<String, Object> warning = new LinkedHashMap<String, Object>();
		warning.put("warn_id", id);
		warning.put("client_type", device.info.get("client"));
		warning.put("type", type);
		warning.put("nick", device.info.get("nick"));
		warning.put("content", content == null ? "" : content);
		warning.put("detail", detail == null ? "" : detail);
		warning.put("date_time", dateTime == null ? State.now() : dateTime);
		List<Map<String, Object>> warnings = WebPaths.list(state.store("device:" + bindId), WARNINGS);
		synchronized (warnings) {
			warnings.add(warning);
		}
		return id;
	}

	/** The warn ids the device's alarm messages still hold on the server. */
	public static List<Integer> warnIds(State state, int bindId) {
		List<Integer> ids = new ArrayList<Integer>();
		List<Map<String, Object>> warnings = WebPaths.list(state.store("device:" + bindId), WARNINGS);
		synchronized (warnings) {
			for (Map<String, Object> warning : warnings) {
				ids.add((Integer) warning.get("warn_id"));
			}
		}
		return ids;
	}

	/** How many times the parent's app has asked for new alarm messages. */
	public static int polls(State state, String userName) {
		Object polls = state.store("account:" + userName).get(POLLS);
		return polls == null ? 0 : (Integer) polls;
	}

	/** The server has a notice for the parent account (an ad with its url, or a greeting: url null); returns its id. */
	public static int addNotice(State state, String userName, String title, String content, String url) {
		List<Map<String, Object>> notices = WebPaths.list(state.store("account:" + userName), NOTICES);
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		synchronized (notices) {
			notice.put("id", notices.size() + 1);
			notice.put("type", 1);
			notice.put("title", title);
			notice.put("content", content);
			notice.put("url", url == null ? "" : url);
			notice.put("date_time", State.now());
			notices.add(notice);
		}
		return (Integer) notice.get("id");
	}

	/** The ids of the notices the parent opened (/message/notice/update). */
	@SuppressWarnings("unchecked")
	public static List<Integer> openedNotices(State state, String userName) {
		Map<String, Object> account = state.store("account:" + userName);
		synchronized (account) {
			List<Integer> ids = (List<Integer>) account.get(NOTICES_OPENED);
			return ids == null ? new ArrayList<Integer>() : new ArrayList<Integer>(ids);
		}
	}

	// ---------------------------------------------------------------- paths

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		State.Account account = request.account();
		Map<String, Object> accountStore = state.store("account:" + account.userName);
		if (path.startsWith("/message/notice/")) {
			return NOTICE_GET.equals(path) ? notices(request, accountStore) : opened(request, accountStore);
		}
		if (WARNING_GET.equals(path)) {
			return warnings(request, account, accountStore);
		}
		if (WARNING_DEL.equals(path) || WARNING_DELALL.equals(path)) {
			List<Integer> ids = ids(request.str(WARNING_DEL.equals(path) ? "ids" : "bind_ids"));
			synchronized (account.devices) {
				for (State.Device device : account.devices) {
					List<Map<String, Object>> warnings = WebPaths.list(state.store("device:" + device.bindId), WARNINGS);
					synchronized (warnings) {
						for (Map<String, Object> warning : new ArrayList<Map<String, Object>>(warnings)) {
							if (WARNING_DELALL.equals(path) ? ids.contains(device.bindId)
									: ids.contains(warning.get("warn_id"))) {
								warnings.remove(warning);
								deleted(accountStore).add((Integer) warning.get("warn_id"));
							}
						}
					}
				}
			}
			return StandInServer.reply(0, "删除成功");
		}
		// the detail of one alarm message, from the store of the device that reported it
		Map<String, Object> warning = null;
		int bindId = -1;
		synchronized (account.devices) {
			for (State.Device device : account.devices) {
				for (Map<String, Object> item : WebPaths.list(state.store("device:" + device.bindId), WARNINGS)) {
					if (item.get("warn_id").equals(request.integer("warn_id", -1))) {
						warning = item;
						bindId = device.bindId;
					}
				}
			}
		}
		if (warning == null) {
			return StandInServer.reply(RET_NOT_FOUND, "该提醒已被删除");
		}
		Map<String, Object> store = state.store("device:" + bindId);
		Map<String, Object> answer = WARNING_URLDETAIL.equals(path)
				? siteDetail(store, request.str("url"), request.str("date_time"))
				: (Integer) state.device(bindId).info.get("client") == State.CLIENT_PC
						? pcDetail(store, request.str("proc_name"), request.str("date_time"))
						: mobileDetail(store, request.str("proc_name"), request.str("date_time"));
		if (answer == null) {
			return StandInServer.reply(RET_NOT_FOUND, "没有该记录的详情");
		}
		answer.put("bind_id", bindId);
		return answer;
	}

	private Map<String, Object> warnings(Request request, State.Account account, Map<String, Object> accountStore) {
		int lastId = request.integer("last_id", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int maxId = lastId;
		synchronized (account.devices) {
			for (State.Device device : account.devices) {
				List<Map<String, Object>> warnings = WebPaths.list(state.store("device:" + device.bindId), WARNINGS);
				synchronized (warnings) {
					for (Map<String, Object> warning : warnings) {
						int id = (Integer) warning.get("warn_id");
						if (id > lastId) {
							list.add(warning);
							maxId = Math.max(maxId, id);
						}
					}
				}
			}
		}
		list.sort((a, b) -> ((Integer) a.get("warn_id")).compareTo((Integer) b.get("warn_id")));
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("list", list);
		answer.put("max_id", maxId);
		synchronized (accountStore) {
			answer.put("is_delete", new ArrayList<Integer>(deleted(accountStore)));
			accountStore.put(POLLS, polls(state, account.userName) + 1);
		}
		return answer;
	}

	/** The site's visits on the day (yyyy-MM-dd): count, seconds, last visit; allowed unless on the black list. */
	private static Map<String, Object> siteDetail(Map<String, Object> store, String url, String date) {
		String host = UsageRecordPaths.host(url);
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("url", host);
		int count = 0;
		int seconds = 0;
		List<Map<String, Object>> visits = WebPaths.list(store, UsageRecordPaths.VISITS);
		synchronized (visits) {
			for (Map<String, Object> visit : visits) {
				String time = (String) visit.get("visit_time");
				if (UsageRecordPaths.host((String) visit.get("url")).equals(host) && time.startsWith(date)) {
					count++;
					seconds += (Integer) visit.get("use_time");
					answer.put("url_name", visit.get("name"));
					answer.put("type_name", visit.get("type"));
					answer.put("icon_url", visit.get("url_icon"));
					answer.put("last_visit_time", time);
				}
			}
		}
		boolean black = false;
		List<Map<String, Object>> blackList = WebPaths.list(store, WebPaths.BLACK);
		synchronized (blackList) {
			for (Map<String, Object> row : blackList) {
				black |= UsageRecordPaths.matches(host, (String) row.get("url"));
			}
		}
		answer.put("used_count", count);
		answer.put("used_time", seconds);
		answer.put("access_flag", black ? 0 : 1);
		return answer;
	}

	/** The PC program's latest record of the day: its id (what /soft/rule/addbyids takes); allowed unless on the black list. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> pcDetail(Map<String, Object> store, String procName, String date) {
		Map<String, Object> latest = null;
		int count = 0;
		int seconds = 0;
		List<Map<String, Object>> records = (List<Map<String, Object>>) store.get(SoftPaths.PC_RECORDS);
		for (Map<String, Object> record : records == null ? new ArrayList<Map<String, Object>>() : records) {
			if (record.get("proc_name").equals(procName) && ((String) record.get("visit_time")).startsWith(date)) {
				latest = record;
				count += (Integer) record.get("num");
				seconds += (Integer) record.get("used_time");
			}
		}
		if (latest == null) {
			return null;
		}
		boolean black = false;
		List<Map<String, Object>> blackList = (List<Map<String, Object>>) store.get(SoftPaths.PC_BLACK);
		for (Map<String, Object> entry : blackList == null ? new ArrayList<Map<String, Object>>() : blackList) {
			black |= entry.get("soft_name").equals(latest.get("soft_name")) && entry.get("proc_name").equals(procName);
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("id", latest.get("id"));
		answer.put("soft_name", latest.get("soft_name"));
		answer.put("proc_name", procName);
		answer.put("db_name", latest.get("db_name"));
		answer.put("path", latest.get("path"));
		answer.put("soft_version", latest.get("version"));
		answer.put("type_name", latest.get("type"));
		answer.put("used_count", count);
		answer.put("used_time", seconds);
		answer.put("last_visit_time", latest.get("visit_time"));
		answer.put("access_flag", black ? 0 : 1);
		return answer;
	}

	/** The mobile child's installed app with the package name: its id and allowed state, its use on the day. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> mobileDetail(Map<String, Object> store, String packageName, String date) {
		Map<String, Object> app = null;
		List<Map<String, Object>> apps = (List<Map<String, Object>>) store.get(SoftPaths.APPS);
		for (Map<String, Object> item : apps == null ? new ArrayList<Map<String, Object>>() : apps) {
			if (item.get("proc_name").equals(packageName)) {
				app = item;
			}
		}
		if (app == null) {
			return null;
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		int count = 0;
		int seconds = 0;
		List<Map<String, Object>> records = (List<Map<String, Object>>) store.get(SoftPaths.MOBILE_RECORDS);
		for (Map<String, Object> record : records == null ? new ArrayList<Map<String, Object>>() : records) {
			if (record.get("soft_id").equals(app.get("id")) && ((String) record.get("visit_time")).startsWith(date)) {
				count += (Integer) record.get("used_count");
				seconds += (Integer) record.get("used_time");
				answer.put("last_visit_time", record.get("visit_time"));
			}
		}
		answer.put("id", app.get("id"));
		answer.put("soft_name", app.get("title"));
		answer.put("proc_name", packageName);
		answer.put("icon_url", app.get("icon_url"));
		answer.put("type_name", app.get("type_name"));
		answer.put("used_count", count);
		answer.put("used_time", seconds);
		answer.put("access_flag", app.get("audit_flag"));
		answer.put("audit_flag", app.get("audit_flag"));
		return answer;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> notices(Request request, Map<String, Object> accountStore) {
		List<Map<String, Object>> notices = WebPaths.list(accountStore, NOTICES);
		List<Integer> opened = opened(accountStore);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("id", -1);
		int lastId = request.integer("last_id", -1);
		synchronized (notices) {
			for (Map<String, Object> notice : notices) {
				if (!"".equals(notice.get("url")) && !opened.contains(notice.get("id"))) {
					list.add(notice);
				}
				if (lastId >= 0 && (Integer) answer.get("id") == -1 && (Integer) notice.get("id") > lastId) {
					answer.put("id", notice.get("id"));
					answer.put("title", notice.get("title"));
					answer.put("content", notice.get("content"));
				}
			}
		}
		answer.put("list", list);
		return answer;
	}

	private Map<String, Object> opened(Request request, Map<String, Object> accountStore) {
		synchronized (accountStore) {
			opened(accountStore).addAll(ids(request.str("ad_ids")));
		}
		return StandInServer.reply(0, "");
	}

	// ---------------------------------------------------------------- helpers

	private static State.Account owner(State state, int bindId) {
		for (State.Account account : state.accounts()) {
			for (State.Device device : account.devices) {
				if (device.bindId == bindId) {
					return account;
				}
			}
		}
		throw new IllegalArgumentException("no device " + bindId);
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> deleted(Map<String, Object> accountStore) {
		List<Integer> ids = (List<Integer>) accountStore.get(WARNINGS_DELETED);
		if (ids == null) {
			ids = new ArrayList<Integer>();
			accountStore.put(WARNINGS_DELETED, ids);
		}
		return ids;
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> opened(Map<String, Object> accountStore) {
		List<Integer> ids = (List<Integer>) accountStore.get(NOTICES_OPENED);
		if (ids == null) {
			ids = new ArrayList<Integer>();
			accountStore.put(NOTICES_OPENED, ids);
		}
		return ids;
	}

	/** "5,9," -> [5, 9] */
	private static List<Integer> ids(String text) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : text == null ? new String[0] : text.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return ids;
	}
}
