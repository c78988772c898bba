/*
 * Holds one formatter per log level, all built once in the constructor, so every record of a level
 * shares the same instance.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ActionLogFormatter;
import cn.uc.paysdk.log.impl.AnrLogSender;
import cn.uc.paysdk.log.impl.FatalLogSender;
import cn.uc.paysdk.log.impl.StatusLogFormatter;
import cn.uc.paysdk.log.impl.SysLogSender;

public class LogHandlerRegistry {
	LogFormatter sysHandler;

	LogFormatter actionHandler;

	LogFormatter statusHandler;

	LogFormatter fatalHandler;

	LogFormatter anrHandler;

	public LogHandlerRegistry() {
		this.sysHandler = new SysLogSender();
		this.actionHandler = new ActionLogFormatter();
		this.statusHandler = new StatusLogFormatter();
		this.fatalHandler = new FatalLogSender();
		this.anrHandler = new AnrLogSender();
	}

	/**
	 * Levels 1 to 5 map to the five handlers. Any other level yields null, and
	 * Logger.dispatchRecord then drops the record.
	 */
	public LogFormatter getHandler(int level) {
		switch (level) {
		case 1:
			return this.sysHandler;
		case 2:
			return this.actionHandler;
		case 3:
			return this.statusHandler;
		case 4:
			return this.fatalHandler;
		case 5:
			return this.anrHandler;
		}
		return null;
	}
}
