/*
 * Static logcat helpers under the sdk-shell tag. Debug, warn and error messages are flattened into
 * one backtick-joined line, with a stack trace appended when an exception is given. getStatLogPath
 * builds a per-type stat file path in a directory derived from the app data directory, creating
 * that directory if needed.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import cn.gundam.sdk.shell.AppContext;

import java.io.File;

public class SdkLog {
    private static final String TAG = "sdk-shell";
    private static final boolean debugEnabled = false;
    private static final boolean statEnabled = false;

    //通过类型获取日志文件路径
    public static String getStatLogPath(int type) {
        String path = "";
        String parPath = getLogDir();
        File parSdcardFile = new File(parPath);
        // Asking for a path creates the directory as a side effect.
        if (!parSdcardFile.exists()) {
            parSdcardFile.mkdirs();
        }
        String fileName = String.format("", "stat", type, "log");
        path = parPath + File.separator + fileName;
        return path;
    }

    public static void logStat(int logType, String content) {
    }

    public static void logDebug(String className, String mathodName,
                                String supplementary) {
        Log.d(TAG, formatMessage(className, mathodName, supplementary));
    }

    public static void logWarn(String className, String mathodName,
                               String supplementary, Exception e) {
        Log.w(TAG, formatMessage(className, mathodName,
                e != null ? TextUtil.appendStackTrace(supplementary, e) : supplementary));
    }

    public static void logError(String className, String mathodName,
                                String supplementary, Exception e) {
        Log.e(TAG, formatMessage(className, mathodName,
                e != null ? TextUtil.appendStackTrace(supplementary, e) : supplementary));
    }

    public static File[] listLogFiles() {
        return new File[0];
    }

    private static String getLogDir() {
        return String.format("", AppContext.get().getFilesDir().getParent());
    }

    public static void logInfo(String className, String mathodName,
                               String supplementary) {
    }

    private static final String formatMessage(String className,
                                              String methodName, String supplementary) {
        // A null message becomes an empty field rather than the text null.
        return TextUtil
                .join(className, methodName,
                        supplementary == null ? "" : supplementary
                                .replace("\n", "").replace("\r", ""));
    }

}
