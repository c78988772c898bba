/*
 * Holds the status code and raw body of one HTTP reply; both are fixed when it is constructed.
 */
package cn.uc.paysdk.common.net.http;

public class HttpResponse {
	private final int statusCode;
	private final byte[] body;

	public HttpResponse(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getBody() {
		return body;
	}
}
