/*
 * Adapts SecurityUtil's M9 functions to LogEncryptor: encrypt stores the resulting bytes as a
 * string through ISO-8859-1, and decrypt turns that string back into the same bytes.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.LogEncryptor;

/**
 * 日志记录的 M9 编码（字节以 ISO-8859-1 存为字符串）
 */
public class DefaultLogEncoder implements LogEncryptor {
	private static final String CHARSET = "ISO-8859-1";

	@Override
	public String encrypt(String s) {
		try {
			return new String(SecurityUtil.encryptM9(s), CHARSET);
		} catch (Exception e) {
			// A failed encryption yields an empty string instead of throwing.
			return "";
		}
	}

	@Override
	public String decrypt(String s) throws Exception {
		return SecurityUtil.decryptM9(s.getBytes(CHARSET));
	}

	@Override
	public String decodeLegacy(String s) {
		// Records in the older format are decoded with the old M9 key.
		return SecurityUtil.decodeM9(s, SecurityUtil.M9_SECRET_KEY_OLD);
	}
}
