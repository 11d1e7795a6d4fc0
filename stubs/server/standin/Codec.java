package standin;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's side of the app's body crypto (see BaseHttpUtils, RSACoder, CryptUtil):
 * RSA/ECB/PKCS1Padding in 128-byte blocks with the private half of the project's key pair (the public
 * half is RSACoder.PUBLIC_KEY); DESede/ECB/PKCS5Padding with the session key's bytes repeated to 24
 * bytes; zlib Deflate/Inflate.
 */
final class Codec {

	/** Private key (PKCS#8, Base64) of the pair made for this project; it lives only here. */
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALjv32Ht5Sqh0ytjjRSJrC416mWcNX80Q0YstC+sZz09IaI/b1GBIj0dy1Lhz8u9g0atR8TRhs7fq3POP5svCNesrG47Gv/nRRH0DbYzaDbAVHfW1ptaKh81ra07U+wgEktRrARmQzox0rhYQ5xyuWcswsUXcQBq/h5ro87tDJIvAgMBAAECgYAH9aWtof7iWNitM2RXup0t1/rgqK/SFmkW1McPOOJbS7hDiBYTHKBhSlj9QOQf/BDHB/TgzwvNoj7PhdRNqjaSeZVfTBmG5N9e6F3ZkL+VSNP4L69vBZkhrgNXJkmHRBEQGWrhWWj3QqdWVqDwRXIV2oJTM1AEjVeJZZgAPCIiYQJBAME2yZZCtBaAXkjcUNZ6ixNYEzBX2z6r7nppBwy73vnQL/W0/s8b7EvzZqyyaXPAH1X/2AcFYxqbvQgGTDKHHFcCQQD1CIgiE91bLnxj6KyVo5vJMFYKD8d0uZyw47v/dXuMe7F9suIbknWvTWj3z0HI+GBKMLW79vi8YQrx28ljHhHpAkEAolN5QXiA/HaUv/n5IHiL55CTboYheKHSFZ2vgo9EYfT6lh+eBDqdZ6HynRy3Y7wBl6r+v8dS38QAKIHB+qFwuQJAVOQEzdGWAc4EGFT23czV3wjY9hlrX5wilgIAEsvv5sa/wi2kOisujHJEKH5sayTprypa++jfWdxA/3PGvIkhaQJAeAEfH7KKRtDAAH5Dk2QT/rVXIka7q8zyX0jqJsaaiR/Eo71GtvIhn1IVsp2Ktni3nASYI6J8KJq7w4WlgTq6vw==";

	private Codec() {
	}

	static byte[] rsaDecrypt(byte[] data) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += 128) {
			out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
		}
		return out.toByteArray();
	}

	static byte[] encrypt(byte[] data, String key) throws Exception {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	static byte[] decrypt(byte[] data, String key) throws Exception {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, String key) throws Exception {
		byte[] k = key.getBytes("UTF-8");
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			keyBytes[i] = k[i % k.length];
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher.doFinal(data);
	}

	static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	static byte[] inflate(byte[] data) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			if (count == 0 && inflater.needsInput()) {
				throw new java.util.zip.DataFormatException("incomplete data");
			}
			out.write(buffer, 0, count);
		}
		inflater.end();
		return out.toByteArray();
	}
}
