package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server path of the orders the app pushes to the child devices (/msgpush/transfer, as
 * PushSendControl sends them): params bind_id (one, or comma-joined), msg (the order), param,
 * option, sms (1: by SMS when the push can't reach the device). Each order is recorded in the
 * device's store under "push" (a list of maps msg, param, option, mode). Answers list with bind_id,
 * result (1 delivered) and mode (0 network, 1 SMS) per device, as PushJsonParse reads: an online
 * device gets it by network, an offline one by SMS when asked and its phone number is known. A
 * child the account has unbound (DeviceManagePaths) can still be sent its last order.
 */
public class PushPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String TRANSFER = "/msgpush/transfer";
	/** Store key in "device:<bindId>". */
	public static final String PUSHED = "push";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(TRANSFER, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> handle(Request request) {
		String bindIds = request.str("bind_id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : (bindIds == null ? "" : bindIds).split(",")) {
			int bindId = id.trim().isEmpty() ? -1 : Integer.parseInt(id.trim());
			State.Device device = state.device(bindId);
			if (device == null || !request.account().devices.contains(device)) {
				// a child the account has just unbound is still told (deleteDevice)
				device = DeviceManagePaths.unbound(state, request.account()).get(bindId);
			}
			if (device == null) {
				return StandInServer.reply(1, "设备不存在");
			}
			boolean online = Integer.valueOf(1).equals(device.info.get("online"));
			Object phone = device.info.get("phone_no");
			boolean sms = !online && request.integer("sms", 0) == 1 && phone != null && phone.toString().length() > 0;
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("msg", request.str("msg"));
			order.put("param", request.str("param"));
			order.put("option", request.str("option"));
			order.put("mode", sms ? 1 : 0);
			Map<String, Object> store = state.store("device:" + device.bindId);
			synchronized (store) {
				List<Map<String, Object>> pushed = (List<Map<String, Object>>) store.get(PUSHED);
				if (pushed == null) {
					pushed = new ArrayList<Map<String, Object>>();
					store.put(PUSHED, pushed);
				}
				pushed.add(order);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("bind_id", device.bindId);
			result.put("result", online || sms ? 1 : 0);
			result.put("mode", sms ? 1 : 0);
			list.add(result);
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("list", list);
		return answer;
	}
}
