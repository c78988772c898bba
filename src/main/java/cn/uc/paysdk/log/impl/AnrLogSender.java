/*
 * SysLogSender with log type 5 that keeps the inherited msg key.
 */
package cn.uc.paysdk.log.impl;

/**
 * 耗时日志（Logger.logTimed）的上报格式
 */
public class AnrLogSender extends SysLogSender {
	public AnrLogSender() {
		super(5);
	}
}
