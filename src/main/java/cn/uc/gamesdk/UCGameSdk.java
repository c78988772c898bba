/*
 * Single entry point that queues event receivers until a core ISdk is obtained from SdkLoader,
 * then routes init, login, logout, pay and exit to it. initSdk must run first: it puts the
 * Application into AppContext, starts logging, and reports each stage through ApiReporter. If
 * loading fails, it dispatches code 2 to the queued receivers. Every later call goes through
 * loaded(), which throws IllegalStateException while no core is held.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.Application;

import cn.gundam.sdk.shell.AppContext;
import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.log.ApiReporter;
import cn.uc.gamesdk.log.LogFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 9游游戏SDK入口：接收器在初始化前先保存，SDK核心加载后转交
 */
public class UCGameSdk {

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    /**
     * Holds receivers registered before a core exists; they move into the core on a successful
     * load and stay here if loading fails.
     */
    private final List<SDKEventReceiver> receivers = new ArrayList<>();

    private ISdk sdk;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /**
     * After a successful load, registration goes straight to the core; before that, or after a
     * failed load, the receiver is queued, and registering it twice queues it twice.
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.sdk != null) {
            this.sdk.registerSDKEventReceiver(receiver);
        } else {
            this.receivers.add(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        Application app = activity.getApplication();
        // Must precede the logging and loader steps, because LogConfig.getUploadUrl returns null
        // until AppContext holds a context.
        AppContext.set(app);
        ApiReporter.reportStart(System.currentTimeMillis());
        LogFacade.init(app, app.getPackageName());
        ApiReporter.reportPreLoad();
        this.sdk = SdkLoader.getInstance().getSdk(app);
        if (this.sdk == null) {
            ApiReporter.reportFail("load");
            // Failure leaves sdk null and the queue intact, so a later initSdk tries loading
            // again, and login, logout, pay and exit throw until one attempt succeeds.
            SDKEventReceiver.dispatch(this.receivers, 2);
            return;
        }
        ApiReporter.reportPreLoadSuccess();
        for (SDKEventReceiver receiver : this.receivers) {
            this.sdk.registerSDKEventReceiver(receiver);
        }
        // Cleared only after forwarding, so each queued receiver reaches the core once and is not
        // forwarded again on a repeated init.
        this.receivers.clear();
        // Receivers are registered before init so that events raised during init reach them.
        this.sdk.initSdk(activity, params);
        ApiReporter.reportSuccess();
    }

    private ISdk loaded() {
        if (this.sdk == null) {
            throw new IllegalStateException("sdk not init");
        }
        return this.sdk;
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException {
        loaded().login(activity, params);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException {
        loaded().logout(activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        loaded().pay(activity, params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        loaded().exit(activity, params);
    }
}
