/*
 * Implements ISdk with empty bodies: each of its six calls returns at once without reading its
 * arguments or keeping any state.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * 壳侧的 ISdk：为SDK核心的代理提供接口，调用均由核心处理
 */
public class SdkDelegate implements ISdk {

    /**
     * Nothing is stored, so a receiver passed here is never called back by this class.
     */
    @Override
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
    }

    @Override
    public void initSdk(Activity activity, SDKParams params) {
    }

    @Override
    public void login(Activity activity, SDKParams params) {
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
    }
}
