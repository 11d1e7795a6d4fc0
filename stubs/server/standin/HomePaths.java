package standin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in server paths the home screen (job J07) calls on start besides the device list, the
 * server time and the fare sync (FarePaths): new alarm messages and notices. Answers carry the
 * fields AlarmNotifyJsonParse and AdsNotifyJsonParse read. They answer what the account's store
 * holds, empty lists at start-up: alarms under "warnings" and "warnings_deleted" and notices under
 * "notices".
 */
public class HomePaths implements StandInServer.PathModule, StandInServer.Handler {

	/** params last_id; answers list (warn_id > last_id), max_id, is_delete */
	public static final String WARNINGS = "/message/warning/get";
	/** answers list of notices */
	public static final String NOTICES = "/message/notice/get";

	/** Key in the account's store: true once the account has paid (the fare paths are in FarePaths). */
	public static final String PAID = FarePaths.PAID;

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(WARNINGS, this);
		server.path(NOTICES, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		Map<String, Object> account = state.store("account:" + request.account().userName);
		Map<String, Object> answer = StandInServer.reply(0, "");
		if (WARNINGS.equals(path)) {
			int lastId = request.integer("last_id", 0);
			ArrayList<Object> list = new ArrayList<Object>();
			int maxId = lastId;
			for (Object item : list(account, "warnings")) {
				int id = ((Number) ((Map<?, ?>) item).get("warn_id")).intValue();
				if (id > lastId) {
					list.add(item);
					maxId = Math.max(maxId, id);
				}
			}
			answer.put("list", list);
			answer.put("max_id", maxId);
			answer.put("is_delete", list(account, "warnings_deleted"));
		} else {
			answer.put("list", list(account, "notices"));
		}
		return answer;
	}

	private static ArrayList<Object> list(Map<String, Object> store, String key) {
		Object value = store.get(key);
		return value == null ? new ArrayList<Object>() : new ArrayList<Object>((java.util.List<?>) value);
	}
}
