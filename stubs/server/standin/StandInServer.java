package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's IC server (the server at str_ic_address:str_ic_port that commands the child's
 * machines and can't be had). A plain JDK HTTP server that decodes bodies exactly as
 * com.melsarel.base.utils.httputil.BaseHttpUtils sends them: application/rsa-json (RSA with the
 * project's public key; the body carries the session "key"), application/crypto-json (DESede + Deflate
 * with the key of the session named by the "token" header) and application/json. Answers to rsa-json
 * and crypto-json go back as application/crypto-json with the session key, others as json. Each area
 * registers its paths in a PathModule, listed in modules(); state is kept in memory (State).
 */
public class StandInServer {

	/** Defaults: the app's settings str_ic_address and str_ic_port. */
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18080;

	/** The path modules; an area adds its module here. */
	private static PathModule[] modules() {
		return new PathModule[] {
				new LoginPaths(),
				new DevicePaths(),
				new EduSdkPaths(),
				new LocationPaths(),
				new PushPaths(),
				new AccountPaths(),
				new TimePaths(),
				new WebPaths(),
				new UsageRecordPaths(),
				new FeedbackUpgradePaths(),
				new MarketPaths(),
				new SoftPaths(),
				new DeviceManagePaths(),
				new UserSetPaths(),
				new FarePaths(),
				new MessagePaths(),
				new FamilyFriendPaths(),
				new SsoPaths(),
				new DeviceSettingPaths(),
		};
	}

	/** Registers an area's paths with path() / openPath(). */
	public interface PathModule {
		void register(StandInServer server);
	}

	/** Answers one request with the map that goes back as JSON. */
	public interface Handler {
		Map<String, Object> handle(Request request) throws Exception;
	}

	/** An answer holding bytes under this key goes back as they are (a picture), not as JSON. */
	public static final String RAW = "$raw";

	private static final String RSA_JSON = "application/rsa-json";
	private static final String CRYPTO_JSON = "application/crypto-json";

	private final State state = new State();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, HttpHandler> rawHandlers = new HashMap<String, HttpHandler>();
	private final Set<String> openPaths = new HashSet<String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer http;

	public static StandInServer start() throws IOException {
		return start(HOST, PORT);
	}

	public static StandInServer start(String host, int port) throws IOException {
		final StandInServer server = new StandInServer();
		for (PathModule module : modules()) {
			module.register(server);
		}
		server.http = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.serve(exchange);
			}
		});
		server.http.start();
		return server;
	}

	/** Starts on HOST:PORT, or on the host and port given as arguments, until the process ends. */
	public static void main(String[] args) throws IOException {
		StandInServer server = args.length == 2 ? start(args[0], Integer.parseInt(args[1])) : start();
		System.out.println("stand-in server on " + server.address() + ", login " + State.PARENT_USER
				+ " / " + State.PARENT_PASSWORD);
	}

	public void stop() {
		http.stop(0);
	}

	public State state() {
		return state;
	}

	/** e.g. http://127.0.0.1:18080 */
	public String address() {
		return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
	}

	/** A path that needs a logged-in session; without one it answers ret -5 (the app logs in again). */
	public void path(String path, Handler handler) {
		if (handlers.put(path, handler) != null) {
			throw new IllegalStateException("two modules answer " + path);
		}
	}

	/** A path that needs no login (connect, login, server time ...). */
	public void openPath(String path, Handler handler) {
		path(path, handler);
		openPaths.add(path);
	}

	/** A path answered by its own handler, outside the app's JSON protocol (pages, forms, redirects). */
	public void rawPath(String path, HttpHandler handler) {
		rawHandlers.put(path, handler);
	}

	/** A file sent as it is to a GET of the path (downloads); "Range: bytes=N-" gets the rest from N (206). */
	public void file(String path, byte[] data) {
		files.put(path, data);
	}

	/** An answer {ret, msg}; handlers add their fields to it. */
	public static Map<String, Object> reply(int ret, String msg) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("ret", ret);
		map.put("msg", msg);
		return map;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (rawHandlers.containsKey(path)) {
			rawHandlers.get(path).handle(exchange);
			return;
		}
		if (files.containsKey(path)) {
			sendFile(exchange, files.get(path));
			return;
		}
		Handler handler = handlers.get(path);
		if (handler == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		State.Session session = state.session(exchange.getRequestHeaders().getFirst("token"));
		byte[] raw = readAll(exchange.getRequestBody());
		Request request = null;
		Map<String, Object> answer;
		try {
			boolean rsa = contentType != null && contentType.startsWith(RSA_JSON);
			boolean crypto = contentType != null && contentType.startsWith(CRYPTO_JSON);
			if (crypto && session == null) {
				// unknown token: the body can't be read; ret -9 makes the app connect again
				send(exchange, reply(-9, "未连接服务"), null);
				return;
			}
			String json;
			if (raw.length == 0) {
				// a GET: BaseHttpUtils sends the headers without the body
				json = "{}";
			} else if (rsa) {
				json = new String(Codec.rsaDecrypt(raw), "UTF-8");
			} else if (crypto) {
				json = new String(Codec.inflate(Codec.decrypt(raw, session.key)), "UTF-8");
			} else {
				json = new String(raw, "UTF-8");
			}
			JsonObject body = JsonParser.parseString(json).getAsJsonObject();
			String replyKey = null;
			if (crypto) {
				replyKey = session.key;
			} else if (rsa && body.has("key")) {
				// rsa-json (connect) carries the key its answer is encrypted with
				replyKey = body.get("key").getAsString();
			}
			request = new Request(path, body, session, replyKey);
			if (!openPaths.contains(path) && request.account() == null) {
				answer = reply(-5, "请先登录");
			} else {
				answer = handler.handle(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = reply(-1, "操作失败");
		}
		send(exchange, answer, request == null ? null : request.replyKey);
	}

	private void send(HttpExchange exchange, Map<String, Object> answer, String key) throws IOException {
		byte[] data = gson.toJson(answer).getBytes("UTF-8");
		try {
			if (answer.get(RAW) instanceof byte[]) {
				data = (byte[]) answer.get(RAW);
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			} else if (key != null && key.length() > 0) {
				data = Codec.encrypt(Codec.deflate(data), key);
				setContentType(exchange, CRYPTO_JSON);
			} else {
				setContentType(exchange, "application/json;charset=UTF-8");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/**
	 * Sets Content-Type with its name written as servers write it. The JDK's Headers would send
	 * "Content-type", and the JVM's HttpURLConnection keeps the case in getHeaderFields(), which
	 * AppMarketHttpUtils looks up as "Content-Type" (a device's HttpURLConnection ignores the case).
	 */
	@SuppressWarnings("unchecked")
	private static void setContentType(HttpExchange exchange, String value) {
		try {
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			java.lang.reflect.Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			long offset = (Long) unsafeClass.getMethod("objectFieldOffset", java.lang.reflect.Field.class)
					.invoke(unsafe, com.sun.net.httpserver.Headers.class.getDeclaredField("map"));
			Map<String, java.util.List<String>> map = (Map<String, java.util.List<String>>) unsafeClass
					.getMethod("getObject", Object.class, long.class).invoke(unsafe, exchange.getResponseHeaders(), offset);
			map.remove("Content-type");
			map.put("Content-Type", new java.util.ArrayList<String>(java.util.Collections.singletonList(value)));
		} catch (Exception e) {
			exchange.getResponseHeaders().set("Content-Type", value);
		}
	}

	private static void sendFile(HttpExchange exchange, byte[] data) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
		OutputStream out = exchange.getResponseBody();
		out.write(data, from, data.length - from);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
