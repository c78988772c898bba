/*
 * Logs the init action. start saves the current time in preferences under the SDK version key and
 * logs the intent extras. fail and suc log the milliseconds elapsed since the start time, which
 * the caller passes back in as userdata.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.startup.StartupUtils;

/**
 * 初始化过程的日志。userdata 是本版本初始化开始的时间（开始时记下，成功后清除）
 */
class InitLog {
	private static final String ACTION = "init";

	static void start(String userdata, Intent intent) {
		SharePreferenceCustom.saveUserdata(CommonVars.context, CommonVars.SDK_VERSION, String.valueOf(System.currentTimeMillis()));
		Logger.logAction(ACTION, "start", StartupUtils.extrasToJson(intent), userdata, true, CommonVars.GAME_ID);
	}

	static void fail(String userdata, int code, String msg) {
		// The detail is logged as code:message, for example 3:timeout.
		Logger.markFail(ACTION, code + ":" + msg, duration(userdata), CommonVars.GAME_ID);
	}

	static void suc(String userdata) {
		Logger.markSuccess(ACTION, duration(userdata), CommonVars.GAME_ID);
	}

	/**
	 * A null or non-numeric start time gives 0 instead of an exception; for example, start 1000
	 * and now 1350 give 350.
	 */
	private static long duration(String startTime) {
		try {
			return System.currentTimeMillis() - Long.parseLong(startTime);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
