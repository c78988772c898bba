/*
 * Wraps request bodies in a JSON envelope and unwraps response envelopes. On encrypt, the payload
 * is AES-encrypted with a caller-supplied AesKeySpec, and that spec's key and IV are encrypted by
 * keyCipher under keyIdentity. All three are Base64-encoded into fields k, d and i, next to
 * version v. On decrypt, the JSON reply is parsed, field c must be present, and d is
 * Base64-decoded and AES-decrypted. One shared instance is built when the class loads.
 */
package cn.uc.gamesdk.security;

import android.text.TextUtils;

import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.Base64Utils;
import cn.gundam.sdk.shell.util.JsonUtils;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;
import cn.uc.gamesdk.net.security.spec.KeyIdentity;

import java.security.spec.KeySpec;

import org.json.JSONObject;

/**
 * 网络加解密
 */
public class HttpSecurity implements CryptoStrategy {

    private static final String TAG = "HttpSecurity";

    private Signer signer;

    private AesCipher aesCipher;

    private KeyCipher keyCipher;

    /**
     * Built once from KeyLoader's index and key; its version is written into every request
     * envelope.
     */
    private KeyIdentity keyIdentity;

    private static final HttpSecurity INSTANCE = new HttpSecurity();

    private static class RequestEnvelope extends Params {

        @Key("k")
        String key;

        @Key("v")
        int version;

        @Key("d")
        String data;

        @Key("i")
        String iv;

        @Override
        public String toString() {
            return super.toJsonObject().toString();
        }

    }

    private static class ResponseEnvelope extends Params {

        /**
         * The -1 default marks a reply that was empty, could not be parsed, or lacked field c.
         */
        @Key("c")
        int code = -1;

        @Key("d")
        String data = "";

        public ResponseEnvelope(String s) {
            // Fields are read by hand with optInt and optString. A null or empty string, or a null
            // result from the parser, leaves the defaults in place.
            if (!TextUtils.isEmpty(s)) {
                final JSONObject obj = JsonUtils.parse(s);
                if (null != obj) {
                    this.code = obj.optInt("c", -1);
                    this.data = obj.optString("d", "");
                }
            }
        }

        public ResponseEnvelope(byte[] buf) {
            // Bytes are decoded with the platform default charset.
            this(new String(buf));
        }

        /**
         * Only the presence of c is checked, so c=0 and c=500 both count as valid and decrypt goes
         * ahead either way.
         */
        public boolean isValid() {
            return -1 != this.code;
        }
    }

    public static final HttpSecurity getInstance() {
        return INSTANCE;
    }

    private HttpSecurity() {
        this.signer = new Signer();
        this.aesCipher = new AesCipher();
        this.keyCipher = new KeyCipher();
        // Runs during class initialisation through INSTANCE, so KeyLoader must be ready before
        // getInstance is first called.
        this.keyIdentity = new KeyIdentity(KeyLoader.getInstance().getKeyIndex(), KeyLoader.getInstance().getKey());
    }

    /**
     * The same returned spec must be passed to encrypt for the request and to decrypt for its
     * reply, because the reply is AES-decrypted with it directly.
     */
    public AesKeySpec createKeySpec() {
        return this.signer.generateKeySpec();
    }

    // 加密key的部分
    private String encryptKeyPart(AesKeySpec spec) throws Exception {
        byte[] ckey = this.keyCipher.encrypt(spec.getKey(), this.keyIdentity);
        return Base64Utils.encode(ckey);
    }

    // 加密data的部分
    private String encryptPayload(byte[] payload, AesKeySpec spec) throws Exception {
        byte[] cbytes = this.aesCipher.encrypt(payload, spec);
        return Base64Utils.encode(cbytes);
    }

    // 加密iv的部分
    private String encryptIv(AesKeySpec spec) throws Exception {
        byte[] ckey = this.keyCipher.encrypt(spec.getIv(), this.keyIdentity);
        return Base64Utils.encode(ckey);
    }

    @Override
    public byte[] encrypt(byte[] content, KeySpec spec) throws Exception {
        if (!(spec instanceof AesKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }
        AesKeySpec aesSpec = (AesKeySpec) spec;
        String ckey = this.encryptKeyPart(aesSpec);
        String pl = this.encryptPayload(content, aesSpec);
        String i = this.encryptIv(aesSpec);
        RequestEnvelope e = new RequestEnvelope();
        e.data = pl;
        e.key = ckey;
        e.iv = i;
        e.version = this.keyIdentity.getVersion();
        // Encoded with the platform default charset, which matches the decoding used by
        // ResponseEnvelope.
        return e.toString().getBytes();
    }

    // 需要传入KeySpec以便进行AES解密
    @Override
    public byte[] decrypt(byte[] content, KeySpec spec) throws Exception {
        ResponseEnvelope rsp = new ResponseEnvelope(content);
        if (!rsp.isValid()) {
            throw new SecurityException("HttpSecurity 解密失败");
        }
        byte[] payload = Base64Utils.decode(rsp.data);
        // The response carries no key or IV of its own, so the caller's spec from the request is
        // reused here.
        return this.aesCipher.decrypt(payload, spec);
    }
}
