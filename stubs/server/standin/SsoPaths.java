package standin;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Random;

/**
 * Stand-in server paths of the logins handed in by other apps and of the partner
 * registrations that go with them. The partner's side of a login (its ticket, request id or token)
 * is only known once a test grants it: {@link #grant} maps a ticket of one source to an account name.
 * <ul>
 * <li>/hjy/hjyAction!authentication (third-party access): any of the caller's parameters that is a
 * granted HJY ticket answers user_name, password, nick_name (XxtFjLoginJsonParse).</li>
 * <li>/jsyd/getuser (appToken or token), /fjxxt/getuser (token): the same fields for a JSYD or FJXXT
 * token.</li>
 * <li>/ssologin/gzyxtlogin (request_id): user_name, gz_token, is_experienced and token, the 33
 * characters desKey(8) + product id(1) + session token(24) of a new session logged in as the account
 * (YxtGzLoginControl.parseSxToken); ret -23 with user_name and gz_token while the granted name has no
 * account yet.</li>
 * <li>/user/rrtsync (request_id): user_name, password and child_mobile (its first device's phone).</li>
 * <li>/user/gzrrt/register (parent_mobile, password, child_mobile, child_grade): an account named by
 * the parent's phone; the child's phone and grade go into its store.</li>
 * </ul>
 */
public class SsoPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String HJY_AUTH = "/hjy/hjyAction!authentication";
	public static final String JSYD_USER = "/jsyd/getuser";
	public static final String FJXXT_USER = "/fjxxt/getuser";
	public static final String YXT_LOGIN = "/ssologin/gzyxtlogin";
	public static final String RRT_SYNC = "/user/rrtsync";
	public static final String GZRRT_REGISTER = "/user/gzrrt/register";

	/** Ticket sources for {@link #grant}. */
	public static final String HJY = "hjy";
	public static final String JSYD = "jsyd";
	public static final String FJXXT = "fjxxt";
	public static final String YXT = "yxt";
	public static final String RRT = "rrt";

	/** Store keys in the account's store. */
	public static final String GZ_TOKEN = "gz_token";
	public static final String CHILD_MOBILE = "child_mobile";
	public static final String CHILD_GRADE = "child_grade";

	private final Random random = new Random();
	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		for (String path : new String[] { HJY_AUTH, JSYD_USER, FJXXT_USER, YXT_LOGIN, RRT_SYNC, GZRRT_REGISTER }) {
			server.openPath(path, this);
		}
	}

	/** The partner of the source hands this ticket (token, request id) for the named account. */
	public static void grant(State state, String source, String ticket, String userName) {
		state.store("sso:" + source).put(ticket, userName);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		if (HJY_AUTH.equals(path)) {
			for (Map.Entry<String, JsonElement> param : request.body().entrySet()) {
				if (param.getValue().isJsonPrimitive()) {
					String user = granted(HJY, param.getValue().getAsString());
					if (user != null) {
						return userOf(user);
					}
				}
			}
			return refused();
		} else if (JSYD_USER.equals(path)) {
			String token = request.str("appToken") != null ? request.str("appToken") : request.str("token");
			return userOf(granted(JSYD, token));
		} else if (FJXXT_USER.equals(path)) {
			return userOf(granted(FJXXT, request.str("token")));
		} else if (YXT_LOGIN.equals(path)) {
			return yxtLogin(request);
		} else if (RRT_SYNC.equals(path)) {
			Map<String, Object> answer = userOf(granted(RRT, request.str("request_id")));
			State.Account account = state.account((String) answer.get("user_name"));
			if (account != null) {
				synchronized (account.devices) {
					for (State.Device device : account.devices) {
						if (device.info.get("phone_no") != null) {
							answer.put(CHILD_MOBILE, device.info.get("phone_no"));
							break;
						}
					}
				}
			}
			return answer;
		}
		return gzrrtRegister(request);
	}

	private String granted(String source, String ticket) {
		return ticket == null ? null : (String) state.store("sso:" + source).get(ticket);
	}

	/** A ticket no partner granted. */
	private static Map<String, Object> refused() {
		return StandInServer.reply(-2, "认证失败");
	}

	/** The account's login fields; ret -2 for no granted name, -23 when it has no account. */
	private Map<String, Object> userOf(String userName) {
		if (userName == null) {
			return refused();
		}
		State.Account account = state.account(userName);
		if (account == null) {
			return StandInServer.reply(-23, "账号不存在");
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("user_name", account.userName);
		answer.put("password", account.password);
		answer.put("nick_name", account.nick);
		return answer;
	}

	private Map<String, Object> yxtLogin(Request request) {
		String user = granted(YXT, request.str("request_id"));
		if (user == null) {
			return refused();
		}
		Map<String, Object> store = state.store("account:" + user);
		if (!store.containsKey(GZ_TOKEN)) {
			// the partner's order token: the partner's paths (EduSdkPaths) check it
			store.put(GZ_TOKEN, EduSdkPaths.issueToken(state, user));
		}
		State.Account account = state.account(user);
		Map<String, Object> answer = account == null ? StandInServer.reply(-23, "账号不存在")
				: StandInServer.reply(0, "登录成功");
		answer.put("user_name", user);
		answer.put("gz_token", store.get(GZ_TOKEN));
		if (account != null) {
			String key = hex(8);
			State.Session session = state.newSession(key, hex(24));
			session.account = account;
			answer.put("token", key + account.productId + session.token);
			answer.put("is_experienced", store.containsKey("is_experienced") ? store.get("is_experienced") : 0);
		}
		return answer;
	}

	private Map<String, Object> gzrrtRegister(Request request) {
		String phone = request.str("parent_mobile");
		if (phone == null || state.account(phone) != null || state.accountByPhone(phone) != null) {
			return StandInServer.reply(-44, "账号已存在");
		}
		State.Account account = state.addAccount(phone, request.str("password"));
		account.phone = phone;
		Map<String, Object> store = state.store("account:" + phone);
		store.put(CHILD_MOBILE, request.str("child_mobile"));
		store.put(CHILD_GRADE, request.integer("child_grade", 0));
		return StandInServer.reply(0, "注册成功");
	}

	private String password() {
		return hex(8);
	}

	private synchronized String hex(int length) {
		StringBuilder builder = new StringBuilder();
		while (builder.length() < length) {
			builder.append(Integer.toHexString(random.nextInt(16)));
		}
		return builder.toString();
	}
}
