/*
 * Checked exception carrying the decoder's message when Base64 input cannot be decoded.
 */
package cn.uc.paysdk.common.security;

/**
 * Base64 解码失败
 */
public class Base64DecoderException extends Exception {
	public Base64DecoderException(String message) {
		super(message);
	}
}
