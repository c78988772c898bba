/*
 * ActionLogFormatter that uses type 1 by default and msg as its key; subclasses pass their own
 * type.
 */
package cn.uc.paysdk.log.impl;

/**
 * 系统日志（d/i/w/e）的上报格式
 */
public class SysLogSender extends ActionLogFormatter {
	public SysLogSender() {
		this(1);
	}

	SysLogSender(int logType) {
		super(logType);
	}

	@Override
	protected String getKey() {
		return "msg";
	}
}
