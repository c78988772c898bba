/*
 * Maps a startup event onto Logger.logAction: category becomes the action, versions and ci are
 * joined with slashes, for example 3.0/2.1/x, and detail and extra with a semicolon.
 */
package cn.uc.paysdk.startup;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * 启动过程的事件统计，记为行为日志
 */
public class EventReporter {
	public static void report(String category, String key, String detail, String extra, String sdkVersion, String shellVersion, String ci) {
		Logger.logAction(category, sdkVersion + "/" + shellVersion + "/" + ci, key, detail + ";" + extra, true, CommonVars.GAME_ID);
	}
}
