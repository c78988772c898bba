/*
 * Echoes log records to logcat under a tag of tag_group, choosing the priority from the record
 * type. Types 1, 2 and 5 print only in debug mode, types 3 and 4 print whenever the message is
 * non-null, and any other type prints nothing.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;

public class ConsoleAppender extends AbstractAppender {
	@Override
	public void append(LogContext context, LogRecord record) {
		boolean isDebug = context.getConfig().isDebug();
		String tag = record.getTag() + "_" + record.getGroup();
		switch (record.getType()) {
		case 1:
			if (isDebug) {
				Log.d(tag, record.getInnerMsg() + ";gameID=" + record.getGameId());
			}
			break;
		case 2:
			if (isDebug) {
				Log.i(tag, record.getInnerMsg());
			}
			break;
		case 3:
			if (record != null && record.getInnerMsg() != null) {
				Log.w(tag, record.getInnerMsg());
			}
			break;
		case 4:
			if (record.getInnerMsg() != null) {
				Log.e(tag, record.getInnerMsg());
			}
			break;
		case 5:
			if (isDebug) {
				// Type 5 prints an action line for level 2 and a status line for level 3; other
				// levels print nothing.
				if (2 == record.getLevel()) {
					 Log.d(tag, "action:" + record.getInnerMsg() + ";detail:"
					 + record.getDetail() + ";gameID=" + record.getGameId());
				} else if (3 == record.getLevel()) {
					 Log.d(tag, "status:" + record.getStatus() + ";code:" + record.getContent()
					 + ";msg:" + record.getInnerMsg() + ";duration:" + record.getDuration() +";gameID=" + record.getGameId());
				}
			}
			 
			break;
		default:
			break;
		}
	}

	@Override
	public void appendSecondary(LogContext context, LogRecord event) {
		// There is no deferred path here, so the secondary call does exactly what append does.
		append(context, event);
	}
}
