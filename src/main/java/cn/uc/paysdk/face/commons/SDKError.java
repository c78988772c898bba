/*
 * An exception that carries an error code with its message; the one-argument constructor sets the
 * code to 0.
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK错误
 */
public class SDKError extends Exception {
	private final int code;

	public SDKError(String message) {
		this(message, 0);
	}

	public SDKError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
