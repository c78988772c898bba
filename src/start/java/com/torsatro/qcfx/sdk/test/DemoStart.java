package com.torsatro.qcfx.sdk.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qcfx.backend.QcfxBackend;

/**
 * Starts the demo game here (README "Start the demo app"; not a test): the stand-ins start, Android (Robolectric) launches the
 * manifest's launcher activity in the app whose Application is QCFXApplication, and the H5 page's part is played: it calls
 * js2java.callJavaFunc("initAndroidSdk"), agrees on the SDK's agreement page as a player would, then calls "login".
 * Each callback the page gets (java2js.callJsFunc) and each SDK screen shown is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    private Object screen;
    private Dialog dialog;

    @Test
    public void start() throws Exception {
        // Quiets MockWebServer's per-request logging so the printed flow stays readable.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        QcfxBackend.start();
        System.out.println("stand-in started: qcfx backend on https://localhost:" + QcfxBackend.PORT);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity must be MainActivity2; setup() runs create, start and resume.
        MainActivity2 game = (MainActivity2) Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("launched: " + launcher.getComponent().getClassName() + ", page " + shadowOf(game.webView).getLastLoadedUrl());
        // The same activity object is registered as the js2java bridge.
        MainActivity2 js2java = (MainActivity2) shadowOf(game.webView).getJavascriptInterface("js2java");
        // Replacing the WebView prints every URL the SDK loads into the page, which is how
        // callbacks reach it.
        game.webView = new WebView(game) {
            @Override
            public void loadUrl(String url) {
                System.out.println("page gets: " + url);
                super.loadUrl(url);
            }
        };
        System.out.println("page calls: js2java.callJavaFunc(\"initAndroidSdk\")");
        js2java.callJavaFunc("initAndroidSdk");
        settle();
        // Agreement pages can follow one another, privacy then services; each is agreed until a
        // different screen is current.
        while (screen instanceof PrivacyServicesFragment) {
            View page = ((PrivacyServicesFragment) screen).getView();
            System.out.println("player taps: agree to " + ((TextView) page.findViewById(NetworkHelper.getIdResId(game, "tv_title"))).getText());
            page.findViewById(NetworkHelper.getIdResId(game, "tv_agree")).performClick();
            settle();
        }
        System.out.println("page calls: js2java.callJavaFunc(\"login\")");
        js2java.callJavaFunc("login");
        settle();
    }

    /** runs the app's main looper for a few seconds (the SDK's requests run meanwhile), printing each new SDK screen */
    private void settle() throws InterruptedException {
        // 300 rounds with 10 ms sleeps give the background requests about three seconds.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment fragment = SdkCore.getInstance().currentFragment;
            if (fragment != null && fragment != screen) {
                System.out.println("SDK screen: " + fragment.getClass().getSimpleName());
            }
            screen = fragment;
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog is printed only if it is new, still showing, and not the dialog of the
            // current fragment.
            if (latest != dialog && latest.isShowing() && (fragment == null || latest != fragment.getDialog())) {
                System.out.println("SDK dialog: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
            }
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
    }
}
