package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server paths of the family numbers and the invited friends.
 * <ul>
 * <li>Family numbers, per child device in the store "device:&lt;bind_id&gt;" under {@link #NUMBERS}
 * (FamilyNumberFactory, FamilyNumberJsonParse):
 * <ul>
 * <li>/user/family/get2: params bind_id, cur_page, page_size, type (0 all, 1 family, 2 school),
 * parent_tel; answers ret, msg, record_count and the page's list of {name, number, type}.</li>
 * <li>/user/family/add: params bind_id, list of {name, number}, type; stores each number not yet
 * stored with that type; answers ret, msg.</li>
 * <li>/user/family/del: params bind_id, list of {number}; removes them; answers ret, msg.</li>
 * </ul>
 * A bind id that is not one of the logged-in account's devices answers ret -55 (binding deleted).</li>
 * <li>Invited friends, per account in the store "account:&lt;user&gt;" under {@link #FRIENDS} + type
 * (1 invite, 2 share) (InviteFriendFactory, InviteFriendJsonParse of the library):
 * <ul>
 * <li>/user/friend/add: params user_name, type, list of {name, phone}; stores each phone not yet
 * stored (state 0: invited, not joined); answers ret, msg and a list of {id}, one per entry sent.</li>
 * <li>/user/friend/get: params user_name, type, cur_page, page_size; answers ret, msg, record_count
 * and the page's list of {id, name, phone, state}.</li>
 * <li>/user/friend/clear: params user_name, type; removes them all; answers ret, msg.</li>
 * </ul>
 * </li>
 * </ul>
 */
public class FamilyFriendPaths implements StandInServer.PathModule, StandInServer.Handler {

	public static final String FAMILY_GET = "/user/family/get2";
	public static final String FAMILY_ADD = "/user/family/add";
	public static final String FAMILY_DEL = "/user/family/del";
	public static final String FRIEND_ADD = "/user/friend/add";
	public static final String FRIEND_GET = "/user/friend/get";
	public static final String FRIEND_CLEAR = "/user/friend/clear";

	/** Store key of a device: its family numbers, a list of {name, number, type}. */
	public static final String NUMBERS = "family_numbers";
	/** Store key of an account (followed by the type): the invited friends, a list of {id, name, phone, state}. */
	public static final String FRIENDS = "friends_";

	private State state;
	private int nextFriendId = 1;

	@Override
	public void register(StandInServer server) {
		state = server.state();
		for (String path : new String[] { FAMILY_GET, FAMILY_ADD, FAMILY_DEL, FRIEND_ADD, FRIEND_GET, FRIEND_CLEAR }) {
			server.path(path, this);
		}
	}

	/** The family numbers a device holds (made empty on first use). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> numbers(State state, int bindId) {
		Map<String, Object> store = state.store("device:" + bindId);
		synchronized (store) {
			List<Map<String, Object>> numbers = (List<Map<String, Object>>) store.get(NUMBERS);
			if (numbers == null) {
				numbers = new ArrayList<Map<String, Object>>();
				store.put(NUMBERS, numbers);
			}
			return numbers;
		}
	}

	/** The friends an account invited (type 1) or shared with (type 2), made empty on first use. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> friends(State state, String userName, int type) {
		Map<String, Object> store = state.store("account:" + userName);
		synchronized (store) {
			List<Map<String, Object>> friends = (List<Map<String, Object>>) store.get(FRIENDS + type);
			if (friends == null) {
				friends = new ArrayList<Map<String, Object>>();
				store.put(FRIENDS + type, friends);
			}
			return friends;
		}
	}

	@Override
	public Map<String, Object> handle(Request request) {
		String path = request.path();
		if (path.startsWith("/user/friend/")) {
			return friend(request, friends(state, request.account().userName, request.integer("type", 1)));
		}
		int bindId = request.integer("bind_id", -1);
		State.Device device = state.device(bindId);
		if (device == null || !request.account().devices.contains(device)) {
			return StandInServer.reply(-55, "绑定关系已经删除");
		}
		List<Map<String, Object>> numbers = numbers(state, bindId);
		synchronized (numbers) {
			if (FAMILY_ADD.equals(path)) {
				int type = request.integer("type", 1);
				for (JsonObject item : items(request)) {
					String number = strOf(item, "number");
					if (find(numbers, "number", number) == null) {
						Map<String, Object> entry = new LinkedHashMap<String, Object>();
						entry.put("name", strOf(item, "name"));
						entry.put("number", number);
						entry.put("type", type);
						numbers.add(entry);
					}
				}
				return StandInServer.reply(0, "");
			} else if (FAMILY_DEL.equals(path)) {
				for (JsonObject item : items(request)) {
					numbers.remove(find(numbers, "number", strOf(item, "number")));
				}
				return StandInServer.reply(0, "");
			}
			int type = request.integer("type", 0);
			List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> entry : numbers) {
				if (type == 0 || ((Integer) entry.get("type")).intValue() == type) {
					shown.add(entry);
				}
			}
			return page(request, shown);
		}
	}

	private Map<String, Object> friend(Request request, List<Map<String, Object>> friends) {
		synchronized (friends) {
			String path = request.path();
			if (FRIEND_ADD.equals(path)) {
				List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
				for (JsonObject item : items(request)) {
					String phone = strOf(item, "phone");
					Map<String, Object> friend = find(friends, "phone", phone);
					if (friend == null) {
						friend = new LinkedHashMap<String, Object>();
						friend.put("id", nextFriendId++);
						friend.put("name", strOf(item, "name"));
						friend.put("phone", phone);
						friend.put("state", 0);
						friends.add(friend);
					}
					Map<String, Object> id = new LinkedHashMap<String, Object>();
					id.put("id", friend.get("id"));
					ids.add(id);
				}
				Map<String, Object> answer = StandInServer.reply(0, "");
				answer.put("list", ids);
				return answer;
			} else if (FRIEND_CLEAR.equals(path)) {
				friends.clear();
				return StandInServer.reply(0, "");
			}
			return page(request, friends);
		}
	}

	/** One page (cur_page from 1, page_size) of the rows, with record_count the number of all. */
	private static Map<String, Object> page(Request request, List<Map<String, Object>> rows) {
		int size = Math.max(1, request.integer("page_size", 20));
		int from = Math.max(0, (request.integer("cur_page", 1) - 1) * size);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			list.add(new LinkedHashMap<String, Object>(rows.get(i)));
		}
		Map<String, Object> answer = StandInServer.reply(0, "");
		answer.put("record_count", rows.size());
		answer.put("list", list);
		return answer;
	}

	private static List<JsonObject> items(Request request) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		JsonElement list = request.body().get("list");
		if (list != null && list.isJsonArray()) {
			for (JsonElement element : list.getAsJsonArray()) {
				items.add(element.getAsJsonObject());
			}
		}
		return items;
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
		for (Map<String, Object> row : rows) {
			if (value != null && value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	private static String strOf(JsonObject item, String name) {
		JsonElement value = item.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
