package standin;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in server paths of the login: connect, account login, the account's OEM type
 * and OEM info, the device area, and the server time. Answers carry the fields LoginJsonParse,
 * OemInfoJsonParse and DeviceAreaControl read.
 */
public class LoginPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String CONNECT = "/system/connect";
	public static final String LOGIN = "/user/authorize/login";
	/** answers the logged-in account's oem_type, product_id, isp_belong, owner */
	public static final String OEM_TYPE = "/system/oem/gettype";
	/** params oem_type; answers what the store "oem:<type>" holds (the app falls back to its own strings) */
	public static final String OEM_INFO = "/system/oem/getinfo";
	/** params area, flag: flag 1 stores area for the account; flag 0 takes area as a bind id and answers phone_num */
	public static final String DEVICE_AREA = "/device/area/upload";
	/** answers service_time (yyyy-MM-dd HH:mm:ss, Asia/Shanghai), as the login does */
	public static final String SERVICE_TIME = "/system/time/get";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.openPath(CONNECT, this);
		server.openPath(LOGIN, this);
		server.openPath(SERVICE_TIME, this);
		server.path(OEM_TYPE, this);
		// the registration screens read the OEM info (order SMS) before any account exists
		server.openPath(OEM_INFO, this);
		server.path(DEVICE_AREA, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		if (CONNECT.equals(path)) {
			return connect(request);
		} else if (LOGIN.equals(path)) {
			return login(request);
		} else if (OEM_TYPE.equals(path)) {
			return oemType(request);
		} else if (OEM_INFO.equals(path)) {
			return oemInfo(request);
		} else if (DEVICE_AREA.equals(path)) {
			return deviceArea(request);
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("service_time", State.now());
		return answer;
	}

	private Map<String, Object> connect(Request request) {
		String key = request.str("key");
		if (key == null || key.length() == 0) {
			return StandInServer.reply(-24, "密钥错误");
		}
		Map<String, Object> answer = StandInServer.reply(0, "连接成功");
		answer.put("token", state.newSession(key).token);
		return answer;
	}

	private Map<String, Object> login(Request request) {
		if (request.session() == null) {
			return StandInServer.reply(-9, "未连接服务");
		}
		State.Account account = state.account(request.str("user_name"));
		if (account == null) {
			// a bound phone number logs in as its account
			account = state.accountByPhone(request.str("user_name"));
		}
		if (account == null) {
			return StandInServer.reply(-23, "账号不存在");
		}
		if (!account.password.equals(request.str("password"))) {
			return StandInServer.reply(-24, "密码错误");
		}
		request.session().account = account;
		if (account.oemType == null) {
			account.oemType = request.str("oem_type");
		}
		Map<String, Object> answer = StandInServer.reply(0, "登录成功");
		answer.put("service_time", State.now());
		answer.put("user_list", Collections.singletonList(account.userName));
		answer.put("nick_name", account.nick);
		answer.put("mark", String.valueOf(account.productId));
		if (account.phone == null) {
			answer.put("bind_phone", 1);
		}
		return answer;
	}

	private Map<String, Object> oemType(Request request) {
		State.Account account = request.account();
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("oem_type", account.oemType == null ? "" : account.oemType);
		answer.put("product_id", account.productId);
		answer.put("isp_belong", 0);
		answer.put("owner", 0);
		return answer;
	}

	private Map<String, Object> oemInfo(Request request) {
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.putAll(state.store("oem:" + request.str("oem_type")));
		return answer;
	}

	private Map<String, Object> deviceArea(Request request) {
		Map<String, Object> answer = StandInServer.reply(0, "");
		String area = request.str("area");
		if (request.integer("flag", 1) == 0) {
			State.Device device = state.device(Integer.parseInt(area));
			if (device != null && request.account().devices.contains(device)) {
				answer.put("phone_num", device.info.get("phone_no"));
			}
		} else {
			state.store("account:" + request.account().userName).put("area", area);
		}
		return answer;
	}
}
