/*
 * Generates random alphanumeric keys and encrypts or decrypts UTF-8 text with AES, using the UTF-8
 * bytes of the key text as the key and Base64 for the ciphertext. DataEncryptor pairs a generated
 * key with this encryption.
 */
package cn.uc.paysdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 日志通道的对称加密：AES（ECB，PKCS#5），密钥为随机文本，密文为 Base64
 */
public class CryptoUtil {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Each character is one UTF-8 byte, so length 16 gives a 16-byte AES-128 key; AES accepts only
	 * 16, 24 or 32 bytes, so other lengths fail at cipher init.
	 */
	public static String generateKey(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * A new Cipher on each call keeps these static methods free of shared cipher state.
	 */
	private static byte[] aes(int mode, byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(data);
	}

	public static String encrypt(String text, String key) throws Exception {
		return Base64.encode(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
	}

	/**
	 * Throws on bad Base64, a wrong key or broken padding, rather than returning partial text.
	 */
	public static String decrypt(String cipherText, String key) throws Exception {
		return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(cipherText), key), StandardCharsets.UTF_8);
	}
}
