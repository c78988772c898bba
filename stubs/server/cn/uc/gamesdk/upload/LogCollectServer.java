// Stand-in for UC's game-SDK log-collect server (the URL UploadClient posts to; no address of it is in the tree).
// On localhost (mockwebserver); the shell's LogConfig setting (pref cn.uc.gamesdk.pref / cn.uc.gamesdk.log_server) points at it.
// UC's private key can't be had, so it makes its own RSA key pair and gives the shell's HttpSecurity its public key,
// as UC would give its own. It decrypts each k/v/d/i envelope, keeps the request and answers a c/d envelope encrypted
// with the request's AES key.
package cn.uc.gamesdk.upload;

import cn.uc.gamesdk.net.security.spec.KeyIdentity;
import cn.uc.gamesdk.security.HttpSecurity;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public class LogCollectServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private PrivateKey privateKey;

    public LogCollectServer start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        privateKey = keys.getPrivate();
        Field identity = HttpSecurity.class.getDeclaredField("keyIdentity");
        identity.setAccessible(true);
        identity.set(HttpSecurity.getInstance(), new KeyIdentity(10, keys.getPublic().getEncoded()));
        server.setDispatcher(this);
        server.start();
        return this;
    }

    public String url() {
        return server.url("/collect").toString();
    }

    /** The next decrypted request ({service, type, data}), or null after 5 s. */
    public JSONObject take() throws InterruptedException {
        return received.poll(5, TimeUnit.SECONDS);
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject envelope = new JSONObject(request.getBody().readUtf8());
            byte[] key = rsa(envelope.getString("k"));
            byte[] iv = rsa(envelope.getString("i"));
            received.add(new JSONObject(new String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(envelope.getString("d"))), "UTF-8")));
            String answer = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv, "{}".getBytes("UTF-8")));
            return new MockResponse().setBody(new JSONObject().put("c", 0).put("d", answer).toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private byte[] rsa(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(Base64.getDecoder().decode(data));
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
