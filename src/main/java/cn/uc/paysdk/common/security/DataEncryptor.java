/*
 * Joins the source, the M9-encrypted key in Base64 and the AES ciphertext with colons, so the
 * receiver can recover the key first.
 */
package cn.uc.paysdk.common.security;

/**
 * 上报数据的信封："来源:M9加密的密钥(Base64):用该密钥加密的内容"
 */
public class DataEncryptor {
	public static String encrypt(String content, String key, String source) throws Exception {
		return source + ":" + Base64.encode(SecurityUtil.encryptM9(key)) + ":" + CryptoUtil.encrypt(content, key);
	}
}
