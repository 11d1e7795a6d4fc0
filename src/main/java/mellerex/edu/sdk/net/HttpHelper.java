package mellerex.edu.sdk.net;

import mellerex.edu.sdk.login.SdkException;
import mellerex.edu.sdk.util.CommonUtils;
import mellerex.edu.sdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** 发送 Http 请求 */
public final class HttpHelper {

	private static final int TIMEOUT = 20000;
	private static final String BOUNDARY = "7cd4a6d158c";

	/** 在子线程中发送请求，结果交给 callback */
	public static void request(String url, String method, ImageCache params, ResultCallback callback) {
		new RequestThread(url, method, params, callback).start();
	}

	/**
	 * 同步发送请求并返回应答。method 为 "GET" 或 "POST"；pic 不为空时以 multipart 方式 POST，
	 * 把该文件作为 "pic" 一同上传。
	 */
	public static String load(String url, String method, ImageCache params, String pic) throws SdkException {
		HttpURLConnection conn = null;
		try {
			String query = CommonUtils.encodeUrl(params);
			if ("GET".equals(method)) {
				conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
				conn.setRequestMethod("GET");
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!"GET".equals(method)) {
				if (StringUtils.isEmpty(pic)) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					writeMultipart(conn.getOutputStream(), params, pic);
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String response = in == null ? "" : read(in);
			if (code != HttpURLConnection.HTTP_OK) {
				throw new SdkException("HTTP " + code + " " + response);
			}
			return response;
		} catch (IOException e) {
			throw new SdkException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeMultipart(OutputStream out, ImageCache params, String pic) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if ("pic".equals(entry.getKey())) {
				continue;
			}
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			sb.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
		}
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\"").append(new File(pic).getName()).append("\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n\r\n");
		out.write(sb.toString().getBytes("UTF-8"));
		InputStream in = new FileInputStream(pic);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
