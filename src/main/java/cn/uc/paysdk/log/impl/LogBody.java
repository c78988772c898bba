/*
 * Delegates each rollover check to the wrapped policy while carrying SuccessInfo; it is built
 * through LogBodyBuilder because its constructor is package-private.
 */
package cn.uc.paysdk.log.impl;

/**
 * 一条记录的滚动策略及其成功信息；滚动判断交给策略
 */
public class LogBody implements RolloverPolicy {
	private final SuccessInfo successInfo;
	private final RolloverPolicy policy;

	LogBody(SuccessInfo successInfo, RolloverPolicy policy) {
		this.successInfo = successInfo;
		this.policy = policy;
	}

	@Override
	public boolean shouldRollover(String filePath) {
		return policy.shouldRollover(filePath);
	}
}
