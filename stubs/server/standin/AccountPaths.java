package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths of the account: check a name, register, reset or change
 * the password, account info, bind phone / e-mail, the phone's area and the phone number of a SIM.
 *
 * Messages the server "sends" are kept in the store: the last SMS to a phone under
 * store("phone:<number>").get("sms"), the last mail to an address under store("email:<address>").get("mail").
 * Bound e-mail under store("account:<user>").get("bind_email"). Phone areas by the number's first 7 digits
 * under store("phonearea") (province, city, isp); SIM numbers by IMSI under store("imsi"), filled when the
 * SMS cat hears from a SIM (smsCatReceived).
 */
public class AccountPaths implements StandInServer.PathModule, StandInServer.Handler {

	/** params user_name [, oem_type]: ret 0 when the name is taken (an account or a bound phone), -23 when not */
	public static final String CHECK_USER = "/user/manage/checkuser";
	/** params user_name, password, oem_type, reg_way, reg_from: answers password; -44 when the name is taken */
	public static final String REGISTER = "/user/manage/register3";
	/** params user_name, new_passwd [, old_passwd]: -23 no account, -24 old password wrong */
	public static final String CHANGE_PASSWORD = "/user/manage/changepswd";
	/** params user_name: answers bind_phone, bind_email, rgt_time; -38 no such account */
	public static final String USER_INFO = "/user/info/get";
	/** params phone, content: the server sends the SMS (kept in the store) */
	public static final String SEND_SMS = "/user/verifycode/sendsms";
	/** params user_name, email, title, from_name, content: the server sends the mail (kept in the store) */
	public static final String SEND_EMAIL = "/user/verifycode/sendemail";
	/** params user_name, param, type (1 phone, 0 e-mail): -36 when another account has it bound */
	public static final String BIND_CHECK = "/user/bind/check";
	/** params user_name, email ("" unbinds) */
	public static final String BIND_EMAIL = "/user/bind/email";
	/** params user_name, phone ("" unbinds), password: -24 password wrong */
	public static final String UPDATE_PARENT_PHONE = "/user/family/updparent";
	/** params phone: answers phone_num, province, city, isp; -1 unknown segment */
	public static final String PHONE_AREA = "/user/manage/getphonearea";
	/** params imsi: answers phone when the SIM's number is known (phone absent otherwise) */
	public static final String PHONE_OF_SIM = "/api/phone/get";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.openPath(CHECK_USER, this);
		server.openPath(REGISTER, this);
		server.openPath(CHANGE_PASSWORD, this);
		server.openPath(USER_INFO, this);
		server.openPath(SEND_SMS, this);
		server.openPath(PHONE_AREA, this);
		server.openPath(PHONE_OF_SIM, this);
		server.path(SEND_EMAIL, this);
		server.path(BIND_EMAIL, this);
		// the bind-phone screen runs right after a fresh connect, before its login: these two name the
		// account themselves (and updparent carries the password)
		server.openPath(BIND_CHECK, this);
		server.openPath(UPDATE_PARENT_PHONE, this);
		Map<String, Object> areas = state.store("phonearea");
		areas.put("1380000", area("北京", "北京", "移动"));
		areas.put("1388510", area("贵州", "贵阳", "移动"));
		areas.put("1331234", area("贵州", "贵阳", "电信"));
	}

	private static Map<String, Object> area(String province, String city, String isp) {
		Map<String, Object> area = new LinkedHashMap<String, Object>();
		area.put("province", province);
		area.put("city", city);
		area.put("isp", isp);
		return area;
	}

	/** The SMS cat got a text from a SIM ("oem,device id,imsi"): the server now knows that SIM's number. */
	public static void smsCatReceived(State state, String fromPhone, String text) {
		String[] parts = text.trim().split(",");
		state.store("imsi").put(parts[parts.length - 1], fromPhone);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		String user = request.str("user_name");
		State.Account account = state.account(user);
		if (account == null && (USER_INFO.equals(path) || CHANGE_PASSWORD.equals(path))) {
			// the forget-password screen takes an account or its bound phone, as the login does
			account = state.accountByPhone(user);
		}
		if (CHECK_USER.equals(path)) {
			// a bound phone logs in as its account, so it counts as a taken name
			boolean taken = account != null || state.accountByPhone(user) != null;
			return taken ? StandInServer.reply(0, "账号已存在") : StandInServer.reply(-23, "账号不存在");
		} else if (REGISTER.equals(path)) {
			return register(request, user, account);
		} else if (CHANGE_PASSWORD.equals(path)) {
			return changePassword(request, account);
		} else if (USER_INFO.equals(path)) {
			return userInfo(account);
		} else if (SEND_SMS.equals(path)) {
			state.store("phone:" + request.str("phone")).put("sms", request.str("content"));
			return StandInServer.reply(0, "发送成功");
		} else if (SEND_EMAIL.equals(path)) {
			state.store("email:" + request.str("email")).put("mail", request.str("content"));
			return StandInServer.reply(0, "发送成功");
		} else if (BIND_CHECK.equals(path)) {
			return bindCheck(request);
		} else if (BIND_EMAIL.equals(path)) {
			state.store("account:" + request.account().userName).put("bind_email", request.str("email"));
			return StandInServer.reply(0, "操作成功");
		} else if (UPDATE_PARENT_PHONE.equals(path)) {
			return updateParentPhone(request);
		} else if (PHONE_AREA.equals(path)) {
			return phoneArea(request.str("phone"));
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		Object phone = state.store("imsi").get(request.str("imsi"));
		if (phone != null) {
			answer.put("phone", phone);
		}
		return answer;
	}

	private Map<String, Object> register(Request request, String user, State.Account account) {
		String password = request.str("password");
		if (account != null || state.accountByPhone(user) != null) {
			return StandInServer.reply(-44, "账号已存在");
		}
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			return StandInServer.reply(-1, "参数错误");
		}
		account = state.addAccount(user, password);
		account.oemType = request.str("oem_type");
		if (user.matches("1\\d{10}")) {
			// registered with a phone number the SMS code went to
			account.phone = user;
		}
		state.store("account:" + user).put("rgt_time", State.now());
		Map<String, Object> answer = StandInServer.reply(0, "注册成功");
		answer.put("password", password);
		return answer;
	}

	private Map<String, Object> changePassword(Request request, State.Account account) {
		if (account == null) {
			return StandInServer.reply(-23, "账号不存在");
		}
		String oldPassword = request.str("old_passwd");
		if (oldPassword != null && !oldPassword.equals(account.password)) {
			return StandInServer.reply(-24, "原密码错误");
		}
		String newPassword = request.str("new_passwd");
		if (newPassword == null || newPassword.length() == 0) {
			return StandInServer.reply(-1, "参数错误");
		}
		account.password = newPassword;
		return StandInServer.reply(0, "修改成功");
	}

	private Map<String, Object> userInfo(State.Account account) {
		if (account == null) {
			return StandInServer.reply(-38, "用户名或手机号错误");
		}
		Map<String, Object> store = state.store("account:" + account.userName);
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("bind_phone", account.phone == null ? "" : account.phone);
		Object email = store.get("bind_email");
		answer.put("bind_email", email == null ? "" : email);
		if (store.get("rgt_time") != null) {
			answer.put("rgt_time", store.get("rgt_time"));
		}
		return answer;
	}

	private Map<String, Object> bindCheck(Request request) {
		String value = request.str("param");
		State.Account self = state.account(request.str("user_name"));
		if (request.integer("type", 0) == 1) {
			State.Account owner = state.accountByPhone(value);
			if (owner == null) {
				owner = state.account(value);
			}
			if (owner != null && owner != self) {
				return StandInServer.reply(-36, "该手机号已被其他账号绑定");
			}
		} else {
			for (State.Account other : state.accounts()) {
				if (other != self && value != null && value.equals(state.store("account:" + other.userName).get("bind_email"))) {
					return StandInServer.reply(-36, "该邮箱已被其他账号绑定");
				}
			}
		}
		return StandInServer.reply(0, "");
	}

	private Map<String, Object> updateParentPhone(Request request) {
		State.Account account = state.account(request.str("user_name"));
		if (account == null) {
			return StandInServer.reply(-23, "账号不存在");
		}
		if (!account.password.equals(request.str("password"))) {
			return StandInServer.reply(-24, "密码错误");
		}
		String phone = request.str("phone");
		account.phone = phone == null || phone.length() == 0 ? null : phone;
		return StandInServer.reply(0, "操作成功");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> phoneArea(String phone) {
		Object area = phone == null || phone.length() < 7 ? null : state.store("phonearea").get(phone.substring(0, 7));
		if (area == null) {
			return StandInServer.reply(-1, "未知号段");
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("phone_num", phone);
		answer.putAll((Map<String, Object>) area);
		return answer;
	}
}
