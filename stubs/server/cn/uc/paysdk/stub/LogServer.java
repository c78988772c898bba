/*
 * Stand-in for UC's pay-SDK log server (CommonVars.LOG_SERVER; the preference serviceMemory/logServer points the
 * code here): HTTPS on localhost with the build's test keystore. It opens the DataEncryptor envelope, keeps each
 * decrypted batch and answers "OK" encrypted with the request's key, as LogUploadUtil expects.
 */
package cn.uc.paysdk.stub;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.CryptoUtil;
import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LogServer {
	public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final MockWebServer server = new MockWebServer();

	/** @return the URL to store as the logServer preference */
	public String start() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("test.server.keystore"));
		keyStore.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server.useHttps(ssl.getSocketFactory(), false);
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				try {
					String[] envelope = request.getBody().readUtf8().split(":");
					String key = SecurityUtil.decryptM9(Base64.decode(envelope[1]));
					received.add(CryptoUtil.decrypt(envelope[2], key));
					return new MockResponse().setBody(CryptoUtil.encrypt("OK", key));
				} catch (Exception e) {
					return new MockResponse().setResponseCode(400);
				}
			}
		});
		server.start();
		return "https://localhost:" + server.getPort() + "/psdk/logv3.htm";
	}

	public void shutdown() throws IOException {
		server.shutdown();
	}
}
