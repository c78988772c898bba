/*
 * Reports SDK init milestones as events in the sdk_init category through LogUploader, and only
 * while LogConfig reports logging enabled. Timed events carry the milliseconds elapsed since
 * startTime. startTime begins at class-load time and is reset by reportStart.
 */
package cn.uc.gamesdk.log;

import android.text.TextUtils;

public class ApiReporter {
    /**
     * The class-load default gives timed reports a base even if reportStart is never called.
     */
    private static long startTime = System.currentTimeMillis();
    private final static String tag = "";

    /**
     * 报告开始事件
     *
     * @param _startTime 开始时间
     */
    public static void reportStart(long _startTime) {
        startTime = _startTime;
        report("sdk_init", "api_start", 0);
    }

    /**
     * 报告进入预加载
     */
    public static void reportPreLoad() {
        report("sdk_init", "api_load_pre", 0);
    }

    /**
     * 报告预加载成功
     */
    public static void reportPreLoadSuccess() {
        report("sdk_init", "api_load_pre_succ", System.currentTimeMillis() - startTime);
    }

    /**
     * 报告预加载失败
     *
     * @param reason 失败原因
     */
    public static void reportPreLoadFail(String reason) {
        String key = "api_load_pre_fail";
        // The reason becomes a key suffix: reason proxy gives api_load_pre_fail_proxy, while a
        // null or empty reason leaves the bare key.
        if (!TextUtils.isEmpty(reason)) {
            key = key + "_" + reason;
        }
        report("sdk_init", key, System.currentTimeMillis() - startTime);
    }

    /**
     * 调用接口失败的事件
     *
     * @param reason 失败原因
     */
    public static void reportFail(String reason) {
        String key = "api_fail";
        if (!TextUtils.isEmpty(reason)) {
            key = key + "_" + reason;
        }
        report("sdk_init", key, System.currentTimeMillis() - startTime);
    }

    /**
     * 调用失败的事件（无原因）
     */
    public static void reportEmptyFail() {
        // An empty reason leaves the key as plain api_fail.
        reportFail("");
    }

    /**
     * 接口调用成功的事件
     */
    public static void reportSuccess() {
        report("sdk_init", "api_succ", System.currentTimeMillis() - startTime);
    }

    private static void report(String category, String action, long cost) {
        // Disabled logging drops the event here, before any request object is built.
        if (LogConfig.isEnabled()) {
            LogUploader.recordEvent(category, action, cost);
        }
    }
}
