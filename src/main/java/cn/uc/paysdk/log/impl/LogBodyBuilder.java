/*
 * Collects SuccessInfo first; setRolloverPolicy then ends the chain by returning a new LogBody,
 * with null SuccessInfo if it was never set.
 */
package cn.uc.paysdk.log.impl;

public class LogBodyBuilder {
	private SuccessInfo successInfo;

	public LogBodyBuilder setSuccessInfo(SuccessInfo successInfo) {
		this.successInfo = successInfo;
		return this;
	}

	public LogBody setRolloverPolicy(RolloverPolicy policy) {
		return new LogBody(successInfo, policy);
	}
}
