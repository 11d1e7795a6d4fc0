package com.melsarel.base.utils;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

/**
 * 向指定的DNS服务器查询域名的IPv4地址
 */
public class DomainNameParseIp {

	private static final int DNS_PORT = 53;
	private static final int TIMEOUT = 3000;

	/**
	 * @param domainName 域名
	 * @param dnsServer DNS服务器地址
	 * @return 第一个A记录的地址，查询失败返回null
	 */
	public static String getIp(String domainName, String dnsServer) {
		if (StringUtil.isEmpty(domainName) || StringUtil.isEmpty(dnsServer)) {
			return null;
		}
		DatagramSocket socket = null;
		try {
			byte[] query = buildQuery(domainName);
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT);
			InetAddress server = InetAddress.getByName(dnsServer);
			socket.send(new DatagramPacket(query, query.length, server, DNS_PORT));
			byte[] buffer = new byte[512];
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			return parseResponse(buffer, response.getLength(), query[0], query[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static byte[] buildQuery(String domainName) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int id = new Random().nextInt(0xFFFF);
		out.write(id >> 8);
		out.write(id & 0xFF);
		// 标准查询，期望递归
		out.write(0x01);
		out.write(0x00);
		// 1个问题，0个回答/授权/附加记录
		out.write(new byte[] { 0, 1, 0, 0, 0, 0, 0, 0 });
		for (String label : domainName.split("\\.")) {
			byte[] bytes = label.getBytes("US-ASCII");
			out.write(bytes.length);
			out.write(bytes);
		}
		out.write(0);
		// QTYPE=A，QCLASS=IN
		out.write(new byte[] { 0, 1, 0, 1 });
		return out.toByteArray();
	}

	private static String parseResponse(byte[] data, int length, byte id0, byte id1) {
		if (length < 12 || data[0] != id0 || data[1] != id1 || (data[3] & 0x0F) != 0) {
			return null;
		}
		int questions = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
		int answers = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
		int pos = 12;
		for (int i = 0; i < questions; i++) {
			pos = skipName(data, pos) + 4;
		}
		for (int i = 0; i < answers && pos + 10 <= length; i++) {
			pos = skipName(data, pos);
			int type = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
			int rdLength = ((data[pos + 8] & 0xFF) << 8) | (data[pos + 9] & 0xFF);
			pos += 10;
			if (type == 1 && rdLength == 4 && pos + 4 <= length) {
				return (data[pos] & 0xFF) + "." + (data[pos + 1] & 0xFF) + "." + (data[pos + 2] & 0xFF) + "."
						+ (data[pos + 3] & 0xFF);
			}
			pos += rdLength;
		}
		return null;
	}

	/** 跳过一个（可能压缩的）域名，返回其后的位置 */
	private static int skipName(byte[] data, int pos) {
		while (pos < data.length) {
			int len = data[pos] & 0xFF;
			if (len == 0) {
				return pos + 1;
			}
			if ((len & 0xC0) == 0xC0) {
				return pos + 2;
			}
			pos += len + 1;
		}
		return pos;
	}
}
