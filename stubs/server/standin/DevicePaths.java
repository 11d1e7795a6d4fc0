package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the child devices (jobs J07, J09, J36): the logged-in account's device list,
 * with the fields ParentDeviceManageJsonParse reads, and one device's fields (/device/info/getsingle,
 * at the top level of the answer; a bind id that is not one of the account's devices answers ret -55,
 * binding deleted). Its nick and unbinding are DeviceManagePaths'.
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
			answer.putAll(device.info);
			return answer;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (request.account().devices) {
			for (State.Device device : request.account().devices) {
				list.add(device.info);
			}
		}
		answer.put("list", list);
		return answer;
	}
}
