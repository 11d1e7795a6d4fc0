package com.melsarel.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、格式校验、MD5、随机码等
 */
public class StringUtil {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	private static final Random RANDOM = new Random();

	/** 手机号码：1开头的11位数字 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 中国联通号段 */
	private static final Pattern CUQ_CELLPHONE = Pattern.compile("^1(3[0-2]|4[56]|5[56]|66|7[156]|8[56])\\d{8}$");
	/** 中国移动号段 */
	private static final Pattern MOBILE_CELLPHONE = Pattern
			.compile("^1(34[0-8]|(3[5-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|9[578])\\d)\\d{7}$");
	/** 中国电信号段 */
	private static final Pattern CT_CELLPHONE = Pattern.compile("^1((33|4[19]|53|7[347]|8[019]|9[0139])\\d|349)\\d{7}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 常用邮箱的域名 */
	private static final Pattern COMMON_EMAIL = Pattern.compile(
			"^[A-Za-z0-9_.+-]+@(qq|163|126|sina|sohu|yeah|139|189|gmail|hotmail|outlook|yahoo|foxmail|aliyun|live|msn|tom|21cn|wo)(\\.com|\\.cn|\\.com\\.cn|\\.net)$",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	private static final Pattern ENGLISH_OR_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

	/** null或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null、只含空白或为"null" */
	public static boolean isNullOrInfiniteEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** 为空时返回默认值 */
	public static String getIsNullDefaultValue(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}

	public static boolean isCellphone(String str) {
		return str != null && CELLPHONE.matcher(str).matches();
	}

	/** 联通号码 */
	public static boolean isCUQCellPhone(String str) {
		return str != null && CUQ_CELLPHONE.matcher(str).matches();
	}

	/** 移动号码 */
	public static boolean isMobileCellPhone(String str) {
		return str != null && MOBILE_CELLPHONE.matcher(str).matches();
	}

	/** 电信号码 */
	public static boolean isCTCellphone(String str) {
		return str != null && CT_CELLPHONE.matcher(str).matches();
	}

	public static boolean checkEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** 是否为常用邮箱（qq、163、126、sina、gmail等） */
	public static boolean commonlyUsedEmail(String str) {
		return str != null && COMMON_EMAIL.matcher(str).matches();
	}

	public static boolean isQQ(String str) {
		return str != null && QQ.matcher(str).matches();
	}

	/** 只由英文字母或数字组成 */
	public static boolean isEnglishOrNumber(String str) {
		return str != null && ENGLISH_OR_NUMBER.matcher(str).matches();
	}

	/** 转换失败时返回默认值 */
	public static int stringToInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** 全角转半角 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/** 100000-999999的随机数 */
	public static int random6Num() {
		return 100000 + RANDOM.nextInt(900000);
	}

	/** 6位随机数字串（可以0开头） */
	public static String random6String() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/** 8位随机十六进制串，用作报文密钥 */
	public static String toHex() {
		byte[] bytes = new byte[4];
		new SecureRandom().nextBytes(bytes);
		return byteArrayToHexString(bytes);
	}

	public static int getUnsignedByte(byte b) {
		return b & 0xFF;
	}

	/** 字节数组转小写十六进制串 */
	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	/** 字符串(UTF-8)的MD5，小写十六进制 */
	public static String MD5Encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return byteArrayToHexString(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 文件内容的MD5，小写十六进制；读取失败返回null */
	public static String MD5Encode(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return byteArrayToHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
