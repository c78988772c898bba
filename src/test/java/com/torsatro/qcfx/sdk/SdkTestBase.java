/*
 * Gives each Robolectric test a freshly started app wired to a local QcfxBackend: startApp starts
 * the backend, clears the SDK singletons that outlive a test in the same JVM, reruns the
 * application's onCreate and builds a plain Activity. Every SDK callback the game would get is
 * recorded in events as one line of text, and waitFor pumps the main looper until such a line, or
 * any other condition, shows up. init and login reach those states without driving the UI.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.app.QCFXApplication;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.dialog.FloatingWindow;
import com.torsatro.qcfx.sdk.dialog.LoadingManager;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.login.LoginRepository;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qcfx.backend.QcfxBackend;

/** Starts the backend stand-in and the app (QCFXApplication) afresh for each test, with the game's listener recording callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected QcfxBackend backend;
    protected SdkCore sdk;
    protected Activity activity;
    /**
     * Copy-on-write, so waitFor can read it while callbacks append to it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback becomes one line of its arguments joined by spaces: a login with type SUCCESS
     * and uid 42 records "login SUCCESS 42", the form that waitFor conditions match on.
     */
    protected final SdkCallbackListener listener = new SdkCallbackListener() {
        public void onInitResult(boolean ok, String message) { events.add("init " + ok + " " + message); }
        public void onLoginResult(LoginResult result) { events.add("login " + result.getType() + " " + result.getUid()); }
        public void onLogout() { events.add("logout"); }
        public void onExit() { events.add("exit"); }
        public void onPayResult(PayResult result) { events.add("pay " + result.getType() + " " + result.getErrMsg()); }
        public void onReportRoleInfoResult(boolean ok, String message) { events.add("role " + ok + " " + message); }
    };

    @Before
    public void startApp() throws Exception {
        backend = QcfxBackend.start();
        // Runs after the backend is up and before onCreate, so onCreate builds every singleton
        // below anew instead of reusing the last test's.
        resetStatics();
        ((QCFXApplication) RuntimeEnvironment.getApplication()).onCreate();
        sdk = SdkCore.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** drops the static state of an earlier test's app, so that the app starts as Android starts it */
    protected static void resetStatics() throws Exception {
        SdkCore.instance = null;
        PrefsStorage.instance = null;
        FloatingWindow.instance = null;
        UrlConfig.instance = null;
        LoadingManager.LoadingManagerHolder.instance = new LoadingManager();
        // These two statics are cleared through reflection by field name; renaming either field
        // makes getDeclaredField throw and fails every test in setup.
        for (String name : new String[]{"gameSdkFrameEntrance", "sdkLogic"}) {
            Field field = GameSdkFrameEntrance.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before the final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** sdkInit with the agreement already given, until the game has its init result */
    protected void init() {
        PrefsStorage.instance.saveBoolean("IS_AGREED_PRIVACY", true);
        PrefsStorage.instance.saveBoolean("IS_AGREED_SERVICES", true);
        GameSdkFrameEntrance.getInstance().sdkInit(activity, listener);
        waitFor(() -> events.contains("init true "));
    }

    /** signs a new account in through the login page's own success path */
    protected LoginEntity login() {
        // The account name comes from the hash of events, which does not change between here and
        // the accountLogin call below, so both use the same name.
        backend.addAccount("player" + events.hashCode(), "secret").real = true;
        // Every account's adult flag is set to its real flag, so the new account is both.
        backend.users.values().forEach(u -> u.adult = u.real);
        // blockingFirst waits on this thread for the repository's first response, and its data
        // goes straight to a new login page's success handler.
        LoginEntity entity = new LoginRepository().accountLogin("player" + events.hashCode(), "secret").blockingFirst().getData();
        new LoginFragment().onLoginSuccess(entity);
        waitFor(() -> events.contains("login SUCCESS " + entity.getUser_id()));
        return entity;
    }

    /**
     * The button id is looked up by resource name at run time, and the fragment must already have
     * a view.
     */
    protected void agree(PrivacyServicesFragment fragment) {
        fragment.getView().findViewById(fragment.getResources().getIdentifier("tv_agree", "id", activity.getPackageName())).performClick();
    }
}
