/*
 * Immutable success flag carried inside a LogBody.
 */
package cn.uc.paysdk.log.impl;

public class SuccessInfo {
	private final boolean success;

	public SuccessInfo(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
