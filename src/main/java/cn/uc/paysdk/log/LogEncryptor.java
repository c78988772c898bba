/*
 * Reversible string encoding for stored log records; only decrypt declares that it can fail.
 */
package cn.uc.paysdk.log;

public interface LogEncryptor {
	String encrypt(String s);

	String decrypt(String s) throws Exception;

	/** 解码旧格式的记录 */
	String decodeLegacy(String s);
}
