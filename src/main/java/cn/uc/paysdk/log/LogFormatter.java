/*
 * Turns log records into text with the help of a LogContext, either one record at a time or a
 * whole JSON array at once.
 */
package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

public interface LogFormatter {
	String format(LogContext context, LogRecord record);

	/** 把日志文件中的一批记录格式化为上报内容 */
	String formatBatch(LogContext context, JSONArray batch) throws JSONException;
}
