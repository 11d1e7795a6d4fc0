package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the partner's EIP platform that the SDK mellerex.edu.sdk calls: the SSO
 * login page, the account login and the product order / accept paths. Requests come as the SDK's
 * HttpHelper sends them (query string, or form-encoded POST body); answers are the JSON the SDK reads
 * (ret_code, ret_msg, token, order.order_id) and, for the login page, an HTML form whose submit
 * redirects to return_uri?access_token=…&expires_in=…&refresh_token=… (or ?error=…).
 * State: store "sdk" maps "token:<t>" to the user name; store "sdk:<user>" holds "order:<id>" (the
 * order's fields and "accepted"), "last_order_id", and "product:<code>" (the order id) while the
 * product is ordered and not cancelled. The order's fee is charged to the parent's phone, a carrier
 * billing service: no fee is charged here, so accepting an order answers unpaid unless a test has
 * called setTestPaid (a cancel needs no payment).
 */
public class EduSdkPaths implements StandInServer.PathModule, HttpHandler {

	public static final String SSO_LOGIN = "/eip-platform-sso-server/open_login.jsp";
	public static final String ACCOUNT_LOGIN = "/eip-platform-openapi-server/rest/account/login";
	public static final String ORDER = "/eip-platform-openapi-server/rest/productaccept/order_v2";
	public static final String ACCEPT = "/eip-platform-openapi-server/rest/productaccept/new_accept";

	/** accept_type: order, cancel */
	public static final String ACCEPT_ORDER = "1";
	public static final String ACCEPT_CANCEL = "3";

	private static final int EXPIRES_IN = 7200;

	private State state;
	private final Gson gson = new Gson();

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.rawPath(SSO_LOGIN, this);
		server.rawPath(ACCOUNT_LOGIN, this);
		server.rawPath(ORDER, this);
		server.rawPath(ACCEPT, this);
	}

	/** For tests only: the fees of the orders accepted from now on are charged (or, with false, no longer). */
	public static void setTestPaid(State state, boolean paid) {
		state.store("sdk").put("paid", paid);
	}

	/** True while the partner has a product of the user ordered (an accepted, paid order not cancelled). */
	public static boolean ordered(State state, String user) {
		Map<String, Object> store = state.store("sdk:" + user);
		synchronized (store) {
			for (String key : store.keySet()) {
				if (key.startsWith("product:")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user a token was issued to, or null. */
	public static String user(State state, String token) {
		return token == null ? null : (String) state.store("sdk").get("token:" + token);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		String path = exchange.getRequestURI().getPath();
		if (SSO_LOGIN.equals(path)) {
			ssoLogin(exchange, params);
			return;
		}
		Map<String, Object> answer;
		if (ACCOUNT_LOGIN.equals(path)) {
			answer = accountLogin(params);
		} else if (ORDER.equals(path)) {
			answer = order(params);
		} else {
			answer = accept(params);
		}
		send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(answer));
	}

	/** Without account: the login form; with it: redirect to return_uri with the tokens or an error. */
	private void ssoLogin(HttpExchange exchange, Map<String, String> params) throws IOException {
		String returnUri = params.get("return_uri");
		if (returnUri == null || returnUri.length() == 0) {
			send(exchange, 400, "text/plain;charset=UTF-8", "return_uri missing");
			return;
		}
		String account = params.get("account");
		if (account == null) {
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>统一登录</title></head><body>"
					+ "<form method=\"post\" action=\"open_login.jsp\">");
			for (String name : new String[] { "app_code", "response_type", "return_uri" }) {
				page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
						.append(html(params.get(name))).append("\">");
			}
			page.append("账号 <input name=\"account\"> 密码 <input type=\"password\" name=\"password\">"
					+ " <input type=\"submit\" value=\"登录\"></form></body></html>");
			send(exchange, 200, "text/html;charset=UTF-8", page.toString());
			return;
		}
		String error = checkPassword(account, params.get("password"));
		String query;
		if (error == null) {
			query = "access_token=" + issueToken(state, account) + "&expires_in=" + EXPIRES_IN + "&refresh_token="
					+ UUID.randomUUID().toString().replace("-", "");
		} else {
			query = "error=" + URLEncoder.encode(error, "UTF-8");
		}
		exchange.getResponseHeaders().set("Location", returnUri + (returnUri.contains("?") ? "&" : "?") + query);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	/** account, password: ret_code 0 with token, -204 unknown user, -206 wrong password */
	private Map<String, Object> accountLogin(Map<String, String> params) {
		String account = params.get("account");
		String error = checkPassword(account, params.get("password"));
		if (error != null) {
			return answer(state.account(account) == null ? -204 : -206, error);
		}
		Map<String, Object> answer = answer(0, "");
		answer.put("token", issueToken(state, account));
		return answer;
	}

	/** Stores the order (accept_type 1 order, 3 cancel) and answers its order_id; accept does the rest. */
	private Map<String, Object> order(Map<String, String> params) {
		String user = user(state, params.get("token"));
		if (user == null) {
			return answer(-100, "token无效");
		}
		String acceptType = params.get("accept_type");
		Map<String, Object> store = state.store("sdk:" + user);
		boolean ordered = store.containsKey("product:" + params.get("product_code"));
		if (ACCEPT_ORDER.equals(acceptType) && ordered) {
			return answer(-300, "已订购该产品");
		} else if (ACCEPT_CANCEL.equals(acceptType) && !ordered) {
			return answer(-301, "未订购该产品");
		} else if (!ACCEPT_ORDER.equals(acceptType) && !ACCEPT_CANCEL.equals(acceptType)) {
			return answer(-302, "受理类型错误");
		}
		String orderId;
		synchronized (store) {
			Integer last = (Integer) store.get("last_order_id");
			orderId = String.valueOf(last == null ? 100001 : last + 1);
			store.put("last_order_id", Integer.valueOf(orderId));
			Map<String, Object> order = new LinkedHashMap<String, Object>(params);
			order.remove("token");
			order.put("order_id", orderId);
			order.put("accepted", false);
			store.put("order:" + orderId, order);
		}
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("order_id", orderId);
		Map<String, Object> answer = answer(0, "");
		answer.put("order", order);
		return answer;
	}

	/** token, order_id: carries the order out (the product is then ordered, or no longer) */
	@SuppressWarnings("unchecked")
	private Map<String, Object> accept(Map<String, String> params) {
		String user = user(state, params.get("token"));
		if (user == null) {
			return answer(-100, "token无效");
		}
		Map<String, Object> store = state.store("sdk:" + user);
		synchronized (store) {
			Map<String, Object> order = (Map<String, Object>) store.get("order:" + params.get("order_id"));
			if (order == null) {
				return answer(-303, "订单不存在");
			} else if (Boolean.TRUE.equals(order.get("accepted"))) {
				return answer(-304, "订单已受理");
			} else if (ACCEPT_ORDER.equals(order.get("accept_type")) && !Boolean.TRUE.equals(state.store("sdk").get("paid"))) {
				return answer(-305, "资费划扣失败");
			}
			order.put("accepted", true);
			if (ACCEPT_ORDER.equals(order.get("accept_type"))) {
				store.put("product:" + order.get("product_code"), order.get("order_id"));
			} else {
				store.remove("product:" + order.get("product_code"));
			}
		}
		return answer(0, "受理成功");
	}

	private String checkPassword(String account, String password) {
		State.Account user = state.account(account);
		if (user == null) {
			return "用户不存在";
		}
		return user.password.equals(password) ? null : "密码有误";
	}

	/** A new token of the account, known to every path that checks one (also the SSO login's order token). */
	static String issueToken(State state, String account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		state.store("sdk").put("token:" + token, account);
		return token;
	}

	private static Map<String, Object> answer(int retCode, String retMsg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ret_code", retCode);
		answer.put("ret_msg", retMsg);
		return answer;
	}

	private static void parse(String encoded, Map<String, String> params) throws IOException {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				params.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
						URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
			}
		}
	}

	private static String html(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] data = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
