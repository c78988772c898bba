/*
 * Formatter base that builds its base info with a new BaseInfoBuilder from the device provider on
 * each call; subclasses supply the log type and getKey.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.storage.BaseInfoBuilder;

import org.json.JSONObject;

public abstract class AbstractJsonLogFormatter extends AbstractLogFormatter {

	public AbstractJsonLogFormatter(int logType) {
		super(logType);
	}

	abstract protected String getKey();

	@Override
	protected JSONObject buildBaseInfo(LogContext.DeviceInfoProvider systemProxy) {
		BaseInfoBuilder b = new BaseInfoBuilder();
		return b.build(systemProxy);
	}
}
