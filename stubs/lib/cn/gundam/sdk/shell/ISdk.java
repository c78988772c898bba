// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): the game-SDK surface that the core implements behind a Proxy.
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.param.SDKParams;

public interface ISdk {
    void registerSDKEventReceiver(SDKEventReceiver receiver);

    void initSdk(Activity activity, SDKParams params) throws AliLackActivityException;

    void login(Activity activity, SDKParams params) throws AliLackActivityException;

    void logout(Activity activity, SDKParams params) throws AliLackActivityException;

    void pay(Activity activity, SDKParams params) throws AliLackActivityException;

    void exit(Activity activity, SDKParams params) throws AliLackActivityException;
}
