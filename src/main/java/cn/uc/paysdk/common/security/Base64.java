/*
 * Wraps java.util.Base64: encoding uses the basic alphabet with no line breaks, and decoding uses
 * the MIME decoder, which skips line breaks and other characters outside the alphabet; invalid
 * input becomes Base64DecoderException.
 */
package cn.uc.paysdk.common.security;

import java.nio.charset.StandardCharsets;

/**
 * 标准 Base64（不换行）
 */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(byte[] data) throws Base64DecoderException {
		// ISO-8859-1 maps each byte to one char, so the bytes reach the decoder unchanged.
		return decode(new String(data, StandardCharsets.ISO_8859_1));
	}

	public static byte[] decode(String data) throws Base64DecoderException {
		try {
			return java.util.Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
