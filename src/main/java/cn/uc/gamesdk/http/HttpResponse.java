/*
 * Holds an HTTP request outcome: a status or error code plus either an error message or a body
 * byte array, built only through the two static factories, which leave the other field null.
 */
package cn.uc.gamesdk.http;

public class HttpResponse {

	/** 无网络 */
	public static final int ERR_NO_NETWORK = -3;
	/** 网络异常，具体见消息 */
	public static final int ERR_NETWORK = -5;
	/** 取消请求 */
	public static final int ERR_CANCELLED = -11;
	/** 请求地址为空 */
	public static final int ERR_EMPTY_URL = -20;
	public static final int STATUS_OK = 200;

	private int code;

	private String message;

	private byte[] body;

	public static final HttpResponse withError(int code, String message) {
		HttpResponse r = new HttpResponse();
		r.code = code;
		r.message = message;
		return r;
	}

	public static final HttpResponse withBody(int code, byte[] b) {
		HttpResponse r = new HttpResponse();
		r.code = code;
		r.body = b;
		return r;
	}

	public int getCode() {
		return this.code;
	}

	public byte[] getBody() {
		return this.body;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * Any code other than 200, including other 2xx statuses and the negative error codes, counts
	 * as failure.
	 */
	public boolean isSuccess() {
		return STATUS_OK == this.code;
	}
}
