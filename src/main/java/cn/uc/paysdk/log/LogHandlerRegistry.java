package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ActionLogFormatter;
import cn.uc.paysdk.log.impl.AnrLogSender;
import cn.uc.paysdk.log.impl.FatalLogSender;
import cn.uc.paysdk.log.impl.StatusLogFormatter;
import cn.uc.paysdk.log.impl.SysLogSender;

public class LogHandlerRegistry {
	LogFormatter handlerV;

	LogFormatter handlerB;

	LogFormatter handlerP;

	LogFormatter handlerG;

	LogFormatter handlerA;

	public LogHandlerRegistry() {
		this.handlerV = new SysLogSender();
		this.handlerB = new ActionLogFormatter();
		this.handlerP = new StatusLogFormatter();
		this.handlerG = new FatalLogSender();
		this.handlerA = new AnrLogSender();
	}

	public LogFormatter getHandler(int type) {
		switch (type) {
		case 1:
			return this.handlerV;
		case 2:
			return this.handlerB;
		case 3:
			return this.handlerP;
		case 4:
			return this.handlerG;
		case 5:
			return this.handlerA;
		}
		return null;
	}
}
