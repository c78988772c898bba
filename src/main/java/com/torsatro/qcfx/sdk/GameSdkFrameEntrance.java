/*
 * Facade that the game calls: a lazily created singleton that holds the shared SdkCore and sends
 * each call either to it or to the loaded Channel. initApplication must run first, because it sets
 * the core's app context, configs, channel and preference storage, and the other methods read
 * these. sdkInit then initialises the core with the game activity and callback listener. Each
 * lifecycle method forwards to the channel only when one was loaded. payment, reportRoleInfo and
 * sdkLogOff check the core's initSuccess flag and show a toast if it is false; payment and
 * sdkLogOff run their requests on an io thread and deliver results on the main thread.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.ConfigInfo;
import com.torsatro.qcfx.sdk.game.LogoffCallback;
import com.torsatro.qcfx.sdk.game.PendingFlushRunner;
import com.torsatro.qcfx.sdk.game.RechargeCallback;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * sdk核心入口
 */
public class GameSdkFrameEntrance {
    /**
     * Declared volatile so that the double-checked lock in getInstance hands a fully built
     * instance to other threads.
     */
    private static volatile GameSdkFrameEntrance gameSdkFrameEntrance;
    /**
     * Shared core, assigned inside the same lock as the instance, so it stays null until
     * getInstance has been called once.
     */
    private static SdkCore sdkLogic;

    private GameSdkFrameEntrance() {
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static GameSdkFrameEntrance getInstance() {
        if (gameSdkFrameEntrance == null) {
            synchronized (SdkCore.class) {
                if (gameSdkFrameEntrance == null) {
                    gameSdkFrameEntrance = new GameSdkFrameEntrance();
                    sdkLogic = SdkCore.getInstance();
                }
            }
        }
        return gameSdkFrameEntrance;
    }

    /**
     * SDK退出游戏页面
     */
    public void exit(Activity currentActivity, int keyCode, KeyEvent event) {
        Log.d("QCFX_LOG", "exit: ");
        Log.d("GameSdkLogic", "exit: cp\u8c03\u7528\u4e86\u9000\u51fa");
        // Three outcomes: with sdkExitEnabled false the activity is finished and the process
        // ended; with both flags true the core's exit dialog is shown; otherwise the channel
        // handles exit through the core's channelListener, or, with no channel, the game
        // callback's onExit is called if a callback is set.
        ConfigInfo configInfo = sdkLogic.configInfo;
        if (configInfo.sdkExitEnabled) {
            if (configInfo.exitDialogEnabled) {
                sdkLogic.showExitDialog(currentActivity);
            } else {
                Channel channel = sdkLogic.channel;
                if (channel != null) {
                    channel.exit(currentActivity, keyCode, event, sdkLogic.channelListener);
                } else {
                    SdkCallbackListener listener = sdkLogic.callback;
                    if (listener != null) {
                        listener.onExit();
                    }
                }
            }
        } else {
            currentActivity.finish();
            // Ends the whole process, not only the activity.
            System.exit(0);
        }
    }

    /**
     * 在Application中初始化调用
     */
    public void initApplication(Context context) {
        // The context is stored first, and ToastUtils later builds every toast from this field.
        SdkCore.getInstance().appContext = context;
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "\u5f53\u524dSDK\u7248\u672c\uff1a1.0.7_20240523");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        // PrefsStorage.init must have run before payment reads PrefsStorage.instance for the user
        // id.
        SdkCore.getInstance().loadConfigs();
        SdkCore.getInstance().loadChannel(context);
        PrefsStorage.init(context);
        sdkLogic.loadDomains();
    }

    /**
     * 注销登录
     */
    public void logout() {
        Log.d("QCFX_LOG", "logout: ");
        sdkLogic.logout(false);
    }

