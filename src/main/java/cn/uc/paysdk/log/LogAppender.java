/*
 * Destination for log records that uses the formatter it is given and has a separate secondary
 * append path.
 */
package cn.uc.paysdk.log;

public interface LogAppender {
	void setFormatter(LogFormatter formatter);

	void append(LogContext context, LogRecord record);

	void appendSecondary(LogContext context, LogRecord record);
}
