/*
 * Checks the request envelope HttpSecurity builds and its reply decoding, both with one AES key
 * spec. Also checks that KeyLoader picks a different RSA key when GameParams is in debug mode. The
 * envelope is JSON with version v, Base64 fields k and i, and the AES-encrypted payload in d. A
 * reply is JSON with code c and encrypted data d.
 */
package cn.uc.gamesdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.util.Base64Utils;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;

import java.lang.reflect.Constructor;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpSecurityTest {

    @Test
    public void encryptGivesEnvelopeAndDecryptReadsAnswer() throws Exception {
        HttpSecurity security = HttpSecurity.getInstance();
        AesKeySpec spec = security.createKeySpec();
        AesCipher aes = new AesCipher();

        JSONObject envelope = new JSONObject(new String(security.encrypt("payload".getBytes(), spec)));
        assertEquals(10, envelope.getInt("v"));
        // k and i must each decode to at least 64 bytes; their contents are not checked.
        assertTrue(Base64Utils.decode(envelope.getString("k")).length >= 64);
        assertTrue(Base64Utils.decode(envelope.getString("i")).length >= 64);
        assertEquals("payload", new String(aes.decrypt(Base64Utils.decode(envelope.getString("d")), spec)));

        // The reply is built by hand with c set to 0 and d holding "ok" encrypted under the same
        // spec, so decrypt must read the data from d.
        String answer = new JSONObject().put("c", 0).put("d", Base64Utils.encode(aes.encrypt("ok".getBytes(), spec))).toString();
        assertEquals("ok", new String(security.decrypt(answer.getBytes(), spec)));
        // A missing field, text that is not JSON, and a nonzero c must each raise
        // SecurityException.
        for (String invalid : new String[]{"{}", "not json", "{\"c\":-1,\"d\":\"\"}"}) {
            try {
                security.decrypt(invalid.getBytes(), spec);
                fail(invalid);
            } catch (SecurityException expected) {
            }
        }
    }

    @Test
    public void keyLoaderPicksDebugOrReleaseKey() throws Exception {
        Constructor<KeyLoader> create = KeyLoader.class.getDeclaredConstructor();
        create.setAccessible(true);
        KeyLoader release = create.newInstance();
        // The debug flag is read when a KeyLoader is constructed, so it is switched on only around
        // the second construction and reset at once.
        GameParams.INSTANCE.setDebug(true);
        KeyLoader debug = create.newInstance();
        GameParams.INSTANCE.setDebug(false);

        assertEquals(10, release.getKeyIndex());
        assertEquals(10, debug.getKeyIndex());
        // Both loaders use index 10, so only the modulus prefix tells the two keys apart.
        assertTrue(modulus(release).startsWith("831895"));
        assertTrue(modulus(debug).startsWith("97b24f"));
    }

    private static String modulus(KeyLoader loader) throws Exception {
        return ((RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(loader.getKey())))
                .getModulus().toString(16);
    }
}
