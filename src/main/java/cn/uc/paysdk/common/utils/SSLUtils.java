/*
 * Provides TLS trust and hostname-checking pieces for HTTPS. setCertificate puts a socket factory
 * on a connection, and that factory's trust manager passes each server check to the platform
 * default manager. FallbackSocketFactory builds sockets for Apache HttpClient from its own TLS
 * context, whose manager tries a primary check and then an optional fallback. hostVerifier accepts
 * only hostnames that contain a fixed substring and that also pass the default verifier.
 */
package cn.uc.paysdk.common.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * SSL相关操作类
 */
public class SSLUtils {
	/**
	 * Client checks do nothing, and server chains go to the system default, so acceptance follows
	 * the platform trust store.
	 */
	private static TrustManager serverTrustManager = new X509TrustManager(){

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// 交由系统默认的证书校验
			getDefaultTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
		
	};
	
	/**
	 * A null KeyStore makes the factory load the platform trust store, and the first
	 * X509TrustManager found is returned. Setup errors, and the case where no such manager exists,
	 * both surface as CertificateException, so checkServerTrusted throws only that type.
	 */
	private static X509TrustManager getDefaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}
	
	/**
	 * If the context cannot be created or initialised, the error is only printed and the
	 * connection keeps its earlier socket factory.
	 */
	public static void setCertificate(HttpsURLConnection conn) {
		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, new TrustManager[] { serverTrustManager },
					new SecureRandom());
			conn.setSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static class FallbackSocketFactory extends SSLSocketFactory {
		/**
		 * This runs after super(truststore) and before the constructor body, so the context exists
		 * but is not initialised until the constructor's final init call.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");
		
		
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
		
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Wraps an already connected socket in TLS for the given host and port, and autoClose
			// decides whether closing it also closes the underlying socket.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		/**
		 * @param truststore Truststore
		 * @throws NoSuchAlgorithmException NoSuchAlgorithmException
		 * @throws KeyManagementException KeyManagementException
		 * @throws KeyStoreException KeyStoreException
		 * @throws UnrecoverableKeyException UnrecoverableKeyException
		 */
		public FallbackSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
				KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			X509TrustManager tm = new X509TrustManager() {
				private X509TrustManager primaryTrust;
				private X509TrustManager fallbackTrust;


				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
					// If no primary manager is set, the platform default is used. A rejection is
					// rethrown unless a fallback manager exists, and in that case the fallback's
					// verdict is final.
					try {
						if (this.primaryTrust != null)
							primaryTrust.checkServerTrusted(chain, authType);
						else
							getDefaultTrustManager().checkServerTrusted(chain, authType);
					} catch (CertificateException e) {
						if (this.fallbackTrust == null)
							throw e;
						fallbackTrust.checkServerTrusted(chain, authType);
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}

			};

			// With no key managers, no client certificate is presented, and a null SecureRandom
			// leaves the choice to the provider.
			sslContext.init(null, new TrustManager[] { tm }, null);
		}
		
	}
	
	/**
	 * https的域名验证
	 */
	private static X509HostnameVerifier hostVerifier = new X509HostnameVerifier(){

		@Override
		public void verify(String host, X509Certificate cert)
				throws SSLException {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cert);
		}

		@Override
		public void verify(String host, SSLSocket ssl) throws IOException {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, ssl);
		}

		@Override
		public void verify(String host, String[] cns, String[] subjectAlts)
				throws SSLException {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
		    if (hostname==null || 0 == hostname.length())
		    	return false;
			// For example, "pay.billing.example.com" can pass if the default verifier agrees, but
			// "example.com" is refused without consulting it.
			return hostname.indexOf("billing.example") >= 0
					&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
		
	};
}
