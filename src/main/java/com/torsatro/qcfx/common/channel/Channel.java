/*
 * Base class for a distribution channel adapter. Subclasses must implement init, login, logout,
 * role reporting, payment, exit, and the real-name and platform queries, while the lifecycle hooks
 * and optional extras default to doing nothing. Callers forward each Activity lifecycle event to
 * the matching hook and receive results through ChannelCallBackListener.
 */
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * 渠道基类：渠道实现登录、支付等接口，生命周期和可选接口默认不做任何事。
 */
public abstract class Channel {
    /**
     * Context given at construction, kept apart from the Activity passed to each call.
     */
    protected final Context context;

    public Channel(Context context) {
        this.context = context;
    }

    public abstract void initChannel(String callbackUrl);

    public abstract void init(Activity activity, HashMap<String, Object> cpInfo, ChannelCallBackListener listener);

    public abstract void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void logout(Activity activity, ChannelCallBackListener listener);

    public abstract void reportRoleInfo(Activity activity, String info, ChannelCallBackListener listener);

    public abstract void pay(Activity activity, String payInfo, ChannelCallBackListener listener);

    public abstract void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener listener);

    public abstract boolean isNeedUploadRealNameInfo();

    public abstract String getSdkPlatform(Context context);

    /**
     * 闪屏图片的 drawable 名称，null 表示没有闪屏
     */
    public String getSplashDrawable() {
        return null;
    }

    public void loginVerified(boolean success, String otherParamsJson) {
    }

    public void setChannelExtendParams(String params) {
    }

    /**
     * Returns an empty string rather than null, so callers can append it without checks.
     */
    public String getRoleAdditionalParameters() {
        return "";
    }

    public String getPaymentAdditionalParameters() {
        return "";
    }

    /**
     * Returns true unless a channel overrides it.
     */
    public boolean sdkIsLogOff(Activity activity) {
        return true;
    }

    /**
     * 注销账号：渠道没有自己的注销流程时直接完成注销
     */
    public void sdkLogOff(Activity activity, String data, ChannelCallBackListener listener) {
        // listener must not be null; the default ignores data and completes at once by calling
        // onLogout.
        listener.onLogout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * The Activity's permission results are forwarded here so a channel that requested permissions
     * can continue its flow.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
