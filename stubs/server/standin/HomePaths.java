package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in server paths the home screen (job J07) calls on start besides the device list, the
 * server time, the alarm messages and notices (MessagePaths): the fare sync of FareCheckControl
 * (the account's fare, its package's switches, the OEM's packages and tip mode). Answers carry the
 * fields FareJsonParse reads.
 * <p>
 * The fare is unpaid: state 0 (expired), ended a day ago, free fee type, unless a test's own call
 * puts PAID = true in the account's store ("account:&lt;user&gt;"). Everything else answers what
 * the stores hold, empty lists at start-up: package switches under "list" in "package:&lt;id&gt;",
 * the OEM's packages under "packages" and its tip mode under "tip_mode" (the app's own default 1
 * when not set) in "oem:&lt;type&gt;".
 */
public class HomePaths implements StandInServer.PathModule, StandInServer.Handler {

	/** answers package_id, state (1 paid, 0 expired), end_time, fee_type (1 paid, 0 free) */
	public static final String FARE = "/fare/info/get";
	/** params package_id; answers list of {fare_param, fare_value, control_type} */
	public static final String FARE_DETAIL = "/fare/detail/get";
	/** params oem_type, fee_type; answers tip_mode and list of orderable packages */
	public static final String FARE_PACKAGES = "/fare/package/get";

	/** Key in the account's store: true once the account has paid. */
	public static final String PAID = "fare_paid";
	/** The account's package. */
	private static final int PACKAGE_ID = 1;

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		server.path(FARE, this);
		server.path(FARE_DETAIL, this);
		server.path(FARE_PACKAGES, this);
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		Map<String, Object> account = state.store("account:" + request.account().userName);
		Map<String, Object> answer = StandInServer.reply(0, "");
		if (FARE.equals(path)) {
			boolean paid = Boolean.TRUE.equals(account.get(PAID));
			answer.put("package_id", PACKAGE_ID);
			answer.put("state", paid ? 1 : 0);
			answer.put("end_time", time(paid ? 365 : -1));
			answer.put("fee_type", paid ? 1 : 0);
		} else if (FARE_DETAIL.equals(path)) {
			answer.put("list", list(state.store("package:" + request.integer("package_id", PACKAGE_ID)), "list"));
		} else if (FARE_PACKAGES.equals(path)) {
			Map<String, Object> oem = state.store("oem:" + request.str("oem_type"));
			answer.put("tip_mode", oem.containsKey("tip_mode") ? oem.get("tip_mode") : 1);
			answer.put("list", list(oem, "packages"));
		}
		return answer;
	}

	private static ArrayList<Object> list(Map<String, Object> store, String key) {
		Object value = store.get(key);
		return value == null ? new ArrayList<Object>() : new ArrayList<Object>((java.util.List<?>) value);
	}

	/** Server time moved by the given days (yyyy-MM-dd HH:mm:ss, Asia/Shanghai). */
	private static String time(int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
	}
}
