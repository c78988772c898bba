/*
 * Handles the server reply to a logoff request. On success it either hands the returned data to
 * the channel's own logoff and waits for the channel's onLogout, or, with no channel, clears the
 * login state at once. Clearing marks the SDK login as idle, removes the stored TOKEN, sets
 * loggedIn false on the singleton, queues hiding the floating window, and then calls the upstream
 * onLogout. A failure is only logged, so login state stays as it was and upstream hears nothing.
 */
package com.torsatro.qcfx.sdk.game;

import android.app.Activity;
import android.util.Log;

import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.util.PrefsStorage;

/**
 * 注销流程（sdkLogOff）的网络结果回调。
 */
public class LogoffCallback extends BaseObserver<String> {
    public final SdkCore sdk;
    public final Activity activity;

    public LogoffCallback(final SdkCore sdk, final BaseView view, final Activity activity) {
        super(view);
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseHttpResult<String> result) {
        Log.d("GameSdkLogic", "sdkLogOff: onSuccess");
        if (sdk.channel != null) {
            // Local state is cleared only when the channel later calls onLogout on this listener.
            // If the channel never calls it, the user stays logged in here.
            sdk.channel.sdkLogOff(activity, result.getData(), new ChannelCallBackListener() {
                @Override
                public void onLoginResult(LoginResult loginResult) {
                }

                @Override
                public void onPayResult(PayResult payResult) {
                }

                @Override
                public void onLogout() {
                    SdkCore.setLoginIdle(sdk, true);
                    PrefsStorage.instance.remove("TOKEN");
                    SdkCore.getInstance().loggedIn = false;
                    // The hide is posted to the decor view's message queue rather than run inline,
                    // so it runs later on that view's thread.
                    sdk.activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // 隐藏浮窗
                            FloatingWindow.getInstance().hide();
                        }
                    });
                    // 注销后，通知上游
                    Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
                    // Upstream is told last, after the flag, token and loggedIn have been cleared.
                    sdk.callback.onLogout();
                }

                @Override
                public void onInitResult(boolean isSuccess, String message) {
                }

                @Override
                public void onReportRoleInfo(boolean isSuccess, String message) {
                }

                @Override
                public void onExit() {
                }
            });
        } else {
            // Without a channel, the same clearing steps as in onLogout run directly.
            SdkCore.setLoginIdle(sdk, true);
            PrefsStorage.instance.remove("TOKEN");
            SdkCore.getInstance().loggedIn = false;
            sdk.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // 隐藏浮窗
                    FloatingWindow.getInstance().hide();
                }
            });
            // 注销后，通知上游
            Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
            sdk.callback.onLogout();
        }
    }

    @Override
    public void onFailure(String message, boolean cancel) {
        // No upstream callback is made here.
        Log.d("GameSdkLogic", "sdkLogOff: onFailure: " + message);
    }
}
