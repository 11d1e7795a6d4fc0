package standin;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server paths of the child's location: per device its latest location,
 * its history, its location switch and its fence (centre, radius, time, switch), kept in the store
 * "device:<bindId>". A child reports a position with {@link #childReports}, as the child app would.
 * Answers carry the fields LocationAMapJsonParse, FamilyLocationJsonParse (older v1 paths),
 * LocationAmapFenceJsonParse and RetStatus read.
 */
public class LocationPaths implements StandInServer.PathModule, StandInServer.Handler {

	/** answers the latest location's fields (latitude, longitude, radius, address, upload_locate_time) */
	public static final String LATEST2 = "/location/query/getlatest2";
	/** params date (yyyy-MM-dd), page (from 1), page_size; answers list (newest first) and record_count */
	public static final String HISTORY2 = "/location/query/get2";
	/** answers location_switch */
	public static final String SWITCH_GET2 = "/location/set/get2";
	/** params switch */
	public static final String SWITCH_UPDATE2 = "/location/set/update2";
	/** older v1 paths: same data, history by begin_time/end_time, cur_page, page_size */
	public static final String LATEST = "/location/query/getlatest";
	public static final String HISTORY = "/location/query/get";
	/** answers location_switch, location_type, location_spacing */
	public static final String SET_GET = "/location/set/get";
	/** params switch, type */
	public static final String SET_UPDATE = "/location/set/update";
	/** answers rail_switch, latitude, longitude, radius, start_time, end_time, type, address */
	public static final String RAIL_GET = "/device/setting/rail/get";
	/** params rail_switch (switch only), or the fence's latitude, longitude, address, radius, start_time, end_time, type */
	public static final String RAIL_UPDATE = "/device/setting/rail/update";
	/** params device_id, phone1 (the child's number): kept as the device's phone_no */
	public static final String INFO_UPLOAD = "/device/info/upload";

	/** Store keys in "device:<bindId>". */
	public static final String LATEST_LOCATION = "location_latest";
	public static final String HISTORY_LIST = "location_history";
	public static final String LOCATION_SWITCH = "location_switch";
	public static final String LOCATION_TYPE = "location_type";
	public static final String FENCE = "rail";

	private State state;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		for (String path : new String[] { LATEST2, HISTORY2, SWITCH_GET2, SWITCH_UPDATE2, LATEST, HISTORY, SET_GET,
				SET_UPDATE, RAIL_GET, RAIL_UPDATE, INFO_UPLOAD }) {
			server.path(path, this);
		}
	}

	/**
	 * The child device reports a position: it becomes the latest and joins the history. The address
	 * is what the child's geocoding gives for the point ("lat,lng").
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> childReports(State state, int bindId, double latitude, double longitude, String time) {
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("bind_id", bindId);
		location.put("latitude", latitude);
		location.put("longitude", longitude);
		location.put("radius", 30);
		location.put("address", String.format(Locale.US, "%.6f,%.6f", latitude, longitude));
		location.put("upload_locate_time", time);
		Map<String, Object> store = state.store("device:" + bindId);
		synchronized (store) {
			store.put(LATEST_LOCATION, location);
			List<Map<String, Object>> history = (List<Map<String, Object>>) store.get(HISTORY_LIST);
			if (history == null) {
				history = new ArrayList<Map<String, Object>>();
				store.put(HISTORY_LIST, history);
			}
			history.add(location);
		}
		return location;
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		int bindId = request.integer("bind_id", -1);
		State.Device device = state.device(bindId);
		if (device == null || !request.account().devices.contains(device)) {
			return StandInServer.reply(1, "设备不存在");
		}
		Map<String, Object> store = state.store("device:" + bindId);
		synchronized (store) {
			if (LATEST2.equals(path) || LATEST.equals(path)) {
				return latest(store);
			} else if (HISTORY2.equals(path)) {
				String date = request.str("date");
				return history(store, date + " 00:00:00", date + " 23:59:59", request.integer("page", 1),
						request.integer("page_size", 20));
			} else if (HISTORY.equals(path)) {
				return history(store, request.str("begin_time"), request.str("end_time"), request.integer("cur_page", 1),
						request.integer("page_size", 20));
			} else if (SWITCH_GET2.equals(path) || SET_GET.equals(path)) {
				Map<String, Object> answer = StandInServer.reply(0, "");
				answer.put("location_switch", intOf(store.get(LOCATION_SWITCH), 0));
				if (SET_GET.equals(path)) {
					answer.put("location_type", intOf(store.get(LOCATION_TYPE), 0));
					answer.put("location_spacing", 0);
				}
				return answer;
			} else if (SWITCH_UPDATE2.equals(path) || SET_UPDATE.equals(path)) {
				store.put(LOCATION_SWITCH, request.integer("switch", 0));
				if (SET_UPDATE.equals(path)) {
					store.put(LOCATION_TYPE, request.integer("type", 0));
				}
				return StandInServer.reply(0, "操作成功");
			} else if (RAIL_GET.equals(path)) {
				Map<String, Object> answer = StandInServer.reply(0, "");
				answer.putAll(fence(store));
				return answer;
			} else if (RAIL_UPDATE.equals(path)) {
				return updateFence(request, store);
			}
			// INFO_UPLOAD
			String phone = request.str("phone1");
			if (phone != null) {
				device.info.put("phone_no", phone);
			}
			return StandInServer.reply(0, "操作成功");
		}
	}

	private static Map<String, Object> latest(Map<String, Object> store) {
		Object latest = store.get(LATEST_LOCATION);
		if (latest == null) {
			return StandInServer.reply(1, "孩子的设备还没有上传位置");
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.putAll(copy(latest));
		return answer;
	}

	/** The day's points between begin and end (inclusive), newest first, one page. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> history(Map<String, Object> store, String begin, String end, int page, int pageSize) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> history = (List<Map<String, Object>>) store.get(HISTORY_LIST);
		if (history != null) {
			for (Map<String, Object> location : history) {
				String time = (String) location.get("upload_locate_time");
				if (time != null && time.compareTo(begin) >= 0 && time.compareTo(end) <= 0) {
					found.add(location);
				}
			}
		}
		Collections.sort(found, (a, b) -> ((String) b.get("upload_locate_time")).compareTo((String) a.get("upload_locate_time")));
		int from = Math.max(0, (page - 1) * pageSize);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			list.add(found.get(i));
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("list", list);
		answer.put("record_count", found.size());
		return answer;
	}

	/** The device's fence; a device without one has the fence off, no centre (-1), 1000 m, 08:00-18:00 every day. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> fence(Map<String, Object> store) {
		Map<String, Object> fence = (Map<String, Object>) store.get(FENCE);
		if (fence == null) {
			fence = new LinkedHashMap<String, Object>();
			fence.put("rail_switch", 0);
			fence.put("latitude", -1);
			fence.put("longitude", -1);
			fence.put("radius", 1000);
			fence.put("start_time", "08:00");
			fence.put("end_time", "18:00");
			fence.put("type", 1);
			store.put(FENCE, fence);
		}
		return fence;
	}

	private static Map<String, Object> updateFence(Request request, Map<String, Object> store) {
		Map<String, Object> fence = fence(store);
		if (request.body().has("rail_switch")) {
			fence.put("rail_switch", request.integer("rail_switch", 0));
		} else {
			for (String key : new String[] { "latitude", "longitude", "radius", "address", "start_time", "end_time", "type" }) {
				JsonElement value = request.body().get(key);
				if (value != null && !value.isJsonNull()) {
					fence.put(key, value.getAsJsonPrimitive().isNumber() ? (Object) value.getAsNumber() : value.getAsString());
				}
			}
		}
		return StandInServer.reply(0, "操作成功");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> copy(Object map) {
		return new LinkedHashMap<String, Object>((Map<String, Object>) map);
	}

	private static int intOf(Object value, int defaultValue) {
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}
}
