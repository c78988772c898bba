/*
 * SysLogSender with log type 4 that keeps the inherited msg key.
 */
package cn.uc.paysdk.log.impl;

/**
 * 严重错误日志（Logger.f）的上报格式
 */
public class FatalLogSender extends SysLogSender {
	public FatalLogSender() {
		super(4);
	}
}
