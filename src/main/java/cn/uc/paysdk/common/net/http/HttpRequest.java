/*
 * Performs one blocking HTTP(S) exchange. send opens a connection to the set URL, applies
 * certificate setup for HTTPS, sets the timeouts, method and headers, writes an optional body, and
 * reads the full response bytes even for error codes. The connection is kept so that release can
 * disconnect it afterwards; a second send replaces the kept connection.
 */
package cn.uc.paysdk.common.net.http;

import android.content.Context;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.SSLUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP(S) 请求
 */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Milliseconds, used for both the connect and the read phase, so a stalled server fails after
	 * about 15 seconds in each phase.
	 */
	private static final int TIMEOUT = 15000;

	private HttpMethod method = HttpMethod.GET;
	private String url;
	/**
	 * LinkedHashMap keeps headers in insertion order; adding the same name twice keeps the last
	 * value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpURLConnection connection;

	public HttpRequest(Context context) {
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public HttpRequest setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpRequest addHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public HttpResponse send(byte[] body, String contentType) throws Exception {
		connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection) {
			SSLUtils.setCertificate((HttpsURLConnection) connection);
		}
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod(method.name());
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// A null body sends no payload and leaves contentType unused.
		if (body != null) {
			connection.setDoOutput(true);
			// Set after the custom headers, so it overrides any Content-Type added through
			// addHeader.
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			StreamUtil.close(out);
		}
		int code = connection.getResponseCode();
		// For codes of 400 and above, the error stream is read, so the body is still returned
		// instead of getInputStream throwing; getErrorStream may return null, which gives an empty
		// body.
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		try {
			return new HttpResponse(code, in == null ? new byte[0] : FileUtil.InputStreamTOByte(in));
		} finally {
			StreamUtil.close(in);
		}
	}

	/**
	 * Meant for use after send; before any send it does nothing.
	 */
	public void release() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
