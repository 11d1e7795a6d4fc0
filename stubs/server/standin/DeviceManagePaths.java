package standin;

import java.io.OutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths of one child device as the parent manages it: its nick, its
 * head picture, unbinding it, and the screen / network state the app reports after a one-key lock.
 * Each changes the device's fields in State, so the device list (/device/info/query) answers the
 * new values. Answers carry the fields RetStatus and ParentDeviceManageJsonParse.uploadHead read.
 */
public class DeviceManagePaths implements StandInServer.PathModule, StandInServer.Handler {

	/** params bind_id, mode, nick */
	public static final String UPDATE = "/device/info/update";
	/** params bind_id, mode, file_name, image (base64), image_style; answers head_image (a path on this server) */
	public static final String UPLOAD_HEAD = "/device/info/uploadhead";
	/** params bind_id */
	public static final String DELBIND = "/device/manage/delbind";
	/** params bind_id, locked, offnet, mode, type */
	public static final String STATE_UPDATE = "/device/state/update2";

	/** Store key in "account:<user>": bind id -> State.Device of the children the account unbound. */
	public static final String UNBOUND = "unbound";
	/** Store key in "device:<bindId>": the last head picture uploaded (bytes). */
	public static final String HEAD = "head";
	/**
	 * Key in "oem:<type>": the operator's child-client download page (OEM info download_page), shown
	 * by the add-device screen.
	 */
	public static final String DOWNLOAD_PAGE = "download_page";

	private StandInServer server;
	private State state;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		state = server.state();
		for (String path : new String[] { UPDATE, UPLOAD_HEAD, DELBIND, STATE_UPDATE }) {
			server.path(path, this);
		}
		// the operator of the app's own OEM type (str_oem_type) offers its child client here
		state.store("oem:TYLW").put(DOWNLOAD_PAGE,
				"http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/client_download");
	}

	@Override
	public Map<String, Object> handle(Request request) {
		State.Device device = state.device(request.integer("bind_id", -1));
		if (device == null || !request.account().devices.contains(device)) {
			return StandInServer.reply(-55, "绑定关系已经删除");
		}
		String path = request.path();
		if (UPDATE.equals(path)) {
			String nick = request.str("nick");
			if (nick == null || nick.trim().isEmpty()) {
				return StandInServer.reply(1, "设备名称不能为空");
			}
			device.info.put("nick", nick);
			return StandInServer.reply(0, "修改成功");
		} else if (UPLOAD_HEAD.equals(path)) {
			return uploadHead(request, device);
		} else if (DELBIND.equals(path)) {
			request.account().devices.remove(device);
			unbound(state, request.account()).put(device.bindId, device);
			return StandInServer.reply(0, "删除成功");
		}
		// STATE_UPDATE
		device.info.put("locked", request.integer("locked", 0));
		device.info.put("offnet", request.integer("offnet", 0));
		return StandInServer.reply(0, "上报成功");
	}

	/** The children the account unbound, by bind id (orders can still be pushed to them). */
	@SuppressWarnings("unchecked")
	public static Map<Integer, State.Device> unbound(State state, State.Account account) {
		Map<String, Object> store = state.store("account:" + account.userName);
		synchronized (store) {
			Map<Integer, State.Device> unbound = (Map<Integer, State.Device>) store.get(UNBOUND);
			if (unbound == null) {
				unbound = new LinkedHashMap<Integer, State.Device>();
				store.put(UNBOUND, unbound);
			}
			return unbound;
		}
	}

	/** Keeps the picture, serves it under a new path and gives that path as the device's head_image. */
	private Map<String, Object> uploadHead(Request request, State.Device device) {
		String image = request.str("image");
		if (image == null || image.isEmpty()) {
			return StandInServer.reply(1, "图片为空");
		}
		final byte[] bytes = Base64.getMimeDecoder().decode(image);
		state.store("device:" + device.bindId).put(HEAD, bytes);
		String url = "/device/head/" + device.bindId + "/" + request.str("file_name");
		server.rawPath(url, exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		device.info.put("head_image", url);
		Map<String, Object> answer = StandInServer.reply(0, "上传成功");
		answer.put("head_image", url);
		return answer;
	}
}
