/*
 * A per-session logger. logDebug, logWarn and logError build backtick-joined lines from class,
 * method, message and session id, print to logcat, and pass each line to writeEntry with a log
 * type; logError also forwards the error to LogUploader. reportStatus and reportCost both lead
 * into reportAnalysis, which merges a lazily built map of device and session fields with per-call
 * parameters into one ANAL line. The private helpers pick a storage base and build the directory,
 * file name and line text for each log type.
 */
package cn.uc.gamesdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.gundam.sdk.shell.log.LogType;
import cn.gundam.sdk.shell.log.StorageType;
import cn.gundam.sdk.shell.util.PhoneInfoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileLogger {
    private static final String TAG = "sdk-shell";
    private static final boolean traceEnabled = false;
    private static final boolean debugEnabled = false;
    private String appKey;
    private String sessionId;

    private Context context = null;
    /**
     * Built on the first reportAnalysis call and reused afterwards; the status entry is
     * overwritten on every call.
     */
    private Map<String,String> commonParams = null;

    public static final FileLogger create(Context context, String sessionId,
                                          String appKey) {
        return new FileLogger(context, sessionId, appKey);
    }

    private FileLogger(Context context, String sessionId, String appKey) {
        this.context = context;
        this.sessionId = sessionId;
        this.appKey = appKey;
    }


    /**
     * SDCARD yields the external storage path only when it is writable, otherwise null. INTERNAL
     * yields the app files directory, or null when no context is set.
     */
    private String getBaseDir(Context context, StorageType type) {
        String sdcardDir = null;
        switch (type) {
            case SDCARD:
                File dir = Environment.getExternalStorageDirectory();
                if (dir == null || !dir.canWrite()) {
                    return null;
                } else {
                    sdcardDir = dir.getAbsolutePath();
                }
                break;
            case INTERNAL:
                if (context != null) {
                    sdcardDir = context.getFilesDir().getPath();
                }
        }
        return sdcardDir;
    }

    private String resolveBaseDirByType(LogType logType) {
        StorageType type = StorageType.SDCARD;
        // Only ERROR and STAT fall back to internal storage when no writable SD card is mounted.
        // Other types stay on SDCARD and get a null directory when it is unavailable.
        if (logType == LogType.ERROR || logType == LogType.STAT) {
            if (!TextUtil.isSdcardMounted()) {
                type = StorageType.INTERNAL;
            }
        }
        return buildDirPath(logType, type);
    }

    @SuppressLint("DefaultLocale")
    private String buildDirPath(LogType logType, StorageType type) {
        String dirPath = null;

        String baseDir = getBaseDir(context, type);
        // A null base directory gives a null path for every log type.
        if (baseDir != null) {
            switch (logType) {
                case ANAL:
                    dirPath = String.format("", baseDir, 0);
                    break;
                case DEBUG:
                case INFO:
                    dirPath = String.format("", baseDir, 0);
                    break;
                case WARN:
                    dirPath = String.format("", baseDir, 0);
                    break;
                case ERROR:
                    // For ERROR and STAT, the internal-storage fallback uses fixed errlog and
                    // statlog subfolders of the files directory.
                    dirPath = type == StorageType.SDCARD ? String
                            .format("", baseDir, 0) : String
                            .format("%s/errlog", baseDir);
                    break;
                case STAT:
                    dirPath = type == StorageType.SDCARD ? String
                            .format("", baseDir, 0) : String
                            .format("%s/statlog", baseDir);
                    break;
            }
        }
        return dirPath;
    }

    private String buildFilePath(LogType logType, String key) {
        String datesub = TextUtil.formatNow("");
        if (logType == LogType.ERROR || logType == LogType.STAT || logType == LogType.ANAL) {
            datesub = TextUtil.formatNow("");
        }

        String fileName = null;
        switch (logType) {
            case ANAL:
                fileName = String.format("", "anal", datesub, key, "log");
                break;
            case DEBUG:
                fileName = String.format("", "debug", datesub, key, "log");
                break;
            case ERROR:
                fileName = String.format("", "error", datesub, key, "log");
                break;
            case STAT:
                fileName = String.format("", "stat", datesub, key, "log");
                break;
            case INFO:
                // INFO shares the debug file prefix with DEBUG.
                fileName = String.format("", "debug", datesub, key, "log");
                break;
            case WARN:
                fileName = String.format("", "warn", datesub, key, "log");
                break;
            default:
                fileName = String.format("", "unknown", datesub, key, "log");
                break;
        }
        return fileName;
    }

    private String formatLine(String content, LogType logType) {
        StringBuffer line = new StringBuffer();
        // ANAL lines get no timestamp prefix; every other type is prefixed with the time and a
        // backtick. Every line ends with CRLF.
        if(logType!=LogType.ANAL) {
            String timeStr = TextUtil.formatNow("");
            line.append(timeStr+"`");
        }
        line.append(content+"\r\n");
        return line.toString();
    }

    public void writeEntry(String content, LogType logType, String key) {
    }

    /**
     * CR and LF are removed from the message so each entry stays on one line; blank parts become
     * empty fields through TextUtil.join.
     */
    private final String format(String className, String methodName,
                                String supplementary) {
        return TextUtil
                .join(className, methodName,
                        supplementary.replace("\n", "").replace("\r", ""),
                        sessionId);

    }

    public void logInfo(String className, String methodName,
                         String supplementary) {
    }

    public void logDebug(String className, String methodName,
                         String supplementary) {
        // 记录追踪日志
        String logLine = format(className, methodName, supplementary);
        // Logcat receives the raw message with its line breaks, not the joined line.
        Log.d(TAG, supplementary);
        writeEntry(logLine, LogType.DEBUG, appKey);
    }

    public void logWarn(String className, String methodName,
                        String supplementary, Exception e) {
        // The stack trace is appended before both the logcat output and the joined line; only the
        // joined line has its line breaks removed afterwards.
        supplementary = TextUtil.appendStackTrace(supplementary, e);
        // 记录追踪日志
        Log.w(TAG, supplementary);
        String logLine = format(className, methodName, supplementary);
        writeEntry(logLine, LogType.WARN, appKey);
    }

    public void logError(String className, String methodName,
                         String supplementary, Exception e, int reportErrorCode) {
        supplementary = TextUtil.appendStackTrace(supplementary, e);
        // 记录追踪日志
        Log.e(TAG, supplementary);
        // Error lines have nine fields: class, method, a constant 0, the error code, three fixed
        // fields, the flattened message and the session id.
        String logLine = TextUtil.join(className, methodName, "0",
                String.valueOf(reportErrorCode), "", "", "",
                supplementary.replace("\n", "").replace("\r", ""),
                sessionId);
        // 记录错误日志
        LogUploader.recordError(className, methodName, supplementary.replace("\n", "").replace("\r", ""), reportErrorCode);
        writeEntry(logLine, LogType.ERROR, appKey);
    }

    public void reportStatus(int statusCode){
        reportAnalysis(statusCode,null);
    }
    public void reportCost(int statusCode,long cost){
        Map<String,String> params = new HashMap<String, String>();
        // The cost travels as an extra parameter; for example, reportCost(5, 250) yields a line
        // with status 5 and cost 250.
        params.put("cost",String.valueOf(cost)+"");
        reportAnalysis(statusCode,params);
    }
    public void reportAnalysis(int statusCode,Map<String,String> extParams){

        // Device identifiers are read from PhoneInfoUtil once per logger, and later changes to
        // them are not picked up.
        if(commonParams ==null) {
            commonParams = new HashMap<String, String>();
            commonParams.put("imei", PhoneInfoUtil.getIMEI());
            commonParams.put("mac", PhoneInfoUtil.getMAC());
            commonParams.put("imsi", PhoneInfoUtil.getIMSI());
            commonParams.put("", "API Level-" + Build.VERSION.SDK);
            commonParams.put("device",Build.MANUFACTURER+" "+Build.MODEL+"-"+Build.VERSION.RELEASE);
            commonParams.put("androidId", PhoneInfoUtil.getAndroidId());
            commonParams.put("installId", PhoneInfoUtil.getInstallId());

            commonParams.put("", sessionId);
            commonParams.put("", appKey);

        }

        commonParams.put("status",String.valueOf(statusCode));
        commonParams.put("",TextUtil.formatNow(""));

        // Common fields come first, then extParams. A null extParams, as passed by reportStatus,
        // is skipped by joinMap.
        String logLine = TextUtil.joinMap(commonParams,extParams);
        writeEntry(logLine, LogType.ANAL, appKey);
    }
}
