/*
 * Encrypts and decrypts bytes with AES, using keys given as Base64 text. Every public method goes
 * through m9, which picks the cipher mode and the key. Text is turned into bytes and back as
 * UTF-8.
 */
package cn.uc.paysdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * M9 编解码：AES-128（ECB，PKCS#5 填充），密钥以 Base64 文本给出。
 * 日志文件、旧格式日志与 pay.png 中的密钥都用它编码。
 */
public class SecurityUtil {
	/** 日志记录的 M9 密钥 */
	public static final String M9_SECRET_KEY = "Lp4Rmkjo1gWytUuhSWS6aN==";
	/** 旧版 M9 密钥：旧格式日志与 pay.png 中的密钥项 */
	public static final String M9_SECRET_KEY_OLD = "/ofAGMpBUdEIb7euD6BQOJ==";
	/** 客户端密钥：pay.png 的密钥块 */
	static final String M9_CLIENT_KEY = "bRi3tDuxM7CO4jR+espIrA==";

	/**
	 * The Base64 key is decoded again on each call. Any cipher failure becomes an
	 * IllegalArgumentException, so callers see only that unchecked exception or
	 * Base64DecoderException.
	 */
	private static byte[] m9(int mode, byte[] data, String key) throws Base64DecoderException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(Base64.decode(key), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("M9: " + e.getMessage());
		}
	}

	public static byte[] encryptM9(String text) throws Base64DecoderException {
		return m9(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), M9_SECRET_KEY);
	}

	public static String decryptM9(byte[] data) throws Base64DecoderException {
		return new String(m9(Cipher.DECRYPT_MODE, data, M9_SECRET_KEY), StandardCharsets.UTF_8);
	}

	/**
	 * 解码 Base64 文本形式的 M9 数据
	 * @return 明文，失败时为空字符串
	 */
	public static String decodeM9(String data, String key) {
		// The broad catch also swallows the IllegalArgumentException that m9 throws, so a wrong
		// key gives the same empty result as malformed Base64.
		try {
			return new String(m9(Cipher.DECRYPT_MODE, Base64.decode(data), key), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decryptM9ByClientKey(byte[] data) throws Base64DecoderException {
		return new String(m9(Cipher.DECRYPT_MODE, data, M9_CLIENT_KEY), StandardCharsets.UTF_8);
	}
}
