// Stand-in for UC's 9游 game-SDK core (cn.gundam.sdk.shell.GameSdkDelegate in the core dex, a sign-in and billing service),
// loaded by name by the unchanged SdkLoader (found through the DexClassLoader's parent). It keeps the receivers and fires
// the events JiuYouImpl subscribes to: init 1, login 4 with a new session id, logout 13 (14 when not logged in), pay 7 with
// an order then 8 (user left the pay screen unpaid) unless a test's own call sets `paid`. Exit only counts the request:
// it never fires 15 (ON_EXIT_SUCC), whose handler calls System.exit.
package cn.gundam.sdk.shell;

import android.content.Context;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameSdkDelegate implements InvocationHandler {
    private static final String[] PAY_KEYS = {"callbackInfo", "notifyUrl", "amount", "cpOrderId", "accountId", "signType", "sign"};
    public static boolean paid;
    public static int exitRequests;

    private final Object shellSdk;
    private final ILogRecorder recorder;
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;
    private String sessionId;

    public GameSdkDelegate(Object shellSdk, Context context, ILogRecorder recorder) {
        this.shellSdk = shellSdk;
        this.recorder = recorder;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        recorder.d("GameSdkDelegate", name, name);
        recorder.statEv("sdk_core", name, 0);
        switch (name) {
            case "registerSDKEventReceiver":
                receivers.add((SDKEventReceiver) args[0]);
                return null;
            case "initSdk":
                if (args[0] == null) {
                    throw new AliLackActivityException("activity is null");
                }
                inited = true;
                SDKEventReceiver.dispatch(receivers, 1);
                return null;
            case "login":
                if (!inited) {
                    SDKEventReceiver.dispatch(receivers, 5, "not init");
                    return null;
                }
                sessionId = "sid-" + UUID.randomUUID();
                SDKEventReceiver.dispatch(receivers, 4, sessionId);
                return null;
            case "logout":
                SDKEventReceiver.dispatch(receivers, sessionId != null ? 13 : 14);
                sessionId = null;
                return null;
            case "pay":
                Map<?, ?> params = (Map<?, ?>) args[1];
                for (String key : PAY_KEYS) {
                    if (params == null || params.get(key) == null) {
                        throw new IllegalArgumentException("missing pay param: " + key);
                    }
                }
                OrderInfo order = new OrderInfo("order-" + UUID.randomUUID());
                SDKEventReceiver.dispatch(receivers, 7, order);
                if (!paid) {
                    SDKEventReceiver.dispatch(receivers, 8, order);
                }
                return null;
            case "exit":
                exitRequests++;
                return null;
            default:
                return method.invoke(shellSdk, args);
        }
    }
}
