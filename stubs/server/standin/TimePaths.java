package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the time limits, kept per child device in the store
 * "device:<bind_id>":
 * <ul>
 * <li>/time/set2/getfamily, /time/set/getfamily: ret, msg, list of the stored periods (id, start_time,
 * end_time, days, opts, status), time_total (0 until an update sets it) and time_mode once an update
 * has set it (TimeStrategyJsonParse.familyTimePeriodJsonParse2).</li>
 * <li>/time/set2/updatefamily: params list (each period with mode 1 add, 0 or 3 change, 2 remove, and
 * the token of an add), time_total and time_mode (-1 leaves them); answers one {token, ret, id} per
 * period, the id a new one for an add (updateFamilyTimePeriodJsonParse2).</li>
 * <li>/time/set/updatefamily (old version): stores the time_total it sends; answers ret, msg.</li>
 * <li>/time/set2/getschool, /time/set/getschool: the device's school times, one row per weekday
 * (id, name, begin_time, end_time, week, mode, enable) and last_update (schoolTimePeriodJsonParse).
 * Only the state holds them: see {@link #addSchoolTime}.</li>
 * </ul>
 * A bind id that is not one of the logged-in account's devices answers ret -55 (binding deleted).
 */
public class TimePaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String GET_FAMILY = "/time/set2/getfamily";
	public static final String UPDATE_FAMILY = "/time/set2/updatefamily";
	public static final String GET_SCHOOL = "/time/set2/getschool";
	public static final String OLD_GET_FAMILY = "/time/set/getfamily";
	public static final String OLD_UPDATE_FAMILY = "/time/set/updatefamily";
	public static final String OLD_GET_SCHOOL = "/time/set/getschool";

	/** Store keys: the family periods (list of maps), the daily total and the time mode. */
	public static final String PERIODS = "time_periods";
	public static final String TOTAL = "time_total";
	public static final String MODE = "time_mode";
	/** Store keys: the school time rows and when they were last set. */
	public static final String SCHOOL = "school_times";
	public static final String SCHOOL_UPDATE = "school_update";

	private State state;
	private int nextId = 1;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		for (String path : new String[] { GET_FAMILY, UPDATE_FAMILY, GET_SCHOOL, OLD_GET_FAMILY,
				OLD_UPDATE_FAMILY, OLD_GET_SCHOOL }) {
			server.path(path, this);
		}
	}

	/**
	 * Puts one school time row of a weekday (0 Sunday ... 6 Saturday) into the device's state; mode
	 * 0 disconnect, 1 lock screen, 2 both.
	 */
	@SuppressWarnings("unchecked")
	public static void addSchoolTime(State state, int bindId, int week, String begin, String end, int mode) {
		Map<String, Object> store = state.store("device:" + bindId);
		synchronized (store) {
			List<Map<String, Object>> rows = (List<Map<String, Object>>) store.get(SCHOOL);
			if (rows == null) {
				rows = new ArrayList<Map<String, Object>>();
				store.put(SCHOOL, rows);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", rows.size() + 1);
			row.put("name", "school");
			row.put("begin_time", begin);
			row.put("end_time", end);
			row.put("week", String.valueOf(week));
			row.put("mode", mode);
			row.put("enable", 1);
			rows.add(row);
			store.put(SCHOOL_UPDATE, State.now());
		}
	}

	@Override
	public Map<String, Object> handle(Request request) {
		int bindId = request.integer("bind_id", -1);
		State.Device device = state.device(bindId);
		if (device == null || !request.account().devices.contains(device)) {
			return StandInServer.reply(-55, "绑定关系已经删除");
		}
		Map<String, Object> store = state.store("device:" + bindId);
		synchronized (store) {
			String path = request.path();
			if (UPDATE_FAMILY.equals(path)) {
				return update(request, store);
			} else if (OLD_UPDATE_FAMILY.equals(path)) {
				int total = request.integer(TOTAL, -1);
				if (total >= 0) {
					store.put(TOTAL, total);
				}
				return StandInServer.reply(0, "");
			} else if (GET_SCHOOL.equals(path) || OLD_GET_SCHOOL.equals(path)) {
				Map<String, Object> answer = StandInServer.reply(0, "");
				Object rows = store.get(SCHOOL);
				answer.put("list", rows == null ? new ArrayList<Object>() : new ArrayList<Object>((List<?>) rows));
				answer.put("last_update", store.containsKey(SCHOOL_UPDATE) ? store.get(SCHOOL_UPDATE) : "");
				return answer;
			}
			Map<String, Object> answer = StandInServer.reply(0, "");
			answer.put(TOTAL, store.containsKey(TOTAL) ? store.get(TOTAL) : 0);
			if (store.containsKey(MODE)) {
				answer.put(MODE, store.get(MODE));
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> period : periods(store)) {
				list.add(new LinkedHashMap<String, Object>(period));
			}
			answer.put("list", list);
			return answer;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> periods(Map<String, Object> store) {
		List<Map<String, Object>> periods = (List<Map<String, Object>>) store.get(PERIODS);
		if (periods == null) {
			periods = new ArrayList<Map<String, Object>>();
			store.put(PERIODS, periods);
		}
		return periods;
	}

	private Map<String, Object> update(Request request, Map<String, Object> store) {
		List<Map<String, Object>> periods = periods(store);
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		JsonElement list = request.body().get("list");
		if (list != null && list.isJsonArray()) {
			for (JsonElement element : list.getAsJsonArray()) {
				JsonObject item = element.getAsJsonObject();
				int mode = intOf(item, "mode", 0);
				int id = intOf(item, "id", 0);
				Map<String, Object> period = find(periods, id);
				int ret = 0;
				if (mode == 1) {
					id = nextId++;
					period = new LinkedHashMap<String, Object>();
					period.put("id", id);
					periods.add(period);
				} else if (period == null) {
					ret = 1;
				} else if (mode == 2) {
					periods.remove(period);
				}
				if (period != null && mode != 2) {
					period.put("start_time", strOf(item, "start_time"));
					period.put("end_time", strOf(item, "end_time"));
					period.put("days", strOf(item, "days"));
					period.put("opts", intOf(item, "opts", 0));
					period.put("status", intOf(item, "status", 0));
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("token", intOf(item, "token", 0));
				result.put("ret", ret);
				result.put("id", id);
				results.add(result);
			}
		}
		int total = request.integer(TOTAL, -1);
		if (total >= 0) {
			store.put(TOTAL, total);
		}
		int mode = request.integer(MODE, -1);
		if (mode >= 0) {
			store.put(MODE, mode);
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("list", results);
		return answer;
	}

	private static Map<String, Object> find(List<Map<String, Object>> periods, int id) {
		for (Map<String, Object> period : periods) {
			if (((Integer) period.get("id")).intValue() == id) {
				return period;
			}
		}
		return null;
	}

	private static int intOf(JsonObject item, String name, int defaultValue) {
		JsonElement value = item.get(name);
		return value == null || value.isJsonNull() ? defaultValue : value.getAsInt();
	}

	private static String strOf(JsonObject item, String name) {
		JsonElement value = item.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
