/*
 * Drives the demo game, MainActivity2, the way its H5 page does: each test calls js2java functions
 * through call and checks what reached the backend, the listener, the page's java2js list, toasts,
 * dialogs or started activities. The long flow test runs init, password login, role upload,
 * payment and logout in that order, since each step needs the state the one before leaves. Request
 * signs are rebuilt with demoSign and compared against what the backend received. The other tests
 * cover a failed init, the back key with lifecycle forwarding, and the launch URL with asset
 * interception.
 */
package com.torsatro.qcfx.sdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torsatro.qcfx.sdk.RecordingChannel;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import qcfx.backend.QcfxBackend;

/** The demo game as its H5 page drives it, in official mode. */
public class MainActivity2Test extends GameTestBase {
    /** the demo's sign: the values of the given server keys (alphabetical) and the demo's key, MD5 */
    private static String demoSign(Map<String, String> sent, String keys, String secret) {
        // Values are joined with no separator in the order the keys are listed, a missing key adds
        // the text null, and the secret goes last: keys "a b" with a=1, b=2 and secret k give
        // md5("12k").
        StringBuilder sb = new StringBuilder();
        for (String key : keys.split(" ")) {
            sb.append(sent.get(key));
        }
        return Util.md5(sb + secret);
    }

    @Test
    public void pageCallsReachTheSdkAndItsAnswersReachThePage() {
        // Both agreements are stored before init, as the init shortcut in the base class does.
        PrefsStorage.instance.saveBoolean("IS_AGREED_PRIVACY", true);
        PrefsStorage.instance.saveBoolean("IS_AGREED_SERVICES", true);
        call("initAndroidSdk", null);
        waitFor(() -> page.contains("'sdkInitFinish'"));
        QcfxBackend.User user = backend.addAccount("player", "secret");
        user.real = user.adult = true;
        call("login", null);
        waitFor(() -> sdk.currentFragment instanceof LoginFragment && sdk.currentFragment.getView() != null);
        View form = sdk.currentFragment.getView();
        // The login type is switched before the account and password fields are filled in; every
        // id is looked up by its resource name.
        form.findViewById(NetworkHelper.getIdResId(game, "tv_switch_login_type")).performClick();
        ((EditText) form.findViewById(NetworkHelper.getIdResId(game, "et_account_number"))).setText("player");
        ((EditText) form.findViewById(NetworkHelper.getIdResId(game, "et_account_password"))).setText("secret");
        ((CheckBox) form.findViewById(NetworkHelper.getIdResId(game, "checkBox"))).setChecked(true);
        form.findViewById(NetworkHelper.getIdResId(game, "tv_login")).performClick();
        // Three page entries mean sdkInitFinish, loginSuccess and setDwonTop have all arrived, as
        // the final list shows.
        waitFor(() -> page.size() == 3);
        assertTrue(FloatingWindow.getInstance().attached);
        // Role fields map onto the backend's names: roleId to cp_role_id, roleLv to cp_role_level,
        // serverId to cp_server_id.
        call("submit", "{\"type\":\"1\",\"serverId\":\"s9\",\"roleId\":\"r7\",\"roleName\":\"角色B\",\"roleLv\":\"12\"}");
        waitFor(() -> backend.last.containsKey("v1/issue/uploadRole"));
        Map<String, String> role = backend.last.get("v1/issue/uploadRole");
        assertEquals("r7 12 s9 " + user.id, role.get("cp_role_id") + " " + role.get("cp_role_level") + " " + role.get("cp_server_id") + " " + role.get("user_id"));
        // The role upload is signed with the server key, the order below with the payment key.
        assertEquals(demoSign(role, "app_id cp_fighting_capacity cp_profession cp_reincarnation cp_role_balance cp_role_id cp_role_level cp_role_name"
                + " cp_role_party cp_role_vip cp_server_id cp_server_name cp_sex request_time token upload_type user_id", "YOUR_SERVER_KEY"), role.get("qcfx_sign"));
        // A price of 6 arrives at createOrder as order_money 600, while orderId and productName
        // pass through unchanged.
        call("pay", "{\"price\":\"6\",\"orderId\":\"cp-1\",\"productName\":\"钻石\"}");
        waitFor(() -> sdk.currentFragment instanceof PaymentFragment);
        Map<String, String> order = backend.last.get("v2/issue/createOrder");
        assertEquals("600 cp-1 钻石", order.get("order_money") + " " + order.get("cp_order_number") + " " + order.get("cp_goods_name"));
        assertEquals(demoSign(order, "app_id cp_ext_info cp_goods_desc cp_goods_id cp_goods_name cp_order_number cp_role_id cp_role_name cp_server_id"
                + " cp_server_name order_money request_time token user_id", "YOUR_PAYMENT_KEY"), order.get("qcfx_sign"));
        // A second pay right after the first is refused at once with a toast, without any wait.
        call("pay", "{\"price\":\"6\",\"orderId\":\"cp-2\"}");
        assertEquals("支付失败：请求过快，5秒钟后重试！", ShadowToast.getTextOfLatestToast());
        call("openLink", "https://example.com/news");
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(game).getNextStartedActivity().getData());
        // A file URL starts no activity, while the https link above started one carrying that Uri.
        call("openLink", "file:///sdcard/news.html");
        assertNull(shadowOf(game).getNextStartedActivity());
        call("closeCoverImg", null);
        assertEquals(View.GONE, game.bgImg.getVisibility());
        // logEvent adds nothing to the page, and share escapes the apostrophe in it's with a
        // backslash before it reaches the page.
        call("logEvent", "3");
        call("share", "it's");
        call("rank", null);
        // loginSuccess carries the user's id and token with the game and app ids, all in one JSON
        // string argument.
        assertEquals(Arrays.asList("'sdkInitFinish'", "'loginSuccess','{\"userId\":\"" + user.id + "\",\"token\":\"" + user.token
                + "\",\"gameId\":\"7210\",\"appId\":\"YOUR_APP_ID\"}'", "'setDwonTop','0'", "'share','it\\'s'", "'rank'"), page);
        call("loginOut", null);
        // Logout is complete only once the stored token is gone, the SDK is logged out and the
        // floating window is detached.
        waitFor(() -> PrefsStorage.instance.getString("TOKEN") == null && !sdk.loggedIn && !FloatingWindow.getInstance().attached);
    }

    @Test
    public void failedInitIsShownToThePlayer() {
        // With no config loaded, init ends in a toast and the page gets no call.
        sdk.configInfo = null;
        call("initAndroidSdk", null);
        waitFor(() -> "初始化失败:qcfx_config.json读取失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isEmpty());
    }

    @Test
    public void backKeyExitsPerConfigAndActivityCallsReachTheSdk() {
        call("initAndroidSdk", null);
        waitFor(() -> sdk.currentFragment != null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(asked).getMessage());
        // With the exit dialog turned off in config, the back key still shows a dialog, a
        // different one from the first.
        sdk.configInfo.exitDialogEnabled = false;
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != asked && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // with handleExitEvent off the SDK finishes the game and calls System.exit: not run here
        List<String> calls = new ArrayList<>();
        // From here the recording channel gets the exit and each lifecycle call the game forwards,
        // in the order asserted below.
        sdk.channel = new RecordingChannel(game, calls);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Keys other than back are not consumed.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // restart runs onRestart, onStart and onResume in turn, so onPause and onStop appear twice
        // in the list.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        game.onActivityResult(1, 2, null);
        game.onRequestPermissionsResult(3, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("channel exit", "onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult",
                "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void launchShowsTheGamePageAndServesAssetsOnTheInterceptedDomain() throws Exception {
        assertEquals(MainActivity2.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(game.getPackageName()).getComponent().getClassName());
        // Official mode: config is loaded and no channel is set, since channel() returns null.
        assertTrue(sdk.configInfo != null && sdk.channel == null);
        String url = shadowOf(game.webView).getLastLoadedUrl();
        // The game URL carries a t value first, then gameId 7210, platform 1 and channel qcfx, and
        // the package name last.
        assertTrue(url, url.startsWith(AppData.gameUrl + "?t=") && url.contains("&gameId=7210&platform=1&channel=qcfx&") && url.endsWith("&packageName=com.torsatro.qcfx.sdk.test"));
        // The activity itself is the js2java interface.
        assertSame(game, shadowOf(game.webView).getJavascriptInterface("js2java"));
        // A request to h5game.localhost is answered with the file of that name, here the config
        // JSON.
        WebResourceResponse asset = shadowOf(game.webView).getWebViewClient().shouldInterceptRequest(game.webView, "https://h5game.localhost/qcfx_config.json");
        assertEquals("application/json", asset.getMimeType());
        assertTrue(new String(asset.getData().readAllBytes()).contains("\"gameId\": \"7210\""));
        // Another domain, or a file on the intercepted domain that does not exist, is not
        // intercepted and gives null.
        assertNull(shadowOf(game.webView).getWebViewClient().shouldInterceptRequest(game.webView, "https://other.example/qcfx_config.json"));
        assertNull(shadowOf(game.webView).getWebViewClient().shouldInterceptRequest(game.webView, "https://h5game.localhost/missing.png"));
    }
}
