/*
 * Tests the SDK's work after init and login: role reports with duplicate skipping and a throttle
 * on level-ups, creating orders and routing pay results, refusals before init, logout and account
 * cancel, exit, forwarding to a channel, and request signing with failure mapping. Each test
 * reaches the SDK through the entrance singleton taken before it runs and uses the shared role()
 * and order fixtures. The signing test calls the API service directly, needs only the domain
 * pre-check, and rebuilds the sign length from the parameters the backend received.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.sdk.bridge.PaymentJsBridge;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.network.NetworkHolder;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SdkJobsTest extends SdkTestBase {
    private GameSdkFrameEntrance sdkEntrance;

    @Before
    public void entrance() {
        sdkEntrance = GameSdkFrameEntrance.getInstance();
    }

    /**
     * Only the level, the type and the time vary; the sign is derived from the time, so the stored
     * request shows which report was the one sent.
     */
    private static RoleInfoBean role(String level, RoleInfoBean.UploadType type, String time) {
        return new RoleInfoBean("YOUR_APP_ID", "s1", "server 1", "r1", "hero", level, "100", "2", "guild", "1",
                "5000", "3", "0", time, type, "sign-" + time);
    }

    private final PayOrderInfoBean order = new PayOrderInfoBean("YOUR_APP_ID", "s1", "server 1", "r1", "hero",
            "60 gold", "g1", "a bag of gold", "cp-1", "ext", "1700000000", "6.00", "cp-sign");

    @Test
    public void reportRoleInfoSendsChangedRolesAndThrottlesLevelUps() {
        init();
        LoginEntity user = login();
        int sent = backend.count("v1/issue/uploadRole");
        // JOIN_SERVER arrives as upload_type "1" and UPGRADE as "3", as the two checks of
        // upload_type show.
        sdkEntrance.reportRoleInfo(role("10", RoleInfoBean.UploadType.JOIN_SERVER, "t1"));
        waitFor(() -> events.contains("role true "));
        Map<String, String> params = backend.last.get("v1/issue/uploadRole");
        assertEquals(user.getToken(), params.get("token"));
        assertEquals(user.getUser_id(), params.get("user_id"));
        assertEquals("1", params.get("upload_type"));
        assertEquals("t1", params.get("request_time"));
        assertEquals("sign-t1", params.get("qcfx_sign"));
        assertEquals(Arrays.asList("YOUR_APP_ID", "s1", "server 1", "r1", "hero", "10", "100", "2", "guild", "1", "5000", "3", "0"),
                Arrays.asList(params.get("app_id"), params.get("cp_server_id"), params.get("cp_server_name"), params.get("cp_role_id"),
                        params.get("cp_role_name"), params.get("cp_role_level"), params.get("cp_role_balance"), params.get("cp_role_vip"),
                        params.get("cp_role_party"), params.get("cp_sex"), params.get("cp_fighting_capacity"),
                        params.get("cp_profession"), params.get("cp_reincarnation")));
        // Equal to the last report apart from time and sign, so it counts as a duplicate under
        // RoleInfoBean equality and is not sent.
        sdkEntrance.reportRoleInfo(role("10", RoleInfoBean.UploadType.JOIN_SERVER, "t2")); // unchanged: not sent
        sdkEntrance.reportRoleInfo(role("11", RoleInfoBean.UploadType.UPGRADE, "t3")); // within the minute: held back
        // It replaces the held level-11 report, so only the newest level goes out when the
        // throttle ends.
        sdkEntrance.reportRoleInfo(role("12", RoleInfoBean.UploadType.UPGRADE, "t4")); // the newest one waits instead
        // idle runs the queued main-thread tasks without moving the clock, so the held report
        // stays unsent and the count is still one up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 1, backend.count("v1/issue/uploadRole"));
        // Moving the clock 61 s takes it past the one-minute throttle, so the held report goes out
        // and pendingRoleInfo is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> backend.count("v1/issue/uploadRole") == sent + 2);
        assertEquals("12", backend.last.get("v1/issue/uploadRole").get("cp_role_level"));
        assertEquals("3", backend.last.get("v1/issue/uploadRole").get("upload_type"));
        assertNull(sdk.pendingRoleInfo);
    }

    @Test
    public void paymentCreatesTheOrderAndOpensThePayPageOrTheChannelPays() throws Exception {
        init();
        LoginEntity user = login();
        sdkEntrance.payment(activity, order);
        waitFor(() -> sdk.currentFragment instanceof PaymentFragment);
        Map<String, String> params = backend.last.get("v2/issue/createOrder");
        assertEquals(user.getToken(), params.get("token"));
        assertEquals(user.getUser_id(), params.get("user_id"));
        assertEquals(Arrays.asList("YOUR_APP_ID", "s1", "server 1", "r1", "hero", "60 gold", "g1", "a bag of gold", "cp-1", "ext", "1700000000", "6.00", "cp-sign"),
                Arrays.asList(params.get("app_id"), params.get("cp_server_id"), params.get("cp_server_name"), params.get("cp_role_id"),
                        params.get("cp_role_name"), params.get("cp_goods_name"), params.get("cp_goods_id"), params.get("cp_goods_desc"),
                        params.get("cp_order_number"), params.get("cp_ext_info"), params.get("request_time"), params.get("order_money"),
                        params.get("qcfx_sign")));
        // With no channel, the order comes back with recharge_type 2 and the SDK's pay page opens.
        assertEquals(2, new JSONObject(((PaymentFragment) sdk.currentFragment).paramsJson).getInt("recharge_type"));
        // the page reports its result on the WebView's bridge thread: the game hears it, and the page closes, on the main thread
        Thread bridge = new Thread(() -> new PaymentJsBridge((PaymentFragment) sdk.currentFragment).onPaymentResult("{\"status\":\"2\"}"));
        bridge.start();
        bridge.join();
        assertFalse(events.contains("pay SUCCESS "));
        waitFor(() -> events.contains("pay SUCCESS ") && sdk.currentFragment == null);
        // a second order within 5 s is refused
        sdkEntrance.payment(activity, order);
        // The refusal is synchronous, since the call came within 5 s of the last order.
        assertTrue(events.contains("pay FAILED 请求过快，5秒钟后重试！"));
        // another recharge type: the channel pays
        sdk.lastPayTime = 0;
        sdk.channel = new RecordingChannel(activity, events);
        sdk.sdkPlatform = "test";
        sdkEntrance.payment(activity, order);
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("channel pay ")));
    }

    @Test
    public void accountCallsExitAndLifecycle() {
        // calls before init are refused with their toast
        sdkEntrance.payment(activity, order);
        // Each call made before init is refused with the same toast; the toast is reset between
        // calls so each assertion sees its own toast.
        assertEquals("请先初始化！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        sdkEntrance.reportRoleInfo(role("1", RoleInfoBean.UploadType.CREATE_ROLE, "t"));
        assertEquals("请先初始化！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        sdkEntrance.sdkLogOff(activity);
        assertEquals("请先初始化！", ShadowToast.getTextOfLatestToast());

        init();
        login();
        // With no channel, the SDK answers log-off state itself and reports true for a logged-in
        // user.
        assertTrue(sdkEntrance.sdkIsLogOff(activity));
        // A logout asked for by the game clears the token, detaches the floating window and ends
        // the session, all without calling the listener.
        sdkEntrance.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatingWindow.getInstance().attached);
        assertNull(PrefsStorage.instance.getString("TOKEN"));
        assertFalse(sdk.loggedIn);
        assertFalse(events.contains("logout")); // the game asked for it: no callback
        // account cancel: the session ends on the backend and the game is told
        LoginEntity user = login();
        // An account cancel deletes the user on the backend and then calls onLogout, which is
        // recorded as "logout".
        sdkEntrance.sdkLogOff(activity);
        waitFor(() -> events.contains("logout"));
        assertNull(PrefsStorage.instance.getString("TOKEN"));
        assertFalse(sdk.loggedIn);
        assertFalse(backend.users.containsKey(user.getUser_id()));

        // exit: the SDK's dialog, or the game's onExit without it
        sdkEntrance.exit(activity, KeyEvent.KEYCODE_BACK, null);
        assertEquals("确定要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the exit dialog turned off, exit calls the game's onExit directly.
        sdk.configInfo.exitDialogEnabled = false;
        sdkEntrance.exit(activity, KeyEvent.KEYCODE_BACK, null);
        assertTrue(events.contains("exit"));

        // with a channel: exit, log-off state and lifecycle go to it
        List<String> calls = new ArrayList<>();
        // A separate list holds only the channel's calls, so the expected list below excludes
        // listener events.
        sdk.channel = new RecordingChannel(activity, calls);
        sdkEntrance.exit(activity, KeyEvent.KEYCODE_BACK, null);
        // The channel's answer of false replaces the SDK's own answer of true from earlier.
        assertFalse(sdkEntrance.sdkIsLogOff(activity));
        sdkEntrance.onCreate(activity, null);
        sdkEntrance.onStart(activity);
        sdkEntrance.onResume(activity);
        sdkEntrance.onPause(activity);
        sdkEntrance.onStop(activity);
        sdkEntrance.onRestart(activity);
        sdkEntrance.onNewIntent(activity, new Intent());
        sdkEntrance.onActivityResult(activity, 1, 0, null);
        sdkEntrance.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        sdkEntrance.onDestroy(activity);
        assertEquals(Arrays.asList("channel exit", "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onDestroy"), calls);
    }

    @Test
    public void requestsAreSignedAndFailuresMapped() throws Exception {
        waitFor(() -> sdk.domainReady);
        List<String> results = new ArrayList<>();
        // The anonymous observer records each outcome as a string, so the later assertions compare
        // text only.
        BaseObserver<LoginEntity> observer = new BaseObserver<LoginEntity>(null) {
            public void onSuccess(BaseHttpResult<LoginEntity> result) { results.add("ok"); }
            public void onFailure(String msg, boolean isNetWorkError) { results.add(msg + " " + isNetWorkError); }
        };
        // blockingSubscribe runs the call on the test thread, so results is filled before the next
        // line runs.
        NetworkHelper.getApiService().accountLogin("nobody", "wrong").blockingSubscribe(observer);
        // The backend's error message comes through with the network-error flag set to false.
        assertEquals("账号或密码错误 false", results.get(0));
        // The logged request masks the password but shows the other parameters.
        assertTrue(ShadowLog.getLogsForTag("QCFX_LOG").stream().anyMatch(l -> l.msg.contains("account=nobody&password=***&request_time=")));
        // request time, device info and an RSA sign in 53-byte blocks of the url-encoded sorted parameters
        Map<String, String> params = new TreeMap<>(backend.last.get("v1/sdk/sdkAccountLogin"));
        // The request time is a millisecond timestamp within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(params.get("request_time"))) < 60000);
        JSONObject ext = new JSONObject(params.get("ext_info"));
        assertEquals("qc", ext.getString("sdk_platform"));
        assertEquals("android", ext.getString("rom_platform"));
        assertEquals("_", ext.getString("device_id")); // no device data before the agreement
        // The sign is removed, so the remaining map is exactly the signed text.
        int signed = Base64.getDecoder().decode(params.remove("sign")).length;
        StringBuilder plain = new StringBuilder();
        params.forEach((k, v) -> plain.append(k).append('=').append(v).append('&'));
        // Joins key=value pairs with '&', drops the trailing '&' and URL-encodes the result; the
        // encoded text is ASCII, so its character count equals its byte count.
        int length = URLEncoder.encode(plain.substring(0, plain.length() - 1), "UTF-8").length();
        // Each block of up to 53 bytes signs to 64 bytes, so the expected length is 64 times the
        // block count rounded up. For example, an encoded length of 100 gives (100 + 52) / 53 = 2
        // blocks, which is 128 bytes.
        assertEquals(64 * ((length + 52) / 53), signed);
        // a plain (not form) body with an empty value is signed and sent the same way
        NetworkHolder.client.newCall(new Request.Builder().url("https://issue-game/v3/issue/getPackageInfo").header("url_name", "issue_game_url")
                .post(RequestBody.create(null, "field=")).build()).execute().close();
        assertEquals("", backend.last.get("v3/issue/getPackageInfo").get("field"));
        // a network failure is flagged as such
        UrlConfig.getInstance().setEnvironmentSuffix("@localhost:1");
        NetworkHelper.getApiService().accountLogin("nobody", "wrong").blockingSubscribe(observer);
        assertEquals("网络连接失败，请检查网络 true", results.get(1));
    }
}
