package com.torsatro.qcfx.sdk.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.torsatro.qcfx.sdk.SdkTestBase;

import cn.uc.gamesdk.ShellTestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the demo game through the manifest's launcher and plays its H5 page's part through the registered js2java interface. */
public abstract class GameTestBase extends SdkTestBase {
    protected ActivityController<MainActivity2> controller;
    protected MainActivity2 game;
    /** what the page got from the game (java2js calls), from the first call on */
    protected final List<String> page = new CopyOnWriteArrayList<>();

    /** the channel class set in the manifest's QCFX_CHANNEL meta-data; none is official mode */
    protected String channel() {
        return null;
    }

    @Before
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The superclass @Before has already started the app without this meta-data. So the SDK is
        // reset and the app restarted once the channel is set.
        if (channel() != null) {
            Bundle metaData = new Bundle();
            metaData.putString("QCFX_CHANNEL", channel());
            // This replaces the whole meta-data bundle, so any other keys in it are dropped.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
            ShellTestSupport.resetSdk();
            startApp();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity2.class, launcher).setup();
        game = controller.get();
        // From here on, init() and agree() use the game activity.
        activity = game;
        // Clears requests recorded during launch, so a test sees only its own.
        backend.last.clear();
    }

    /** the page calls js2java.callJavaFunc(name, param) */
    protected void call(String name, String param) {
        // The interface is read from the WebView the game registered it on, which happens before
        // any swap.
        MainActivity2 js2java = (MainActivity2) shadowOf(game.webView).getJavascriptInterface("js2java");
        // The swap happens once. Later calls reuse this PageView, so the page list records only
        // what follows the first call.
        if (!(game.webView instanceof PageView)) {
            game.webView = new PageView(game);
            game.webView.addJavascriptInterface(js2java, "js2java");
        }
        js2java.callJavaFunc(name, param);
    }

    /** the game's WebView, recording each java2js.callJsFunc(...) it is asked to run */
    class PageView extends WebView {
        PageView(MainActivity2 game) {
            super(game);
        }

        @Override
        public void loadUrl(String url) {
            // Every ')' is removed, including any inside an argument.
            page.add(url.replace("javascript:java2js.callJsFunc(", "").replace(")", ""));
            super.loadUrl(url);
        }
    }
}
