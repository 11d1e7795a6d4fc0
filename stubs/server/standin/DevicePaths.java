package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the child devices: the logged-in account's device list,
 * with the fields ParentDeviceManageJsonParse reads, and one device's fields (/device/info/getsingle,
 * at the top level of the answer; a bind id that is not one of the account's devices answers ret -55,
 * binding deleted). Its nick and unbinding are DeviceManagePaths'. The day's counters come from the
 * device's records that the record paths keep: net_num the websites visited, soft_num the apps used.
 */
public class DevicePaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String QUERY = "/device/info/query";
	public static final String SINGLE = "/device/info/getsingle";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(QUERY, this);
		server.path(SINGLE, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		Map<String, Object> answer = StandInServer.reply(0, "");
		if (!QUERY.equals(request.path())) {
			State.Device device = state.device(request.integer("bind_id", -1));
			if (device == null || !request.account().devices.contains(device)) {
				return StandInServer.reply(-55, "绑定关系已经删除");
			}
			answer.putAll(withCounts(device));
			return answer;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (request.account().devices) {
			for (State.Device device : request.account().devices) {
				list.add(withCounts(device));
			}
		}
		answer.put("list", list);
		return answer;
	}

	private Map<String, Object> withCounts(State.Device device) {
		Map<String, Object> info;
		synchronized (device.info) {
			info = new LinkedHashMap<String, Object>(device.info);
		}
		Map<String, Object> store = state.store("device:" + device.bindId);
		String today = State.now().substring(0, 10);
		info.put("net_num", countOfDay(store.get(UsageRecordPaths.VISITS), null, today));
		info.put("soft_num", countOfDay(store.get(SoftPaths.MOBILE_RECORDS), "used_count", today)
				+ countOfDay(store.get(SoftPaths.PC_RECORDS), "num", today));
		return info;
	}

	/** The records of the day (visit_time), each counted once or by its count field. */
	@SuppressWarnings("unchecked")
	private static int countOfDay(Object records, String countKey, String day) {
		int count = 0;
		if (records == null) {
			return count;
		}
		List<Map<String, Object>> list = (List<Map<String, Object>>) records;
		synchronized (list) {
			for (Map<String, Object> record : list) {
				if (((String) record.get("visit_time")).startsWith(day)) {
					count += countKey == null ? 1 : (Integer) record.get(countKey);
				}
			}
		}
		return count;
	}
}
