package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in server paths of the fare: the account's fare and its package's
 * switches, the OEM's packages, prices and VIP functions, the order commit, and the UnionPay trade
 * number service (str_uppay_notify_url). Answers carry the fields FareJsonParse, OrderListJsonParse
 * and ProductsVipJsonParse read.
 * <p>
 * The fare is unpaid: state 0 (expired), ended a day ago, free fee type. Only a test's own call
 * makes it paid: PAID = true in the account's store ("account:&lt;user&gt;"; a year from now), or
 * pay(...) for an order the app committed, which moves the end on by the order's valid time (as the
 * payment service's notice would). Everything else answers what the stores hold, empty at start-up:
 * in "package:&lt;id&gt;" the package's switches under "list" and its own fields (PACKAGE_FIELDS,
 * carried by the fare answer); in "oem:&lt;type&gt;" the packages under
 * "packages", the tip mode under "tip_mode" (the app's own default 1 when not set), the packages
 * with their prices under "prices" and the VIP functions of a client type under "vip:&lt;client&gt;";
 * committed orders under ORDERS and the package /user/updatefare set under PACKAGE in the
 * account's store.
 */
public class FarePaths implements StandInServer.PathModule, StandInServer.Handler, HttpHandler {

	/** answers package_id, state (1 paid, 0 expired), end_time, fee_type (1 paid, 0 free) */
	public static final String FARE = "/fare/info/get";
	/** params package_id; answers list of {fare_param, fare_value, control_type} */
	public static final String FARE_DETAIL = "/fare/detail/get";
	/** params oem_type, fee_type; answers tip_mode and list of orderable packages */
	public static final String FARE_PACKAGES = "/fare/package/get";
	/** params oem_type, fee_type; answers list of packages, each with its list of prices */
	public static final String FARE_PRICES = "/fare/price/get";
	/** params order_id, order_user, package_id, amount, valid_time, time_unit, payment_type ...; stores the order */
	public static final String ORDER_COMMIT = "/fare/order/commit";
	/** params oem_type, client_type; answers list of {title, desc, icon} */
	public static final String VIP = "/system/vip/get";
	/** params user_name, oem_type; adds the account (no session needed: the partner's login hands it in) */
	public static final String USER_REGISTER = "/user/register";
	/** params user_name, oem_type, package_type; changes the account's package (its fare's package_id) */
	public static final String USER_UPDATE_FARE = "/user/updatefare";
	/** GET ?data=hex(DESede("orderno=..&orderam=..&orderdes=..")); answers the trade number as text */
	public static final String UPPAY_TN = "/uppay_notify";

	/** Key in the account's store: true once the account has paid. */
	public static final String PAID = "fare_paid";
	/** Key in the account's store: the fare's end time once an order was paid. */
	public static final String END_TIME = "fare_end_time";
	/** Key in the account's store: the account's package once /user/updatefare changed it. */
	public static final String PACKAGE = "package_id";
	/** Key in the account's store: the committed orders by order_id (their fields, order_status, tn). */
	public static final String ORDERS = "fare_orders";

	/** The key the app encrypts the UnionPay order with (OrderChooseActivity, PaymentPayActivity). */
	private static final String UPPAY_KEY = "REPLACE_WITH_24_BYTE_KEY";
	/** Order states (FareControl): paid, to be paid. */
	private static final int ORDER_PAID = 1;
	/** Time units of an order (library FareControl): six months, day, month, year. */
	private static final int UNIT_SIX_MONTHS = 0, UNIT_DAY = 1, UNIT_MONTH = 2;
	/** Fields of the account's package the fare answer carries when the package's store holds them. */
	private static final String[] PACKAGE_FIELDS = { "package_name", "remark", "package_type", "amount", "amount_unit",
			"valid_time", "time_unit", "enabled", "original_pid" };
	/** The account's package. */
	private static final int PACKAGE_ID = 1;

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(FARE, this);
		server.path(FARE_DETAIL, this);
		server.path(FARE_PACKAGES, this);
		server.path(FARE_PRICES, this);
		server.path(ORDER_COMMIT, this);
		server.path(VIP, this);
		server.openPath(USER_REGISTER, this);
		server.openPath(USER_UPDATE_FARE, this);
		server.rawPath(UPPAY_TN, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		if (USER_REGISTER.equals(path) || USER_UPDATE_FARE.equals(path)) {
			return user(request);
		}
		String user = request.account().userName;
		Map<String, Object> account = state.store("account:" + user);
		Map<String, Object> oem = state.store("oem:" + request.str("oem_type"));
		Map<String, Object> answer = StandInServer.reply(0, "");
		if (FARE.equals(path)) {
			boolean paid = Boolean.TRUE.equals(account.get(PAID));
			String end = (String) account.get(END_TIME);
			if (end == null) {
				end = format(shift(new Date(), Calendar.DATE, paid ? 365 : -1));
			}
			Object packageId = account.containsKey(PACKAGE) ? account.get(PACKAGE) : PACKAGE_ID;
			Map<String, Object> pack = state.store("package:" + packageId);
			for (String key : PACKAGE_FIELDS) {
				if (pack.containsKey(key)) {
					answer.put(key, pack.get(key));
				}
			}
			answer.put("package_id", packageId);
			answer.put("state", parse(end).after(new Date()) ? 1 : 0);
			answer.put("end_time", end);
			answer.put("fee_type", paid ? 1 : 0);
		} else if (FARE_DETAIL.equals(path)) {
			answer.put("list", list(state.store("package:" + request.integer("package_id", PACKAGE_ID)), "list"));
		} else if (FARE_PACKAGES.equals(path)) {
			answer.put("tip_mode", oem.containsKey("tip_mode") ? oem.get("tip_mode") : 1);
			answer.put("list", list(oem, "packages"));
		} else if (FARE_PRICES.equals(path)) {
			answer.put("list", list(oem, "prices"));
		} else if (VIP.equals(path)) {
			answer.put("list", list(oem, "vip:" + request.integer("client_type", 0)));
		} else {
			return commit(request, user, account);
		}
		return answer;
	}

	/**
	 * /user/register adds the account (a name already taken is refused); /user/updatefare keeps the
	 * package_type as the account's package, only while the partner has an order of the user accepted.
	 * Neither touches what the fare is paid up to.
	 */
	private Map<String, Object> user(Request request) {
		String userName = request.str("user_name");
		if (userName == null || userName.length() == 0) {
			return StandInServer.reply(-1, "用户名为空");
		}
		synchronized (state) {
			State.Account account = state.account(userName);
			if (USER_REGISTER.equals(request.path())) {
				if (account != null) {
					return StandInServer.reply(-44, "账号已存在");
				}
				state.addAccount(userName, UUID.randomUUID().toString()).oemType = request.str("oem_type");
				return StandInServer.reply(0, "注册成功");
			}
			if (account == null) {
				return StandInServer.reply(-23, "账号不存在");
			}
		}
		if (!EduSdkPaths.ordered(state, userName)) {
			return StandInServer.reply(-2, "未订购产品");
		}
		state.store("account:" + userName).put(PACKAGE, request.integer("package_type", PACKAGE_ID));
		return StandInServer.reply(0, "修改成功");
	}

	/** Keeps the order, to be paid, under its order_id; an order_id already used is refused. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> commit(Request request, String user, Map<String, Object> account) {
		String orderId = request.str("order_id");
		if (orderId == null || orderId.length() == 0) {
			return StandInServer.reply(-1, "订单号为空");
		}
		synchronized (account) {
			Map<String, Object> orders = (Map<String, Object>) account.get(ORDERS);
			if (orders == null) {
				orders = new LinkedHashMap<String, Object>();
				account.put(ORDERS, orders);
			}
			if (orders.containsKey(orderId)) {
				return StandInServer.reply(-1, "订单已存在");
			}
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			for (String name : request.body().keySet()) {
				order.put(name, request.str(name));
			}
			orders.put(orderId, order);
		}
		state.store("uppay").put(orderId, user);
		return StandInServer.reply(0, "提交成功");
	}

	/**
	 * For tests: the payment service's notice that the order was paid. Marks it paid and moves the
	 * account's fare end on by the order's valid time from the later of now and the current end.
	 * @return false when the account has no such order
	 */
	@SuppressWarnings("unchecked")
	public static boolean pay(State state, String user, String orderId) {
		Map<String, Object> account = state.store("account:" + user);
		synchronized (account) {
			Map<String, Object> orders = (Map<String, Object>) account.get(ORDERS);
			Map<String, Object> order = orders == null ? null : (Map<String, Object>) orders.get(orderId);
			if (order == null) {
				return false;
			}
			order.put("order_status", String.valueOf(ORDER_PAID));
			Date from = new Date();
			String end = (String) account.get(END_TIME);
			if (end != null && parse(end).after(from)) {
				from = parse(end);
			}
			int valid = Integer.parseInt((String) order.get("valid_time"));
			int unit = Integer.parseInt((String) order.get("time_unit"));
			Date to;
			if (valid < 0) {
				// -1: paid by the month
				to = shift(from, Calendar.MONTH, 1);
			} else if (unit == UNIT_SIX_MONTHS) {
				to = shift(from, Calendar.MONTH, 6 * valid);
			} else if (unit == UNIT_DAY) {
				to = shift(from, Calendar.DATE, valid);
			} else if (unit == UNIT_MONTH) {
				to = shift(from, Calendar.MONTH, valid);
			} else {
				to = shift(from, Calendar.YEAR, valid);
			}
			account.put(END_TIME, format(to));
			account.put(PAID, true);
			return true;
		}
	}

	/** The orders the account has committed, by order_id. */
	@SuppressWarnings("unchecked")
	public static Map<String, Map<String, Object>> orders(State state, String user) {
		Map<String, Object> orders = (Map<String, Object>) state.store("account:" + user).get(ORDERS);
		Map<String, Map<String, Object>> copy = new LinkedHashMap<String, Map<String, Object>>();
		if (orders != null) {
			for (Map.Entry<String, Object> entry : orders.entrySet()) {
				copy.put(entry.getKey(), (Map<String, Object>) entry.getValue());
			}
		}
		return copy;
	}

	/** The UnionPay trade number of a committed order; an unknown order gets 404. */
	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String orderId = null;
		try {
			String hex = query.substring(query.indexOf("data=") + 5);
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			for (String pair : new String(Codec.decrypt(data, UPPAY_KEY), "UTF-8").split("&")) {
				if (pair.startsWith("orderno=")) {
					orderId = pair.substring(8);
				}
			}
		} catch (Exception e) {
			orderId = null;
		}
		String user = orderId == null ? null : (String) state.store("uppay").get(orderId);
		if (user == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String tn = UUID.randomUUID().toString().replace("-", "").substring(0, 21);
		Map<String, Object> account = state.store("account:" + user);
		synchronized (account) {
			((Map<String, Object>) ((Map<String, Object>) account.get(ORDERS)).get(orderId)).put("tn", tn);
		}
		byte[] body = tn.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static ArrayList<Object> list(Map<String, Object> store, String key) {
		Object value = store.get(key);
		return value == null ? new ArrayList<Object>() : new ArrayList<Object>((List<?>) value);
	}

	private static Date shift(Date from, int field, int amount) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		calendar.setTime(from);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/** Server time format (yyyy-MM-dd HH:mm:ss, Asia/Shanghai). */
	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format;
	}

	public static String format(Date date) {
		return dateFormat().format(date);
	}

	private static Date parse(String time) {
		try {
			return dateFormat().parse(time);
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}
}
