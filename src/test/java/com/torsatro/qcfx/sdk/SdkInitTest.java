/*
 * Tests SDK startup: configs and domains read at application start, sdkInit held back until the
 * domain pre-check answers and then gated by the agreement pages, and the init outcomes of forced
 * update, refused signature, network failure, channel splash and unreadable config. The tests read
 * and change the shared SDK state through sdk and the backend's switches. Every switch that later
 * steps depend on is set back, either in a finally block or right after its step.
 */
package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.dialog.SplashDialog;
import com.torsatro.qcfx.sdk.dialog.UpdateDialog;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.util.PrefsStorage;

import org.json.JSONObject;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void applicationStartReadsConfigsAndFallsBackToTheDomainAsset() throws Exception {
        // The URLs are only filled in after the domain pre-check, so the test waits for it before
        // reading them.
        waitFor(() -> sdk.domainReady);
        assertEquals("https://issue-game@localhost:18443", UrlConfig.getInstance().issueUrl);
        assertEquals("https://sdk-user@localhost:18443", UrlConfig.getInstance().sdkUserUrl);
        assertEquals("YOUR_APP_ID", sdk.configInfo.appId);
        assertEquals("7210", sdk.configInfo.gameId);
        assertEquals("1.0.7", sdk.configInfo.sdkVersion);
        assertTrue(sdk.configInfo.showAgreement && sdk.configInfo.sdkExitEnabled && sdk.configInfo.exitDialogEnabled);
        assertTrue(sdk.configInfo.privacyPolicyText.startsWith("隐私政策"));
        // The application metadata names no channel, so there is no channel and the platform falls
        // back to "qc".
        assertNull(sdk.channel);
        assertEquals("qc", sdk.sdkPlatform);
        // No agreement has been given yet at application start.
        assertFalse(PrefsStorage.instance.getBoolean("IS_AGREED_PRIVACY"));
        // a game without QCFXApplication starts the SDK from its own Application the same way
        resetStatics();
        GameSdkFrameEntrance.getInstance().initApplication(RuntimeEnvironment.getApplication());
        waitFor(() -> SdkCore.getInstance().domainReady);
        assertEquals("7210", SdkCore.getInstance().configInfo.gameId);
        assertEquals("https://h5sdk@localhost:18443", UrlConfig.getInstance().h5PayUrl);
        assertTrue(PrefsStorage.instance != null);
        // a game without the config asset: the SDK starts, and its init reports the missing config
        SdkCore.getInstance().appContext = new ContextWrapper(activity) {
            public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        SdkCore.getInstance().loadConfigs();
        assertNull(SdkCore.getInstance().configInfo);
    }

    @Test
    public void sdkInitAsksForTheAgreementThenInitsAndReportsTheDevice() throws Exception {
        int reports = backend.count("v3/issue/dataReport"), updates = backend.count("v3/issue/getPackageInfo");
        // With the pre-check still pending, sdkInit only records the request; initStarted stays
        // false until loadDomains completes and the pending init runs.
        sdk.domainReady = false; // init asked for before the domain pre-check answered runs when it does
        GameSdkFrameEntrance.getInstance().sdkInit(activity, listener);
        assertFalse(sdk.initStarted);
        sdk.loadDomains();
        waitFor(() -> sdk.currentFragment instanceof PrivacyServicesFragment && sdk.currentFragment.getView() != null);
        PrivacyServicesFragment fragment = (PrivacyServicesFragment) sdk.currentFragment;
        // The first agree stores the privacy consent and moves the page to step 1, and the second
        // stores the services consent; only then does init run.
        agree(fragment);
        assertEquals(1, fragment.step);
        assertTrue(PrefsStorage.instance.getBoolean("IS_AGREED_PRIVACY"));
        agree(fragment);
        assertTrue(PrefsStorage.instance.getBoolean("IS_AGREED_SERVICES"));
        // The event text is the callback name, the success flag and the message, with a trailing
        // space when the message is empty.
        waitFor(() -> events.contains("init true "));
        assertTrue(sdk.initSuccess);
        assertEquals(2, sdk.initEntity.getLogin_mode());
        assertEquals("倾程", sdk.paramInfo.getCompany_abbreviation());
        // After a successful init, the update check is made once and the device report is sent
        // once.
        waitFor(() -> backend.count("v3/issue/getPackageInfo") == updates + 1);
        assertEquals(reports + 1, backend.count("v3/issue/dataReport"));
        assertEquals("", backend.last.get("v3/issue/dataReport").get("oaid"));
        JSONObject ext = new JSONObject(backend.last.get("v3/issue/dataReport").get("ext_info"));
        assertEquals("7210", ext.getString("game_id"));
        // The device id replaces the "_" placeholder once consent exists; SdkJobsTest checks that
        // the placeholder is sent before consent.
        assertFalse(ext.getString("device_id").equals("_")); // collected once the agreement is given
    }

    @Test
    public void initBranches() {
        // forced update with a newer package: the update dialog
        backend.strongUpdate = "2";
        backend.latestVersion = "99";
        try {
            init();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        } finally {
            backend.strongUpdate = "1";
        }
        // the backend refuses a repackaged app: the forbidden dialog, no init result
        events.clear();
        // initSuccess is cleared so this sdkInit runs a full init again instead of stopping early.
        sdk.initSuccess = false;
        backend.registeredSign = "another app";
        try {
            init.run();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "禁止分包".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        } finally {
            backend.registeredSign = null;
        }
        // A refused signature only shows the blocking dialog and sends no init result to the game.
        assertTrue(events.isEmpty());
        // the init request before the agreement fails: the game hears of it
        PrefsStorage.instance.saveBoolean("IS_AGREED_PRIVACY", false);
        UrlConfig.getInstance().setEnvironmentSuffix("@localhost:1");
        init.run();
        waitFor(() -> events.contains("init false 网络连接失败，请检查网络"));
        UrlConfig.getInstance().setEnvironmentSuffix("@localhost:18443");
        PrefsStorage.instance.saveBoolean("IS_AGREED_PRIVACY", true);
        // a channel with a splash shows it before init
        RecordingChannel channel = new RecordingChannel(activity, events);
        channel.splash = "qcfx_splash";
        sdk.channel = channel;
        init.run();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog);
        // Moving the clock 4 s past the splash lets the delayed init go ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> events.contains("init true "));
        // an unreadable config reports its failure
        sdk.configInfo = null;
        init.run();
        waitFor(() -> events.contains("init false qcfx_config.json读取失败！"));
    }

    /**
     * This field only calls sdkInit with the base class's activity and listener, so init.run()
     * differs from the base class's own init() used in the first step.
     */
    private final Runnable init = () -> GameSdkFrameEntrance.getInstance().sdkInit(activity, listener);
}
