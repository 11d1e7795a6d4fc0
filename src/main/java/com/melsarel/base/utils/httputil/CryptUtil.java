package com.melsarel.base.utils.httputil;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密(3DES，密钥按字节循环补足24字节)及压缩解压(zlib)
 */
public class CryptUtil {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key.getBytes()));
		return cipher.doFinal(data);
	}

	/** 8字节密钥即单DES，16字节为双密钥3DES */
	private static SecretKeySpec getKey(byte[] key) {
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			keyBytes[i] = key[i % key.length];
		}
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}

	public static byte[] Deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			bos.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return bos.toByteArray();
	}

	public static byte[] Inflate(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("incomplete data");
			}
			bos.write(buffer, 0, count);
		}
		inflater.end();
		return bos.toByteArray();
	}
}
