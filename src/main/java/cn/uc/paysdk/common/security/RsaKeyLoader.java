/*
 * Reads a whole stream as UTF-8 text, removes the PEM marker lines, Base64-decodes the rest and
 * builds either a PKCS#8 private key or an X.509 public key for the given algorithm.
 */
package cn.uc.paysdk.common.security;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 从文本读取 RSA 密钥（Base64，可带 PEM 头尾）
 */
class RsaKeyLoader {
	private static byte[] read(InputStream in) throws Exception {
		String text = new String(FileUtil.InputStreamTOByte(in), "UTF-8");
		// The regex removes markers such as -----BEGIN PUBLIC KEY-----; the MIME decoder skips the
		// line breaks that remain.
		return Base64.decode(text.replaceAll("-----[A-Z ]+-----", "").trim());
	}

	/**
	 * The stream is read to its end but not closed here, so the caller still owns it.
	 */
	static PrivateKey loadPrivateKey(String algorithm, InputStream in) throws Exception {
		return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(read(in)));
	}

	static PublicKey loadPublicKey(String algorithm, InputStream in) throws Exception {
		return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(read(in)));
	}
}
