package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths of the parent's settings screen (job J25): the account's overview (bound
 * phone and e-mail) and its function switches. The switches are kept in the account's store under
 * "user_set"; a new account has every switch on. Answers carry the fields ParentSetFactory and
 * UserSetJsonParse read.
 */
public class UserSetPaths implements StandInServer.PathModule, StandInServer.Handler {

	/** params user_name; answers the switches alarm, sms, email, time_switch, screenshotctrl, lock_mute, soft_enable */
	public static final String SET_GET = "/user/set/get";
	/** params user_name and every switch; answers the switches as kept */
	public static final String SET_UPDATE = "/user/set/update";
	/** params user_name; answers bind_phone, bind_email */
	public static final String INFO_GET = "/user/info/get";

	/** Store keys in "account:<user>". */
	public static final String USER_SET = "user_set";
	public static final String BIND_EMAIL = "bind_email";

	private static final String[] SWITCHES = { "alarm", "sms", "email", "time_switch", "screenshotctrl", "lock_mute",
			"soft_enable" };

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(SET_GET, this);
		server.path(SET_UPDATE, this);
		server.path(INFO_GET, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		State.Account account = request.account();
		Map<String, Object> store = state.store("account:" + account.userName);
		Map<String, Object> answer = StandInServer.reply(0, "");
		if (INFO_GET.equals(request.path())) {
			answer.put("bind_phone", account.phone == null ? "" : account.phone);
			answer.put("bind_email", store.containsKey(BIND_EMAIL) ? store.get(BIND_EMAIL) : "");
			return answer;
		}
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
