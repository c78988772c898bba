/*
 * Turns events, errors and raw parameters into LogRequest objects. When LogConfig allows it, each
 * request is sent on the ThreadPool through an UploadClient tagged log.collect.sdklog. A failed
 * send is logged, and its content goes to SdkLog.logStat with the request type. The file helpers
 * parse an index from a log file name and read a file back as text.
 */
package cn.uc.gamesdk.log;

import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.IoUtils;
import cn.uc.gamesdk.log.model.ErrorLogEntry;
import cn.uc.gamesdk.log.model.EventLogEntry;
import cn.uc.gamesdk.log.model.LogRequest;
import cn.uc.gamesdk.threading.ThreadPool;
import cn.uc.gamesdk.upload.UploadClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogUploader {
    private final static String logTag = "";
    private static final String collectTag = "log.collect.sdklog";

    public LogUploader() {
    }

    public static void init() {

    }

    /**
     * The index is the part after the first underscore of the name without its extension, so
     * stat_7.log gives 7. A missing file, a name without an underscore, or a non-numeric part such
     * as a_b_3.log gives -1.
     */
    private static int parseFileIndex(File logFile) {
        int index = -1;
        if (logFile != null && logFile.exists()) {
            String name = stripExtension(logFile.getName());
            String[] parts = name.split("_", 2);
            if (parts.length > 1) {
                index = parseIntOr(parts[1], -1);
            }
        }
        return index;
    }

    /**
     * Integer parsing is tried first, then a double truncated toward zero, so 3.9 gives 3. Null,
     * blank or unparsable text keeps the default.
     */
    private static final int parseIntOr(String value, int defaultValue) {
        int out = defaultValue;
        if ((value != null) && (!"".equals(value.trim()))) {
            try {
                out = Integer.valueOf(value);
            } catch (Exception ex) {
                try {
                    out = Double.valueOf(value).intValue();
                } catch (Exception ex2) {
                }
            }

        }
        return out;
    }

    /**
     * The text is cut at the last dot, so a.b.log becomes a.b; text without a dot is returned
     * unchanged.
     */
    private static String stripExtension(String text) {
        String out = text;
        if (text != null && text.length() > 0) {
            final int index = text.lastIndexOf('.');
            if (index > -1 && index < text.length()) {
                out = text.substring(0, index);
            }
        }
        return out;
    }

    /**
     * 上传日志。
     *
     * @param params 发送参数
     */
    public static void upload(Params params) {
        upload(params, 64);
    }

    /**
     * 上传日志
     *
     * @param params 发送参数
     * @param type   日志类型
     */
    public static void upload(Params params, int type) {
        final LogRequest request = new LogRequest(params);
        request.setType(type);
        submitRequest(request);
    }

    private static void submitRequest(final LogRequest request) {
        // With logging disabled, the request is neither sent nor handed to SdkLog.
        if (LogConfig.isEnabled()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The send runs on a pool thread, so callers do not wait for it; success or
                    // failure is only logged afterwards.
                    if (UploadClient.create(collectTag).with(request).send()) {
                        SdkLog.logInfo(logTag, "uploadLog", "upload log succ");
                    } else {
                        SdkLog.logInfo(logTag, "uploadLog", "upload log fail");
                        if (request != null && request.getContent() != null) {
                            SdkLog.logStat(request.getType(), request.getContent());
                        }
                    }
                }
            });
        }
    }

    /**
     * 记录事件
     *
     * @param category 事件类别
     * @param action   事件动作
     */
    public static void recordEvent(String category, String action) {
        recordEvent(category, action, 0);
    }

    /**
     * 记录事件
     *
     * @param category 事件类别
     * @param action   事件动作
     * @param value    事件额外价值
     */
    public static void recordEvent(String category, String action, long value) {
        final EventLogEntry ev = new EventLogEntry();
        ev.setCategory(category);
        ev.setAction(action);
        ev.setValue(value);
        // EventLogEntry is passed to submitRequest as it is, which the signature allows only
        // because it is a LogRequest. Unlike recordError, no type is set here.
        submitRequest(ev);
    }

    /**
     * 记录错误。
     *
     * @param className  产生错误的类名
     * @param methodName 产生错误的方法名
     * @param error      错误信息
     */
    public static void recordError(String className, String methodName, String error, int errorCode) {
        final ErrorLogEntry ev = new ErrorLogEntry();
        ev.className = className;
        ev.methodName = methodName;
        ev.message = error;
        ev.errorCode = errorCode;

        // Errors are wrapped in a new LogRequest with type 32, whereas events are sent as their
        // own request.
        final LogRequest request = new LogRequest(ev);
        request.setType(32);
        submitRequest(request);
    }

    private static String readFileContent(File logfile) {
        StringBuffer content = new StringBuffer();
        if (logfile != null && logfile.exists()) {
            // 读取日志文件
            BufferedReader reader = null;
            try {
                // Lines are re-joined with CRLF regardless of their original ending. A read error
                // is logged as a warning and the text read so far is returned, and closeQuietly
                // runs on every path. A null or missing file yields an empty string.
                reader = new BufferedReader(new FileReader(logfile), 1024);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    content.append(line + "\r\n");
                }
            } catch (Exception e) {
                SdkLog.logWarn(logTag, "getLogContentFromFile", "", e);
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
        return content.toString();
    }
}
