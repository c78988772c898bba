/*
 * Reads the log upload address from app-private SharedPreferences through AppContext; logging
 * counts as enabled only when that value is non-empty.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.gundam.sdk.shell.AppContext;

/**
 * 日志收集配置：偏好文件 cn.uc.gamesdk.pref 的 cn.uc.gamesdk.log_server 为日志上传地址，设置后开启收集与上传
 */
public class LogConfig {

    public static String getUploadUrl() {
        Context context = AppContext.get();
        // Returns null when AppContext holds no context yet or the key is absent, and isEnabled
        // then returns false.
        return context == null ? null : context.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE)
                .getString("cn.uc.gamesdk.log_server", null);
    }

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(getUploadUrl());
    }
}
