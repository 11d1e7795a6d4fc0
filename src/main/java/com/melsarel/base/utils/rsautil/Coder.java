package com.melsarel.base.utils.rsautil;

import android.util.Base64;

/**
 * BASE64编码解码
 */
public class Coder {

	public static byte[] decryptBASE64(String key) throws Exception {
		return Base64.decode(key, Base64.DEFAULT);
	}

	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}
}
