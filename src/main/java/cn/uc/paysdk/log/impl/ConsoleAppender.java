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
				Log.d(tag, record.getExtra1() + ";gameID=" + record.getAction());
			}
			break;
		case 2:
			if (isDebug) {
				Log.i(tag, record.getExtra1());
			}
			break;
		case 3:
			if (record != null && record.getExtra1() != null) {
				Log.w(tag, record.getExtra1());
			}
			break;
		case 4:
			if (record.getExtra1() != null) {
				Log.e(tag, record.getExtra1());
			}
			break;
		case 5:
			if (isDebug) {
				if (2 == record.getLevel()) {
					 Log.d(tag, "action:" + record.getExtra1() + ";detail:"
					 + record.getExtra2() + ";gameID=" + record.getAction());
				} else if (3 == record.getLevel()) {
					 Log.d(tag, "status:" + record.getMessage() + ";code:" + record.getContent()
					 + ";msg:" + record.getExtra1() + ";duration:" + record.getDuration() +";gameID=" + record.getAction());
				}
			}
			 
			break;
		default:
			break;
		}
	}

	@Override
	public void appendSecondary(LogContext context, LogRecord event) {
		append(context, event);
	}
}