    /**
     * 处理接收回调结果
     */
    public void onActivityResult(Activity unityPlayerActivity, int requestCode, int resultCode, Intent data) {
        Log.d("QCFX_LOG", "onActivityResult: ");
        // With no loaded channel the result is dropped.
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onActivityResult(unityPlayerActivity, requestCode, resultCode, data);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onCreate(Activity currentActivity, Bundle savedInstanceState) {
        Log.d("QCFX_LOG", "onCreate: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onCreate(currentActivity, savedInstanceState);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onDestroy(Activity currentActivity) {
        Log.d("QCFX_LOG", "onDestroy: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onDestroy(currentActivity);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("QCFX_LOG", "onNewIntent: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onNewIntent(activity, intent);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onPause(Activity currentActivity) {
        Log.d("QCFX_LOG", "onPause: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onPause(currentActivity);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("QCFX_LOG", "onRequestPermissionsResult: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onRestart(Activity activity) {
        Log.d("QCFX_LOG", "onRestart: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onRestart(activity);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onResume(Activity currentActivity) {
        Log.d("QCFX_LOG", "onResume: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onResume(currentActivity);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onStart(Activity currentActivity) {
        Log.d("QCFX_LOG", "onStart: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onStart(currentActivity);
        }
    }

    /**
     * 生命周期方法，由主Activity调用对应方法
     */
    public void onStop(Activity currentActivity) {
        Log.d("QCFX_LOG", "onStop: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onStop(currentActivity);
        }
    }

    /**
     * 支付
     */
    public void payment(Activity currentActivity, PayOrderInfoBean payOrderInfoBean) {
        Log.d("QCFX_LOG", "payment: ");
        Log.d("GameSdkLogic", "sdkPayment: ");
        // Calls made before init succeeded only show a toast and send nothing.
        if (!sdkLogic.initSuccess) {
            ToastUtils.showToast("\u8bf7\u5148\u521d\u59cb\u5316\uff01", Toast.LENGTH_SHORT);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // 5秒内不允许重复下单
            if (System.currentTimeMillis() - sdkLogic.lastPayTime < 5000L) {
                // Example: with lastPayTime at 10,000 ms, a call at 13,000 ms gives 3,000 < 5,000
                // and is rejected through the callback. lastPayTime is not updated on rejection,
                // so a retry at 15,000 ms passes.
                sdkLogic.callback.onPayResult(new PayResult(PayResult.Type.FAILED,
                        "\u8bf7\u6c42\u8fc7\u5feb\uff0c5\u79d2\u949f\u540e\u91cd\u8bd5\uff01"));
            } else {
                // The time is recorded before the request is sent, so a second call within 5 s is
                // blocked even while the first order is still in flight.
                sdkLogic.lastPayTime = currentTimeMillis;
                HashMap<String, String> map = new HashMap<>();
                map.put("app_id", payOrderInfoBean.getAppId());
                // The user id comes from preferences, not from the order bean.
                map.put("user_id", PrefsStorage.instance.getString("USER_ID"));
                map.put("cp_goods_desc", payOrderInfoBean.getCpGoodsDesc());
                map.put("cp_server_id", payOrderInfoBean.getCpServerId());
                map.put("cp_server_name", payOrderInfoBean.getCpServerName());
                map.put("cp_role_id", payOrderInfoBean.getCpRoleId());
                map.put("cp_role_name", payOrderInfoBean.getCpRoleName());
                map.put("cp_goods_id", payOrderInfoBean.getCpGoodsId());
                map.put("cp_order_number", payOrderInfoBean.getCpOrderNumber());
                map.put("cp_goods_name", payOrderInfoBean.getCpGoodsName());
                // The numeric amount is sent as its decimal string.
                map.put("order_money", String.valueOf(payOrderInfoBean.getOrderMoney()));
                map.put("cp_ext_info", payOrderInfoBean.getExtInfo());
                map.put("qcfx_sign", payOrderInfoBean.getCpSign());
                // The session token comes from the core's loginEntity.
                map.put("token", sdkLogic.loginEntity.getToken());
                map.put("request_time", payOrderInfoBean.getRequestTime());
                Channel channel = sdkLogic.channel;
                // An empty string is sent when no channel is loaded.
                map.put("other_params", channel != null ? channel.getPaymentAdditionalParameters() : "");
                // The request runs on the io scheduler and RechargeCallback handles the result on
                // the main thread; the core is passed as both of its arguments.
                NetworkHelper.getApiService().createOrder(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RechargeCallback(sdkLogic, sdkLogic));
            }
        }
    }

    /**
     * 上传角色信息
     */
    public void reportRoleInfo(RoleInfoBean roleInfoBean) {
        Log.d("QCFX_LOG", "reportRoleInfo: ");
        Log.d("GameSdkLogic", "reportRoleInfo: ");
        if (!sdkLogic.initSuccess) {
            ToastUtils.showToast("\u8bf7\u5148\u521d\u59cb\u5316\uff01", Toast.LENGTH_SHORT);
        } else if (roleInfoBean.equals(sdkLogic.lastRoleInfo)) {
            LogUtils.d("reportRoleInfo: \u89d2\u8272\u4fe1\u606f\u65e0\u53d8\u5316");
        } else {
            LogUtils.d("reportRoleInfo: type=" + roleInfoBean.getUploadType());
            // lastRoleInfo is updated before the throttle decision, so a delayed upgrade already
            // counts as seen for the equality check above.
            if (sdkLogic.lastRoleInfo == null) {
                sdkLogic.lastRoleInfo = new RoleInfoBean();
            }
            sdkLogic.lastRoleInfo.set(roleInfoBean);
            long currentTimeMillis = System.currentTimeMillis();
            // 升级上报一分钟内最多一次，多余的延迟到窗口结束后上报最新一条
            if (roleInfoBean.getUploadType() == RoleInfoBean.UploadType.UPGRADE) {
                Long lastReportTime = sdkLogic.lastRoleReportTime;
                // Example: last report at 0 ms and an upgrade at 20,000 ms: 20,000 ≤ 60,000 and
                // nothing is pending, so delay = 60,000 − 20,000 = 40,000 ms and a flush is posted
                // for 60,000 ms. An upgrade at 30,000 ms only replaces pendingRoleInfo.
                if (lastReportTime != null && currentTimeMillis - lastReportTime <= 60000L) {
                    if (sdkLogic.pendingRoleInfo == null) {
                        long delay = 60000L - (currentTimeMillis - sdkLogic.lastRoleReportTime);
                        // Moving lastRoleReportTime to the flush time makes the next window start
                        // at the delayed report.
                        sdkLogic.lastRoleReportTime = sdkLogic.lastRoleReportTime + 60000L;
                        // The flush is posted on the core's activity window, which sdkInit must
                        // have set.
                        sdkLogic.activity.getWindow().getDecorView().postDelayed(new PendingFlushRunner(sdkLogic), delay);
                        LogUtils.d("reportRoleInfo: \u5ef6\u8fdf" + (int) (delay / 1000L) + "\u79d2");
                    }
                    // Only the newest pending upgrade is kept, and the return skips the immediate
                    // report.
                    sdkLogic.pendingRoleInfo = roleInfoBean;
                    return;
                }
            }
            // Non-upgrade reports and upgrades outside the window are sent now, and both restart
            // the 60 s window.
            sdkLogic.lastRoleReportTime = currentTimeMillis;
            sdkLogic.reportRoleInfo(roleInfoBean);
        }
    }

    /**
     * 初始化
     */
    public void sdkInit(Activity activity, SdkCallbackListener sdkCallbackListener) {
        Log.d("QCFX_LOG", "sdkInit:1 ");
        Log.d("QCFX_LOG", "sdkLogic ：" + (null == sdkLogic));
        sdkLogic.init(activity, sdkCallbackListener);
    }

    /**
     * 是否注销
     */
    public boolean sdkIsLogOff(Activity currentActivity) {
        Log.d("QCFX_LOG", "sdkIsLogOff: ");
        // Returns the core's answer directly, with no init check.
        return sdkLogic.isLogOff(currentActivity);
    }

    /**
     * 账号注销
     */
    public void sdkLogOff(Activity currentActivity) {
        Log.d("QCFX_LOG", "sdkLogOff: ");
        Log.d("GameSdkLogic", "sdkLogOff: ");
        if (!sdkLogic.initSuccess) {
            ToastUtils.showToast("\u8bf7\u5148\u521d\u59cb\u5316\uff01", Toast.LENGTH_SHORT);
        } else {
            // Sends the session token to the logoff endpoint; LogoffCallback gets the core twice
            // plus the activity and handles the response on the main thread.
            NetworkHelper.getApiService().cancelPlatformSession(sdkLogic.loginEntity.getToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogoffCallback(sdkLogic, sdkLogic, currentActivity));
        }
    }

    /**
     * 账号登录
     */
    public void sdkLogin(Activity activity) {
        Log.d("QCFX_LOG", "sdkLogin: ");
        // The activity argument is not passed on.
        sdkLogic.login();
    }

    /**
     * 显示退出弹窗
     */
    public void showExitDialog(Activity currentActivity) {
        Log.d("QCFX_LOG", "showExitDialog: ");
        sdkLogic.showExitDialog(currentActivity);
    }

}
