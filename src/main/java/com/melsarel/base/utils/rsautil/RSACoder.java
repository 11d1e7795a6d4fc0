package com.melsarel.base.utils.rsautil;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：用服务器公钥加密上传报文(1024位，按117字节分段)
 */
public class RSACoder extends Coder {

	/** 服务器公钥(X.509, BASE64)，私钥只在服务器 */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4799h7eUqodMrY40UiawuNeplnDV/NENGLLQvrGc9PSGiP29RgSI9HctS4c/LvYNGrUfE0YbO36tzzj+bLwjXrKxuOxr/50UR9A22M2g2wFR31tabWiofNa2tO1PsIBJLUawEZkM6MdK4WEOccrlnLMLFF3EAav4ea6PO7QySLwIDAQAB";

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int MAX_ENCRYPT_BLOCK = 117;

	public static byte[] encryptByPublicKey(byte[] data) throws Exception {
		PublicKey publicKey = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(decryptBASE64(PUBLIC_KEY)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
			bos.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
		}
		return bos.toByteArray();
	}
}
