/*
 * Drives UCGameSdk through its public calls with a receiver whose private @Subscribe handlers
 * append the event number to events, adding the session id or order id when one is passed. Each
 * test then checks the order of what was heard. setUp first clears the core and the receivers held
 * by the shared default SDK instance. One test walks the normal path; the other checks the
 * exceptions for a wrong call order and for missing input, and the init-failed event.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import cn.gundam.sdk.shell.GameSdkDelegate;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * Each handler appends one entry here, so the list order is the order in which events arrived.
     */
    private final List<String> events = new ArrayList<>();
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;

    // the shape of JiuYouImpl's receiver: private handlers, some without the event's argument
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            events.add("1");
        }

        @Subscribe(event = 2)
        private void onInitFailed() {
            events.add("2");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            events.add("4:" + sid);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            events.add("13");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            events.add("14");
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            events.add("7:" + order.getOrderId());
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            events.add("8");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            events.add("15");
        }
    };

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.resetSdk();
        // Only create() is called, so the activity is created but never started or resumed.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private static SDKParams gameParams() {
        SDKParams params = new SDKParams();
        params.put("gameParams", new ParamInfo());
        params.put("game_had_request_permission", true);
        return params;
    }

    private static SDKParams payParams() {
        SDKParams params = new SDKParams();
        // Every pay field gets its own name plus "-value", for example amount becomes
        // "amount-value". failuresAreReported removes sign from this set.
        for (String key : new String[]{"callbackInfo", "notifyUrl", "amount", "cpOrderId", "accountId", "signType", "sign"}) {
            params.put(key, key + "-value");
        }
        return params;
    }

    @Test
    public void initLoginLogoutPayExit() throws Exception {
        sdk.registerSDKEventReceiver(receiver);
        sdk.initSdk(activity, gameParams());
        sdk.login(activity, new SDKParams());
        // Two logouts in a row: the first is expected to give event 13, the second event 14.
        sdk.logout(activity, null);
        sdk.logout(activity, null);
        sdk.pay(activity, payParams());
        // exitRequests is a static counter that keeps its value across tests, so it is read before
        // exit and must rise by exactly one.
        int exits = GameSdkDelegate.exitRequests;
        sdk.exit(activity, null);

        // Six events: init 1, login 4, logouts 13 and 14, order 7, pay exit 8. Exit itself is
        // checked through the counter, not through event 15.
        assertEquals(6, events.size());
        assertEquals("1", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("4:sid-"));
        assertEquals(Arrays.asList("13", "14"), events.subList(2, 4));
        assertTrue(events.get(4), events.get(4).startsWith("7:order-"));
        assertEquals("8", events.get(5));
        assertEquals(exits + 1, GameSdkDelegate.exitRequests);
    }

    @Test
    public void failuresAreReported() throws Exception {
        sdk.registerSDKEventReceiver(receiver);
        try {
            // login before any successful initSdk must throw IllegalStateException.
            sdk.login(activity, new SDKParams());
            fail("login before init");
        } catch (IllegalStateException expected) {
        }
        try {
            sdk.initSdk(null, gameParams());
            fail("init without activity");
        } catch (AliLackActivityException expected) {
        }
        // the core's folder can't be made: the load fails and the receivers hear ON_INIT_FAILED
        File coreDir = new File(activity.getFilesDir().getParent(), "ucgamesdk");
        assertTrue(coreDir.createNewFile());
        sdk.initSdk(activity, gameParams());
        // Only event 2 has arrived so far, because the two earlier calls threw before any event
        // was sent.
        assertEquals(Arrays.asList("2"), events);

        // Deleting the blocking file lets the next initSdk load the core and send event 1.
        assertTrue(coreDir.delete());
        sdk.initSdk(activity, gameParams());
        SDKParams params = payParams();
        params.remove("sign");
        try {
            // The missing sign is rejected before any order event, so events still ends with 1.
            sdk.pay(activity, params);
            fail("pay without sign");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(Arrays.asList("2", "1"), events);
    }
}
