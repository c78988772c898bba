/*
 * Round-trips the SDK's ciphers: RSA with the key pair that PayConfigUtil loads from the app, the
 * M9 codec and its log encoder, and CryptoUtil with generated keys. Each round trip is paired with
 * a decrypt under a different key, which must throw. The exception is decodeM9 with the old key,
 * which returns an empty string.
 */
package cn.uc.paysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.CryptoUtil;
import cn.uc.paysdk.common.security.RsaCipher;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.utils.PayConfigUtil;
import cn.uc.paysdk.log.LogContext;

import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	@Test
	public void payPngKeysEncryptAndDecryptWithRsaAndAWrongKeyFails() throws Exception {
		final String[] keys = new String[2];
		// load hands each key to its callback and returns true on success; keys[0] gets the
		// private key and keys[1] the public one.
		assertTrue(PayConfigUtil.load(RuntimeEnvironment.getApplication(), new PayConfigUtil.LoadCallback() {
			@Override
			public void onPrivateKeyLoaded(String priKey) {
				keys[0] = priKey;
			}

			@Override
			public void onPublicKeyLoaded(String pubKey) {
				keys[1] = pubKey;
			}
		}));
		StringBuilder text = new StringBuilder();
		// Builds 230 bytes of UTF-8 plaintext: each 支付 is 6 bytes, and the digits add 10 single
		// and 20 double, so 180 + 10 + 40.
		for (int i = 0; i < 30; i++) {
			text.append("支付").append(i);
		}
		String cipher = RsaCipher.encrypt(text.toString(), keys[1]);
		assertEquals(text.toString(), RsaCipher.decrypt(cipher, keys[0]));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A private key from a new 1024-bit pair must make decrypt throw.
		generator.initialize(1024);
		try {
			RsaCipher.decrypt(cipher, Base64.encode(generator.generateKeyPair().getPrivate().getEncoded()));
			fail();
		} catch (Exception expected) {
			// another key pair
		}
	}

	@Test
	public void codecsRoundTripAndRefuseOtherKeys() throws Exception {
		byte[] m9 = SecurityUtil.encryptM9("日志");
		assertEquals("日志", SecurityUtil.decryptM9(m9));
		assertEquals("日志", SecurityUtil.decodeM9(Base64.encode(m9), SecurityUtil.M9_SECRET_KEY));
		assertEquals("", SecurityUtil.decodeM9(Base64.encode(m9), SecurityUtil.M9_SECRET_KEY_OLD));
		assertEquals("{}", LogContext.M9_LOG_ENCODER.decrypt(LogContext.M9_LOG_ENCODER.encrypt("{}")));

		String key = CryptoUtil.generateKey(16);
		assertEquals("OK", CryptoUtil.decrypt(CryptoUtil.encrypt("OK", key), key));
		try {
			CryptoUtil.decrypt(CryptoUtil.encrypt("OK", key), CryptoUtil.generateKey(16));
			fail();
		} catch (Exception expected) {
			// another key
		}
	}
}
