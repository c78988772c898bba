package com.torsatro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.gundam.sdk.shell.GameSdkDelegate;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.loader.SdkLoader;

import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.test.GameTestBase;
import com.torsatro.qcfx.sdk.util.PrefsStorage;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import qcfx.backend.QcfxBackend;

/** The demo game in JiuYou channel mode: the 9游 SDK (stand-in core) signs in, the backend answers login mode 1. */
public class JiuYouImplTest extends GameTestBase {
    /**
     * Filled from SDK event callbacks while waitFor reads it, so a thread-safe list is used.
     */
    private final List<String> core = new CopyOnWriteArrayList<>();

    @Override
    protected String channel() {
        return JiuYouImpl.class.getName();
    }

    private final SDKEventReceiver orders = new SDKEventReceiver() {
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            core.add("order");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            core.add("left unpaid");
        }
    };

    /**
     * The exact loginSuccess call the page should get for the saved user and token.
     */
    private String loginSuccess() {
        return "'loginSuccess','{\"userId\":\"" + PrefsStorage.instance.getString("USER_ID") + "\",\"token\":\"" + PrefsStorage.instance.getString("TOKEN")
                + "\",\"gameId\":\"7210\",\"appId\":\"YOUR_APP_ID\"}'";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageSignsInPaysAndLogsOutThroughThe9YouSdk() throws Exception {
        assertTrue(sdk.channel instanceof JiuYouImpl);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(orders);
        PrefsStorage.instance.saveBoolean("IS_AGREED_PRIVACY", true);
        PrefsStorage.instance.saveBoolean("IS_AGREED_SERVICES", true);
        call("initAndroidSdk", null);
        waitFor(() -> page.contains("'sdkInitFinish'"));
        assertEquals(1, sdk.initEntity.getLogin_mode());
        call("login", null);
        // Three page calls are due by now, the second being loginSuccess.
        waitFor(() -> page.size() == 3);
        // a new 9游 account is not real-named and certification is forced: the channel's real-name data goes up first
        QcfxBackend.User user = backend.users.get(PrefsStorage.instance.getString("USER_ID"));
        assertTrue(user.sessionId.startsWith("sid-") && user.real && backend.last.containsKey("v1/issue/userUploadRealName"));
        assertEquals(loginSuccess(), page.get(1));
        call("pay", "{\"price\":\"6\",\"orderId\":\"cp-2\"}");
        waitFor(() -> core.size() == 2);
        assertEquals("[order, left unpaid]", core.toString());
        // The price 6 reaches createOrder as 600, that is 6 × 100.
        assertEquals("600", backend.last.get("v2/issue/createOrder").get("order_money"));
        call("loginOut", null);
        // the game's onLogout: the page gets logOutFunc and the login starts again
        waitFor(() -> page.size() == 6);
        assertEquals("'logOutFunc'", page.get(3));
        assertEquals(loginSuccess(), page.get(4));
        // Back with the exit dialog off must raise exactly one exit request.
        int exits = GameSdkDelegate.exitRequests;
        sdk.configInfo.exitDialogEnabled = false;
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(exits + 1, GameSdkDelegate.exitRequests);
        GameSdkFrameEntrance.getInstance().sdkLogOff(game);
        waitFor(() -> page.size() == 9);
        assertEquals("'logOutFunc'", page.get(6));
        assertTrue(backend.last.containsKey("v1/issue/platformSdkCancel"));
        // the player switches account in the 9游 UI (event 23): the game's logout as well
        Field loaded = SdkLoader.class.getDeclaredField("sdk");
        loaded.setAccessible(true);
        Field receivers = GameSdkDelegate.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        // The channel's receivers are read through the proxy around the loaded SDK, so events can
        // be fired as the 9游 SDK would.
        List<SDKEventReceiver> jiuYou = (List<SDKEventReceiver>) receivers.get(Proxy.getInvocationHandler(loaded.get(SdkLoader.getInstance())));
        SDKEventReceiver.dispatch(jiuYou, 23);
        waitFor(() -> page.size() == 12);
        assertEquals("'logOutFunc'", page.get(9));
        // a login the 9游 SDK reports failed (event 5) reaches the player
        SDKEventReceiver.dispatch(jiuYou, 5, "用户取消");
        assertEquals("登录失败:用户取消", ShadowToast.getTextOfLatestToast());
        // pay data the 9游 SDK can't take: the game gets the failure
        sdk.channel.pay(game, "{}", sdk.channelListener);
        // The toast repeats the failure prefix before the JSON error text.
        assertEquals("支付失败：支付失败：No value for callbackInfo", ShadowToast.getTextOfLatestToast());
    }
}
