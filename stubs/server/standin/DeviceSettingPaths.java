package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in server paths of the older screens' device settings and summary, kept per
 * child device (bind_id) in the store "device:&lt;bind_id&gt;":
 * <ul>
 * <li>/device/setting/get: openpush, opensms, openemail, locate_time, soft_level, age_group
 * (MoreSetJsonParse); a device nobody has set yet has the server's defaults (push on, SMS and e-mail
 * off, locate every 30 minutes, low soft level, pre-school and primary age group).</li>
 * <li>/device/setting/update: stores whichever of those fields it sends.</li>
 * <li>/system/statistics/getindexs (client_type): location (the address of the device's latest
 * location, LocationPaths), soft_record and time_rule {period "HH:mm-HH:mm", mode} of the family time
 * period in force now (TimePaths; mode its opts: 1 lock, 2 disconnect, 3 both; none: "" and 0), as
 * ParentManagerJsonParse reads.</li>
 * </ul>
 * A bind id that is not one of the logged-in account's devices answers ret -55 (binding deleted).
 */
public class DeviceSettingPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String SETTING_GET = "/device/setting/get";
	public static final String SETTING_UPDATE = "/device/setting/update";
	public static final String STATISTICS = "/system/statistics/getindexs";

	/** The setting fields and their values on a device nobody has set. */
	private static final Map<String, Integer> DEFAULTS = new LinkedHashMap<String, Integer>();
	static {
		DEFAULTS.put("openpush", 1);
		DEFAULTS.put("opensms", 0);
		DEFAULTS.put("openemail", 0);
		DEFAULTS.put("locate_time", 30);
		DEFAULTS.put("soft_level", 0);
		DEFAULTS.put("age_group", 0);
	}
	/** Prefix of the setting fields in the device's store. */
	public static final String PREFIX = "setting.";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(SETTING_GET, this);
		server.path(SETTING_UPDATE, this);
		server.path(STATISTICS, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		int bindId = request.integer("bind_id", -1);
		State.Device device = state.device(bindId);
		if (device == null || !request.account().devices.contains(device)) {
			return StandInServer.reply(-55, "绑定关系已经删除");
		}
		Map<String, Object> store = state.store("device:" + bindId);
		Map<String, Object> answer = StandInServer.reply(0, "");
		String path = request.path();
		if (SETTING_UPDATE.equals(path)) {
			for (String field : DEFAULTS.keySet()) {
				if (request.body().has(field)) {
					store.put(PREFIX + field, request.integer(field, DEFAULTS.get(field)));
				}
			}
		} else if (SETTING_GET.equals(path)) {
			for (Map.Entry<String, Integer> field : DEFAULTS.entrySet()) {
				Object value = store.get(PREFIX + field.getKey());
				answer.put(field.getKey(), value == null ? field.getValue() : value);
			}
		} else {
			Object latest = store.get(LocationPaths.LATEST_LOCATION);
			answer.put("location", latest == null ? "" : ((Map<?, ?>) latest).get("address"));
			answer.put("soft_record", "");
			answer.put("time_rule", timeRule(store));
		}
		return answer;
	}

	/** The family period in force now (days "0101000" from Sunday, Asia/Shanghai time). */
	private static Map<String, Object> timeRule(Map<String, Object> store) {
		Map<String, Object> rule = new LinkedHashMap<String, Object>();
		rule.put("period", "");
		rule.put("mode", 0);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(now.getTimeZone());
		String time = format.format(now.getTime());
		int day = now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		Object stored = store.get(TimePaths.PERIODS);
		List<?> periods = stored == null ? new ArrayList<Object>() : new ArrayList<Object>((List<?>) stored);
		for (Object item : periods) {
			Map<?, ?> period = (Map<?, ?>) item;
			String days = String.valueOf(period.get("days"));
			String start = String.valueOf(period.get("start_time"));
			String end = String.valueOf(period.get("end_time"));
			if (days.length() > day && days.charAt(day) == '1' && start.compareTo(time) <= 0 && time.compareTo(end) <= 0) {
				rule.put("period", start + "-" + end);
				rule.put("mode", period.get("opts"));
				break;
			}
		}
		return rule;
	}
}
