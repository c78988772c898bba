/*
 * A static front end to one shared FileLogger. init creates that logger with a session id derived
 * from the app key, and every report and log method forwards to it. Before init runs, the null
 * checks drop every call.
 */
package cn.uc.gamesdk.log;

import android.content.Context;

import java.util.Map;

public class LogFacade {
    private static final String logTag = "";
    /**
     * Replaced by each init call; every forwarding method reads it fresh.
     */
    private static FileLogger fileLogger;
    private static boolean logEnabled;
    private static String logDirectory;

    /**
     * 报告状态码
     *
     * @param statusCode 状态码
     */
    public static void reportStatus(int statusCode) {
        if (fileLogger != null) {
            fileLogger.reportStatus(statusCode);
        }
    }

    /**
     * 报告状态码
     * @param statusCode 状态码
     */
    public static void reportCost(int statusCode,long cost) {
        if (fileLogger != null) {
            fileLogger.reportCost(statusCode, cost);
        }
    }

    public static void reportAnalysis(int statusCode,Map<String,String> params) {
        if (fileLogger != null) {
            fileLogger.reportAnalysis(statusCode,params);
        }
    }

    public final static void init(final Context context, String appKey_) {
        String sessionId_ = String.format("", appKey_);
        logDirectory = sessionId_;
        // Reads LogConfig once at init, so later config changes are not reflected in this field.
        logEnabled = LogConfig.isEnabled();
        fileLogger = FileLogger.create(context, sessionId_,
                "");
    }

    public static void logDebug(String className, String methodName, String supplementary) {
        if (fileLogger != null) {
            fileLogger.logDebug(className, methodName, supplementary);
        }
    }

    public static void logWarn(String className, String methodName, String supplementary, Exception e) {
        if (fileLogger != null) {
            fileLogger.logWarn(className, methodName, supplementary, e);
        }
    }

    public static void logError(String className, String methodName, String supplementary, Exception e, int reportErrorCode) {
        if (fileLogger != null) {
            fileLogger.logError(className, methodName, supplementary, e, reportErrorCode);
        }
    }

    public static void logInfo(String className, String methodName, String supplementary) {
        if (fileLogger != null) {
            fileLogger.logInfo(className, methodName, supplementary);
        }
    }
}
