/*
 * Shows centred toasts and keeps only the latest one: each call cancels the toast held in the
 * static field before making a new one from the core's application context.
 */
package com.torsatro.qcfx.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.game.SdkCore;

/**
 * 吐司工具类
 */
public final class ToastUtils {
    public static Toast toast;

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * 显示吐司，先取消上一个
     */
    public static void showToast(final CharSequence text, final int duration) {
        // Cancelling first keeps rapid calls from stacking toasts.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // appContext is set by initApplication, which must run before any toast.
        toast = Toast.makeText(SdkCore.getInstance().appContext, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
