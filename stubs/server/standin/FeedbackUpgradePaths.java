package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the server's feedback and version-upgrade paths.
 * <ul>
 * <li>/api/feedback/add keeps each feedback in the account's store under "feedback": a list of the
 * fields sent (option, contact, contact_way, contact_type) and the time.</li>
 * <li>/system/upgrade2 answers the parent app's version the server holds (store "upgrade":
 * latest_version, description, package_type 0 apk / 1 patch, parent_mandatory_cmd, child_mandatory_cmd
 * and each version's package bytes under "file:&lt;version&gt;") as the fields of VersionEntity beside ret and
 * msg; update_url is the address of the version's package, its own for each version, and file_md5 is
 * the package's MD5. Without a held version it answers ret -38 (no upgrade information).
 * At start the server holds version 1.0, the app's own, without a package.</li>
 * <li>/system/upgradeso answers so_url for a library ("so:&lt;name&gt;" in store "upgrade": version, url)
 * newer than the so_version asked, else ret -38.</li>
 * <li>GET /download/upgrade/&lt;version&gt;/parent.apk serves that version's package (a Range "bytes=N-" gets
 * the rest, 206).</li>
 * </ul>
 */
public class FeedbackUpgradePaths implements StandInServer.PathModule, StandInServer.Handler, HttpHandler {

	public static final String FEEDBACK_ADD = "/api/feedback/add";
	public static final String UPGRADE = "/system/upgrade2";
	public static final String UPGRADE_SO = "/system/upgradeso";
	public static final String PACKAGE_DIR = "/download/upgrade/";
	public static final String FILE_NAME = "parent.apk";

	private static final int NO_UPGRADE_INFO = -38;

	private StandInServer server;
	private State state;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		this.state = server.state();
		release(state, "1.0", null, 0, null);
		server.openPath(FEEDBACK_ADD, this);
		server.openPath(UPGRADE, this);
		server.openPath(UPGRADE_SO, this);
	}

	/** Holds a new version of the parent app: its description ("a#b" items), package type and package bytes. */
	public static void release(State state, String version, String description, int packageType, byte[] file) {
		Map<String, Object> upgrade = state.store("upgrade");
		upgrade.put("latest_version", version);
		upgrade.put("description", description);
		upgrade.put("package_type", packageType);
		upgrade.put("parent_mandatory_cmd", 0);
		upgrade.put("child_mandatory_cmd", 0);
		upgrade.put("file:" + version, file);
	}

	/** The feedbacks the account has sent, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> feedbacks(State state, String userName) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) state.store("account:" + userName).get("feedback");
		return list == null ? new ArrayList<Map<String, Object>>() : list;
	}

	@Override
	public Map<String, Object> handle(Request request) throws Exception {
		if (FEEDBACK_ADD.equals(request.path())) {
			return addFeedback(request);
		} else if (UPGRADE.equals(request.path())) {
			return upgrade();
		}
		return upgradeSo(request);
	}

	private Map<String, Object> addFeedback(Request request) {
		if (request.session() == null) {
			return StandInServer.reply(-9, "未连接服务");
		}
		// the parent app's feedback comes from a logged-in session; the market's session has no account and names the child
		String owner = request.account() != null ? "account:" + request.account().userName : "device:" + request.integer("bind_id", -1);
		Map<String, Object> feedback = new LinkedHashMap<String, Object>();
		feedback.put("option", request.str("option"));
		feedback.put("contact", request.str("contact"));
		feedback.put("contact_way", request.str("contact_way"));
		feedback.put("contact_type", request.integer("contact_type", 0));
		feedback.put("time", State.now());
		synchronized (state) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> old = (List<Map<String, Object>>) state.store(owner).get("feedback");
			List<Map<String, Object>> list = old == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(old);
			list.add(feedback);
			state.store(owner).put("feedback", list);
		}
		return StandInServer.reply(0, "提交成功");
	}

	private Map<String, Object> upgrade() throws Exception {
		Map<String, Object> held = state.store("upgrade");
		if (held.get("latest_version") == null) {
			return StandInServer.reply(NO_UPGRADE_INFO, "不存在升级信息");
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		for (String key : new String[] {"latest_version", "description", "package_type", "parent_mandatory_cmd", "child_mandatory_cmd"}) {
			answer.put(key, held.get(key));
		}
		String path = PACKAGE_DIR + held.get("latest_version") + "/" + FILE_NAME;
		server.rawPath(path, this);
		answer.put("update_url", server.address() + path);
		byte[] file = (byte[]) held.get("file:" + held.get("latest_version"));
		if (file != null) {
			answer.put("file_md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))));
		}
		return answer;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> upgradeSo(Request request) {
		Map<String, Object> so = (Map<String, Object>) state.store("upgrade").get("so:" + request.str("so_name"));
		String asked = request.str("so_version");
		if (so == null || (asked != null && asked.compareTo((String) so.get("version")) >= 0)) {
			return StandInServer.reply(NO_UPGRADE_INFO, "不存在升级信息");
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("so_url", so.get("url"));
		return answer;
	}

	/** Serves the version's package, from the start of a "bytes=N-" range when one is asked. */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String version = path.substring(PACKAGE_DIR.length(), path.length() - FILE_NAME.length() - 1);
		byte[] file = (byte[]) state.store("upgrade").get("file:" + version);
		if (file == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		int start = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m != null && m.find()) {
			start = (int) Math.min(Long.parseLong(m.group(1)), file.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		int length = file.length - start;
		exchange.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
		OutputStream out = exchange.getResponseBody();
		out.write(file, start, length);
		out.close();
	}
}
