/*
 * Forwards each record to a list of child appenders, in list order, for both append and
 * appendSecondary; setFormatter also passes the formatter down to every child.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;

import java.util.List;

public class CompositeAppender extends AbstractAppender {

	private List<LogAppender> appenders;

	public CompositeAppender(List<LogAppender> appenders) {
		this.appenders = appenders;
	}

	public List<LogAppender> getAppenders() {
		return appenders;
	}

	@Override
	public void append(LogContext context, LogRecord record) {
		for (LogAppender a : appenders) {
			a.append(context, record);
		}
	}

	@Override
	public void setFormatter(LogFormatter formatter) {
		// The composite keeps the formatter too, so formatEvent works on it as on its children.
		super.setFormatter(formatter);
		if (appenders != null) {
			for (LogAppender a : appenders) {
				a.setFormatter(formatter);
			}
		}
	}

	@Override
	public void appendSecondary(LogContext context, LogRecord record) {
		for (LogAppender a : appenders) {
			a.appendSecondary(context, record);
		}
	}
}
