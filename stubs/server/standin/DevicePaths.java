package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the child devices (job J07): the logged-in account's device list, with the
 * fields ParentDeviceManageJsonParse reads.
 */
public class DevicePaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String QUERY = "/device/info/query";

	@Override
	public void register(StandInServer server) {
		server.path(QUERY, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (request.account().devices) {
			for (State.Device device : request.account().devices) {
				list.add(device.info);
			}
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("list", list);
		return answer;
	}
}
