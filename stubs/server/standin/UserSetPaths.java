package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths of the parent's settings screen: the account's function switches
 * (its overview, /user/info/get, is AccountPaths'). The switches are kept in the account's store
 * under "user_set"; a new account has every switch on. Answers carry the fields UserSetJsonParse
 * reads.
 */
public class UserSetPaths implements StandInServer.PathModule, StandInServer.Handler {

	/** params user_name; answers the switches alarm, sms, email, time_switch, screenshotctrl, lock_mute, soft_enable */
	public static final String SET_GET = "/user/set/get";
	/** params user_name and every switch; answers the switches as kept */
	public static final String SET_UPDATE = "/user/set/update";

	/** Store keys in "account:<user>". */
	public static final String USER_SET = "user_set";

	private static final String[] SWITCHES = { "alarm", "sms", "email", "time_switch", "screenshotctrl", "lock_mute",
			"soft_enable" };

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(SET_GET, this);
		server.path(SET_UPDATE, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		State.Account account = request.account();
		Map<String, Object> store = state.store("account:" + account.userName);
		Map<String, Object> answer = StandInServer.reply(0, "");
		synchronized (store) {
			Map<String, Object> switches = switches(store);
			if (SET_UPDATE.equals(request.path())) {
				for (String name : SWITCHES) {
					if (request.body().has(name)) {
						switches.put(name, request.integer(name, 0));
					}
				}
				answer.put("msg", "设置成功");
			}
			answer.putAll(switches);
		}
		return answer;
	}

	/** The account's switches, all on until the parent changes one. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> switches(Map<String, Object> store) {
		Map<String, Object> switches = (Map<String, Object>) store.get(USER_SET);
		if (switches == null) {
			switches = new LinkedHashMap<String, Object>();
			for (String name : SWITCHES) {
				switches.put(name, 1);
			}
			store.put(USER_SET, switches);
		}
		return switches;
	}
}
