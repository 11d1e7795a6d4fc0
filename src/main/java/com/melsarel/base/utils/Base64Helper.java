package com.melsarel.base.utils;

import android.util.Base64;

/**
 * Base64编解码，flags同android.util.Base64
 */
public class Base64Helper {

	public static byte[] encode(byte[] input, int flags) {
		return Base64.encode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}
}
