package standin;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.melsarel.base.utils.httputil.CryptUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.rsautil.RSACoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Round trip through the stand-in with the app's own codec classes, encoded as BaseHttpUtils does
 * (rsa-json for connect, crypto-json with the token header after it); plain JVM, no Robolectric.
 */
public class StandInServerTest {

	private static final String KEY = "0f1e2d3c4b5a6978";

	private static String call(StandInServer server, String path, Map<String, Object> params, String token)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.address() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		byte[] json = JsonUtils.parseObj2Json(params).getBytes("utf-8");
		if (token == null) {
			conn.setRequestProperty("Content-Type", "application/rsa-json");
			conn.getOutputStream().write(RSACoder.encryptByPublicKey(json));
		} else {
			conn.setRequestProperty("token", token);
			conn.setRequestProperty("Content-Type", "application/crypto-json");
			conn.getOutputStream().write(CryptUtil.encrypt(CryptUtil.Deflate(json), KEY.getBytes()));
		}
		assertEquals("application/crypto-json", conn.getHeaderField("Content-Type"));
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return new String(CryptUtil.Inflate(CryptUtil.decrypt(out.toByteArray(), KEY)), "utf-8");
	}

	@Test
	public void connectLoginAndDeviceList() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("serial_no", "sn-android-parent");
			params.put("oem_type", "TEST");
			params.put("key", KEY);
			params.put("lang", "zh_CN");
			String connect = call(server, "/system/connect", params, null);
			assertEquals("0", JsonUtils.getJsonValue(connect, "ret"));
			String token = JsonUtils.getJsonValue(connect, "token");

			params = new HashMap<String, Object>();
			params.put("user_name", State.PARENT_USER);
			params.put("password", "wrong");
			assertEquals("-24", JsonUtils.getJsonValue(call(server, "/user/authorize/login", params, token), "ret"));
			params.put("password", State.PARENT_PASSWORD);
			assertEquals("0", JsonUtils.getJsonValue(call(server, "/user/authorize/login", params, token), "ret"));

			String devices = call(server, "/device/info/query", params, token);
			assertEquals(2, JsonParser.parseString(devices).getAsJsonObject().getAsJsonArray("list").size());
		} finally {
			server.stop();
		}
	}
}
