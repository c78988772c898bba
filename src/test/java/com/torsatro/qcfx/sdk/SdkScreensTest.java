/*
 * Drives the SDK's screens the way a game does, through sdkInit and sdkLogin, and checks pages,
 * toasts, stored prefs and listener events. The cases are phone and account login, certification,
 * the exit dialog for minors, auto-login, refusing the agreement, the web pages with their JS
 * interfaces and file chooser, the pay page, the floating window, the exit dialog and the loading
 * spinner. The helpers at the end find views by resource name through NetworkHelper.getIdResId.
 * page() waits until the SDK's current fragment has the wanted type and a view, so the lookups
 * that follow find their views.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.sdk.base.BaseFragment;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog.LoadingManager;
import com.torsatro.qcfx.sdk.h5.CustomerServiceJsInterface;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.h5.PolicyJsInterface;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui.login.PolicyFragment;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import qcfx.backend.QcfxBackend;

/** The SDK's screens, reached as a game reaches them (sdkInit, then sdkLogin), against the backend stand-in. */
public class SdkScreensTest extends SdkTestBase {
    @Test
    public void officialLoginByPhoneWithSmsCode() {
        // A user who is real-named and adult finishes login with no certification step.
        QcfxBackend.User user = phoneUser("13800138001", true, true);
        init();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        LoginFragment page = page(LoginFragment.class);
        type(page, "et_phone_number", "13800138001");
        click(page, "tv_get_verification_code");
        // The loading dialog is shown synchronously on the click, before the code request returns.
        assertTrue(LoadingManager.LoadingManagerHolder.instance.showing);
        waitFor(() -> backend.smsCodes.containsKey("13800138001") && !LoadingManager.LoadingManagerHolder.instance.showing);
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.findViewById(NetworkHelper.getIdResId(activity, "tv_loading_dialog_hint")) != null));
        // Once the code is sent, the button shows a two-digit countdown followed by the retry
        // label and stays disabled.
        waitFor(() -> page.sendCodeView.getText().toString().matches("\\d\\ds重新获取") && !page.sendCodeView.isEnabled());
        type(page, "et_verification_code", backend.smsCodes.get("13800138001"));
        ((CheckBox) view(page, "checkBox")).setChecked(true);
        click(page, "tv_login");
        waitFor(() -> events.contains("login SUCCESS " + user.id));
        // A successful login stores the token, the user id, and the phone number as the user name.
        assertEquals(user.token, PrefsStorage.instance.getString("TOKEN"));
        assertEquals(user.id, PrefsStorage.instance.getString("USER_ID"));
        assertEquals("13800138001", PrefsStorage.instance.getString("USER_NAME"));
        assertTrue(FloatingWindow.getInstance().rootView.isAttachedToWindow());
        assertNull(sdk.currentFragment);
        assertTrue(sdk.loggedIn);
    }

    @Test
    public void loginPageRefusesIncompleteInputAndSwitchesToAccountLogin() {
        init();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        LoginFragment page = page(LoginFragment.class);
        // Each row gives phone, code, the button to click and the expected toast: an empty phone,
        // 7 digits, 11 digits starting with 2, no code, and the agreement not ticked.
        String[][] cases = {{"", "", "tv_get_verification_code", "请输入手机号"}, {"1380013", "", "tv_login", "手机号位数错误"},
                {"23800138000", "", "tv_get_verification_code", "手机号异常"}, {"13800138000", "", "tv_login", "请输入验证码"},
                {"13800138000", "123456", "tv_login", "请先同意《用户协议》与《隐私政策》"}};
        for (String[] c : cases) {
            type(page, "et_phone_number", c[0]);
            type(page, "et_verification_code", c[1]);
            click(page, c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) view(page, "checkBox")).setChecked(true);
        click(page, "tv_login");
        // The code 123456 was never issued, so the backend rejects it and the toast arrives
        // asynchronously.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // account and password
        click(page, "tv_switch_login_type");
        assertEquals(View.VISIBLE, view(page, "et_account_password").getVisibility());
        assertEquals(View.GONE, view(page, "ll_verification_code").getVisibility());
        assertEquals("使用快捷登录", ((TextView) view(page, "tv_switch_login_type")).getText().toString());
        click(page, "tv_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(page, "et_account_number", "ann");
        click(page, "tv_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The account is only created after the empty-field checks, which are refused locally
        // before any request is made.
        QcfxBackend.User user = backend.addAccount("ann", "secret");
        user.real = user.adult = true;
        type(page, "et_account_password", "wrong");
        click(page, "tv_login");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, "et_account_password", "secret");
        click(page, "tv_login");
        waitFor(() -> events.contains("login SUCCESS " + user.id));
        assertEquals("ann", PrefsStorage.instance.getString("USER_NAME"));
    }

    @Test
    public void certificationCompletesTheLoginOfAnAdult() {
        // A user who is not real-named lands on the certification page after the phone login.
        QcfxBackend.User user = phoneUser("13800138002", false, false);
        CertificationFragment page = certificationAfterLogin("13800138002");
        type(page, "et_real_name", "");
        click(page, "tv_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(page, "et_real_name", "张三");
        // A 10-digit number is refused locally; the 18-digit number below passes locally but is
        // refused by the backend, because its last digit should be X (see idNumber).
        type(page, "et_id_number", "1101051949");
        click(page, "tv_submit");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(page, "et_id_number", "110105194912310021");
        click(page, "tv_submit");
        waitFor(() -> "身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, "et_id_number", idNumber(LocalDate.of(1949, 12, 31)));
        click(page, "tv_submit");
        waitFor(() -> events.contains("login SUCCESS " + user.id));
        assertTrue(user.real && user.adult);
        assertNull(sdk.currentFragment);
    }

    @Test
    public void minorsGetTheExitDialog() {
        phoneUser("13800138003", false, false);
        CertificationFragment page = certificationAfterLogin("13800138003");
        type(page, "et_real_name", "李四");
        // A birth date 10 years ago makes the user a minor, so certification ends in the exit
        // dialog with no login.
        type(page, "et_id_number", idNumber(LocalDate.now().minusYears(10)));
        click(page, "tv_submit");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertExitDialog();
        // a real-named minor logging in gets it straight away
        ShadowDialog.reset();
        // loginIdle is set before a new sdkLogin, as the other tests also do after a flow that
        // ended without a login.
        sdk.loginIdle = true;
        phoneUser("13800138004", true, false);
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        phoneLogin(page(LoginFragment.class), "13800138004");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertExitDialog();
    }

    @Test
    public void autoLoginWithTheStoredToken() {
        init();
        login();
        String userId = PrefsStorage.instance.getString("USER_ID");
        // The stored name is overwritten so the assertion proves the page shows the stored value.
        PrefsStorage.instance.saveString("USER_NAME", "player");
        // Clearing loggedIn lets sdkLogin start again, and the stored token sends it to the
        // auto-login page.
        sdk.loggedIn = false;
        events.clear();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        AutoLoginFragment page = page(AutoLoginFragment.class);
        assertEquals("player", ((TextView) view(page, "tv_user_name")).getText().toString());
        // Each poll moves the clock 1 s, because auto-login finishes only after a delay.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return events.contains("login SUCCESS " + userId);
        });
        // Auto-login stores the token the backend currently holds for the user.
        assertEquals(backend.users.get(userId).token, PrefsStorage.instance.getString("TOKEN"));
        assertNull(sdk.currentFragment);
    }

    @Test
    public void autoLoginSwitchesAccountOrDropsARejectedToken() {
        init();
        login();
        sdk.loggedIn = false;
        events.clear();
        int autoLogins = backend.count("v1/sdk/autoLogin");
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        // Switching account clears the stored token and opens the login page.
        click(page(AutoLoginFragment.class), "iv_switch_account");
        page(LoginFragment.class);
        assertNull(PrefsStorage.instance.getString("TOKEN"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The auto-login request already under way still reaches the backend, but its answer
        // produces no login event, even after the delay has passed.
        waitFor(() -> backend.count("v1/sdk/autoLogin") == autoLogins + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.isEmpty());
        // a rejected token is cleared and the login page comes instead
        sdk.dismissAllFragments();
        sdk.loginIdle = true;
        // A token the backend does not know gets the expiry toast, is cleared, and the login page
        // opens instead.
        PrefsStorage.instance.saveString("TOKEN", "expired");
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        waitFor(() -> sdk.currentFragment instanceof LoginFragment);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(PrefsStorage.instance.getString("TOKEN"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void autoLoginClosedWhileItRunsStopsItsSpinnerAndItsLogin() {
        init();
        ShadowChoreographer.setPaused(true); // animation frames come only as the clock moves
        QcfxBackend.User user = phoneUser("13800138005", true, true);
        user.token = "token-5";
        PrefsStorage.instance.saveString("TOKEN", user.token);
        PrefsStorage.instance.saveString("USER_ID", user.id);
        events.clear();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        AutoLoginFragment page = page(AutoLoginFragment.class);
        // the answer came: its step 3 s later is due
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // frames, and the views' barriers, move on
            return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 2000;
        });
        assertSpinsUntilClosed(page.progressImage, page::dismissAllowingStateLoss);
        // With the page closed, the follow-up step produces no login, even once its 3 s have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.isEmpty());
        assertFalse(sdk.loggedIn);
    }

    @Test
    public void refusingTheAgreementClosesTheGame() {
        List<Boolean> results = new ArrayList<>();
        GameSdkFrameEntrance.getInstance().sdkInit(activity, listener);
        PrivacyServicesFragment page = page(PrivacyServicesFragment.class);
        page.resultCallback = results::add; // the SDK's own callback would end the process
        click(page, "tv_refuse");
        // Refusing hands false to the callback, stores no consent and closes the page.
        assertEquals(List.of(false), results);
        assertFalse(PrefsStorage.instance.getBoolean("IS_AGREED_PRIVACY"));
        assertNull(sdk.currentFragment);
    }

    @Test
    public void policyAndCustomerServicePagesOpenOverTheLoginPageAndCloseBackToIt() throws Exception {
        init();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        LoginFragment login = page(LoginFragment.class);
        String[][] links = {{"tv_user_agreement", "/pages/standard/qc_sdk/user_agreement"}, {"tv_privacy_policy", "/pages/standard/qc_sdk/privacy_policy"}};
        for (String[] link : links) {
            click(login, link[0]);
            PolicyFragment policy = page(PolicyFragment.class);
            // Each link loads the H5 base URL plus its own path.
            assertEquals(UrlConfig.getInstance().h5Url + link[1], shadowOf(policy.webView).getLastLoadedUrl());
            PolicyJsInterface js = (PolicyJsInterface) shadowOf(policy.webView).getJavascriptInterface("android");
            assertTrue(new JSONObject(js.getExtInfo()).has("sdk_platform"));
            // finishFragment closes the policy page, and backTo checks that the login page is
            // shown again with an empty page stack.
            js.finishFragment();
            backTo(login);
        }
        click(login, "iv_customer_service");
        CustomerServiceFragment service = page(CustomerServiceFragment.class);
        assertEquals(UrlConfig.getInstance().h5Url + "/pages/standard/qc_sdk/qc_customer_service", shadowOf(service.webView).getLastLoadedUrl());
        // the page asks for an image: camera or gallery, the chosen file goes back to the page
        List<Uri> chosen = new ArrayList<>();
        // External storage is set to mounted before the chooser opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(service.webView).getWebChromeClient().onShowFileChooser(service.webView, uris -> chosen.add(uris == null ? null : uris[0]), chooser("image/*"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the picker list is the gallery choice.
        assertEquals("从相册中选择", picker.getListView().getAdapter().getItem(1));
        shadowOf(picker).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.PICK", pick.getAction());
        File image = File.createTempFile("photo", ".png");
        // The result is delivered with request code 2, and the picked file's URI reaches the
        // page's callback.
        service.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(List.of(Uri.fromFile(image)), chosen);
        ((CustomerServiceJsInterface) shadowOf(service.webView).getJavascriptInterface("android")).closeCustomerServiceWindow();
        backTo(login);
    }

    @Test
    @Config(shadows = DebugFlagWebView.class)
    public void customerServicePageTakesAPhotoOrADownloadAndAnswersOtherTypes() throws Exception {
        init();
        // It starts as true; opening the page sets it to false.
        DebugFlagWebView.debugging = true;
        sdk.showFragment(new CustomerServiceFragment(), false, false);
        CustomerServiceFragment service = page(CustomerServiceFragment.class);
        assertFalse(DebugFlagWebView.debugging); // the app is no debuggable build
        List<Uri> chosen = new ArrayList<>();
        ValueCallback<Uri[]> callback = uris -> chosen.add(uris == null ? null : uris[0]);
        WebChromeClient client = shadowOf(service.webView).getWebChromeClient();
        // any type: the chooser's camera writes the photo where it was told and gives no data back
        activity.getApplicationInfo().targetSdkVersion = 30; // Android 11+ passes the camera's file target on without MediaStore, which isn't here
        client.onShowFileChooser(service.webView, callback, chooser("*/*"));
        // The first initial intent of the chooser is the camera intent, and its output URI names
        // the file the photo should be written to.
        Intent camera = (Intent) shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.createNewFile());
        // A camera result carries no data, so the page must return the file it told the camera to
        // use; the test has created that file.
        service.onActivityResult(2, Activity.RESULT_OK, null);
        // or a download, whose document id is its path
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registering a provider for the downloads authority lets the document URI resolve, and
        // its "raw:" document id carries the file path.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        File download = File.createTempFile("download", ".pdf");
        client.onShowFileChooser(service.webView, callback, chooser("*/*"));
        service.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + download.getPath())));
        // a type it has no chooser for is answered at once
        client.onShowFileChooser(service.webView, callback, chooser("text/plain"));
        // The three answers arrive in call order: the photo, the download, then null.
        assertEquals(Arrays.asList(Uri.fromFile(photo), Uri.fromFile(download), null), chosen);
    }

    @Test
    public void payPageGivesTheOrderAndMapsThePageResults() throws Exception {
        init();
        String token = login().getToken();
        GameSdkFrameEntrance.getInstance().payment(activity, new PayOrderInfoBean("YOUR_APP_ID", "s1", "server 1", "r1", "hero",
                "60 gold", "g1", "a bag of gold", "cp-7", "ext", "1700000000", "6.00", "cp-sign"));
        PaymentFragment page = page(PaymentFragment.class);
        WebView web = page.webView;
        assertEquals(UrlConfig.getInstance().h5PayUrl + "/pages/standard/qc_sdk/native_pay", shadowOf(web).getLastLoadedUrl());
        PayJsInterface js = (PayJsInterface) shadowOf(web).getJavascriptInterface("android");
        // The order handed to the page carries the game's order number as order_number.
        assertEquals("cp-7", new JSONObject(js.getOfficialOrderInfo()).getString("order_number"));
        assertEquals(token, js.getToken());
        assertTrue(new JSONObject(js.getExtInfo()).has("sdk_platform"));
        // evokePayment posts the load to the main thread, so the URL is only loaded after idle.
        js.evokePayment(1, "https://pay.example/qr?order=cp-7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://pay.example/qr?order=cp-7", shadowOf(web).getLastLoadedUrl());
        // the page gives up: cancel, and the page closes
        js.closeOfficialPayWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the page sends a cancel result and removes the page.
        assertEquals("pay CANCEL 支付取消", events.get(events.size() - 1));
        assertNull(sdk.currentFragment);
        // results the page reports
        js.onPaymentResult("{\"status\":\"3\"}");
        js.onPaymentResult("{\"status\":\"1\"}");
        js.onPaymentResult("{\"status\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pay FAILED 支付失败！", "pay CANCEL 支付取消！", "pay SUCCESS "), events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void floatingWindowDragsSnapsHalfHidesAndOpensItsPage() {
        init();
        login();
        FloatingWindow window = FloatingWindow.getInstance();
        View root = window.rootView;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.attached + " " + root.isAttachedToWindow(), window.attached && root.isAttachedToWindow());
        long now = SystemClock.uptimeMillis();
        int y = window.layoutParams.y;
        // A drag of 100 right and 50 down puts x at 100 and moves y by 50.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 450, 0));
        assertEquals(100, window.layoutParams.x);
        assertEquals(y + 50, window.layoutParams.y);
        // After release, the window snaps to the nearer edge, here x 0, within 300 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 450, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, window.layoutParams.x);
        // after its delay it slides half out of the screen and shows the edge icon
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return window.edgeIcon.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, window.dragIcon.getVisibility());
        assertTrue(window.edgeIcon.getBackground() != null); // the left edge's art
        // A click on the window opens its content page.
        root.performClick();
        page(FloatingContentFragment.class);
    }

    @Test
    public void exitDialogOpensWithItsLayout() {
        com.torsatro.qcfx.sdk.dialog.ExitDialog dialog = new com.torsatro.qcfx.sdk.dialog.ExitDialog(activity);
        List<String> clicks = new ArrayList<>();
        dialog.listener = new com.torsatro.qcfx.sdk.dialog.ExitDialog.ExitListener() {
            public void onConfirm() { clicks.add("confirm"); }
            public void onCancel() { clicks.add("cancel"); }
        };
        dialog.show();
        // The buttons call the listener but do not close the dialog, so it is still showing.
        dialog.cancelButton.performClick();
        dialog.confirmButton.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("cancel", "confirm"), clicks);
    }

    @Test
    public void loadingOverAnyActivitySpinsUntilItIsDismissed() {
        ShadowChoreographer.setPaused(true); // animation frames come only as the clock moves
        PlainFragment fragment = new PlainFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // showLoading works over an activity that is not the SDK's own base activity.
        fragment.showLoading(); // the activity is the game's own, no BaseActivity
        shadowOf(Looper.getMainLooper()).idle();
        assertSpinsUntilClosed(view(LoadingManager.LoadingManagerHolder.instance.dialog, "imageView"), fragment::hideLoading);
    }

    /** a page of the game's own on the SDK's base fragment */
    public static class PlainFragment extends BaseFragment {
        /**
         * Uses the loading layout only so that the fragment has some layout; the other hooks are
         * empty or return null.
         */
        public int getLayoutId() { return NetworkHelper.getLayoutResId(getActivity(), "qcfx_loading"); }
        public void initEvent() {}
        public BaseView getMvpView() { return null; }
        public BasePresenter createPresenter() { return null; }
        public void initData() {}
        public void initView() {}
        public void showError(String msg) {}
    }

    /** keeps what a page last set for WebView debugging */
    @Implements(WebView.class)
    public static class DebugFlagWebView extends ShadowWebView {
        /**
         * Holds the value from the last call, so the test can see what the page set.
         */
        static boolean debugging;
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) { debugging = enabled; }
    }

    /** the spinner turns while its screen shows and stands still once the screen is closed */
    private void assertSpinsUntilClosed(View spinner, Runnable close) {
        // Moves the clock 100 ms at a time until the spinner has turned, proving the animation
        // runs.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return spinner.getRotation() != 0;
        });
        close.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Rotation is reset after closing; if the animation were still running, 500 ms later the
        // rotation would no longer be 0.
        spinner.setRotation(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, spinner.getRotation(), 0f);
    }

    private QcfxBackend.User phoneUser(String phone, boolean real, boolean adult) {
        // A null password creates a phone-only account.
        QcfxBackend.User user = backend.addAccount(phone, null);
        user.real = real;
        user.adult = adult;
        return user;
    }

    /**
     * The same steps as the full phone-login test, without its checks, for tests that only need
     * the login done.
     */
    private void phoneLogin(LoginFragment page, String phone) {
        type(page, "et_phone_number", phone);
        click(page, "tv_get_verification_code");
        waitFor(() -> backend.smsCodes.containsKey(phone));
        type(page, "et_verification_code", backend.smsCodes.get(phone));
        ((CheckBox) view(page, "checkBox")).setChecked(true);
        click(page, "tv_login");
    }

    /**
     * Returns the certification page, which only opens for a phone user who is not yet real-named.
     */
    private CertificationFragment certificationAfterLogin(String phone) {
        init();
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
        phoneLogin(page(LoginFragment.class), phone);
        return page(CertificationFragment.class);
    }

    private void assertExitDialog() {
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(NetworkHelper.getIdResId(activity, "tv_exit_game"), dialog.confirmView.getId());
        assertNull(PrefsStorage.instance.getString("TOKEN"));
        assertFalse(sdk.loggedIn);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("login")));
    }

    /** an 18-digit resident ID number born on that day, with its check digit */
    private static String idNumber(LocalDate birth) {
        // A fixed six-digit prefix, the eight-digit date and the fixed digits 002 make the 17
        // digits that are weighted.
        String id = "110105" + birth.toString().replace("-", "") + "002";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        // The weighted sum mod 11 picks the check character. For 1949-12-31 the sum is 167, and
        // 167 % 11 = 2 gives 'X'.
        return id + "10X98765432".charAt(sum % 11);
    }

    private WebChromeClient.FileChooserParams chooser(String type) {
        // Only the accept type is read; the mode is a single-file open, and the other methods
        // return null or false.
        return new WebChromeClient.FileChooserParams() {
            public String[] getAcceptTypes() { return new String[]{type}; }
            public int getMode() { return MODE_OPEN; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    private void backTo(LoginFragment login) {
        // idle lets the close and the fragment transaction finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(login, sdk.currentFragment);
        assertFalse(login.isHidden());
        assertTrue(sdk.fragmentStack.isEmpty());
    }

    private <T extends DialogFragment> T page(Class<T> type) {
        // Also waits for the view, so that view() lookups made right after this find their
        // targets.
        waitFor(() -> type.isInstance(sdk.currentFragment) && sdk.currentFragment.getView() != null);
        return type.cast(sdk.currentFragment);
    }

    private View view(DialogFragment page, String id) {
        // IDs are looked up by resource name at run time, as the SDK itself does.
        return page.getView().findViewById(NetworkHelper.getIdResId(activity, id));
    }

    private void type(DialogFragment page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    private void click(DialogFragment page, String id) {
        view(page, id).performClick();
    }
}
