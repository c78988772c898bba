// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): the logging sink the shell hands to the SDK core.
package cn.gundam.sdk.shell;

import java.util.Map;

public interface ILogRecorder {
    void statEv(String tag, String key, long duration);

    void reportStatus(int status);

    void reportCost(int status, long cost);

    void reportAnalysis(int status, Map<String, String> params);

    void e(String tag, String key, String errorMsg, Exception ex, int errorType);

    void d(String tag, String key, String logMsg);

    void w(String tag, String key, String logMsg, Exception ex);

    void i(String tag, String key, String logMsg);
}
