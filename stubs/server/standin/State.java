package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The stand-in server's memory: accounts with passwords, sessions (token and crypt key), the child
 * devices bound to each account, and a generic store per owner ("account:<user>", "device:<bindId>",
 * "oem:<type>" ...) where path modules keep what their add/update/del calls set and their get/query
 * calls return. Nothing is canned: at start-up there is one parent account with two child devices.
 */
public class State {

	/** The parent login made at start-up. */
	public static final String PARENT_USER = "parent01";
	public static final String PARENT_PASSWORD = "123456";

	/** Device "client" values as the app reads them (SystemInfo.DEVICE_CLIENT_*). */
	public static final int CLIENT_PC = 1;
	public static final int CLIENT_MOBILE = 2;
	/** Device "type": family (SystemInfo.DEVICE_TYPE_FAMILY). */
	public static final int TYPE_FAMILY = 1;

	public static class Account {
		public final String userName;
		public String password;
		public String nick;
		/** Bound phone number; null makes the login reply ask for one (bind_phone). */
		public String phone;
		/** OEM type; taken from the first login when not set. */
		public String oemType;
		/** Product / version mark (1 = family). */
		public int productId = 1;
		public final List<Device> devices = Collections.synchronizedList(new ArrayList<Device>());

		Account(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}
	}

	public static class Device {
		public final int bindId;
		/** The fields of the device as the device list returns them (bind_id, client, nick, online ...). */
		public final Map<String, Object> info = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

		Device(int bindId) {
			this.bindId = bindId;
		}
	}

	public static class Session {
		public final String token;
		/** The crypt key the app sent at /system/connect. */
		public final String key;
		public volatile Account account;

		Session(String token, String key) {
			this.token = token;
			this.key = key;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private final Map<String, Map<String, Object>> stores = new LinkedHashMap<String, Map<String, Object>>();
	private int nextBindId = 1001;

	State() {
		Account parent = addAccount(PARENT_USER, PARENT_PASSWORD);
		parent.nick = "家长";
		parent.phone = "13800000000";
		Device mobile = addDevice(parent, CLIENT_MOBILE, "860000000000001", "小明的手机");
		mobile.info.put("phone_no", "13800000001");
		mobile.info.put("soft_version", "1.0");
		Device pc = addDevice(parent, CLIENT_PC, "PC-00000001", "小明的电脑");
		pc.info.put("soft_version", "1.0");
	}

	public synchronized Account addAccount(String userName, String password) {
		Account account = new Account(userName, password);
		accounts.put(userName, account);
		return account;
	}

	public synchronized Account account(String userName) {
		return userName == null ? null : accounts.get(userName);
	}

	/** The account whose bound phone this is, or null. */
	public synchronized Account accountByPhone(String phone) {
		for (Account account : accounts.values()) {
			if (phone != null && phone.equals(account.phone)) {
				return account;
			}
		}
		return null;
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** Binds a new child device to the account, online, screen and network on. */
	public synchronized Device addDevice(Account account, int client, String deviceId, String nick) {
		Device device = new Device(nextBindId++);
		device.info.put("bind_id", device.bindId);
		device.info.put("client", client);
		device.info.put("type", TYPE_FAMILY);
		device.info.put("device_id", deviceId);
		device.info.put("nick", nick);
		device.info.put("online", 1);
		device.info.put("locked", 0);
		device.info.put("offnet", 0);
		device.info.put("poweroff", 0);
		device.info.put("bind_time", now());
		account.devices.add(device);
		return device;
	}

	public synchronized Device device(int bindId) {
		for (Account account : accounts.values()) {
			for (Device device : account.devices) {
				if (device.bindId == bindId) {
					return device;
				}
			}
		}
		return null;
	}

	public synchronized Session newSession(String key) {
		Session session = new Session(UUID.randomUUID().toString().replace("-", ""), key);
		sessions.put(session.token, session);
		return session;
	}

	/** A session with a token of the caller's making (an SSO login hands it out inside its own reply). */
	public synchronized Session newSession(String key, String token) {
		Session session = new Session(token, key);
		sessions.put(token, session);
		return session;
	}

	public synchronized Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** The store of one owner, made empty on first use. */
	public synchronized Map<String, Object> store(String owner) {
		Map<String, Object> store = stores.get(owner);
		if (store == null) {
			store = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
			stores.put(owner, store);
		}
		return store;
	}

	/** Server time as the app reads it (yyyy-MM-dd HH:mm:ss, Asia/Shanghai). */
	public static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date());
	}
}
