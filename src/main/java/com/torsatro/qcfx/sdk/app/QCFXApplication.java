/*
 * Runs once at process start to prime the shared SdkCore singleton: it stores the application
 * context, loads configs, logs a banner, loads the channel and domains, then initializes
 * PrefsStorage.
 */
package com.torsatro.qcfx.sdk.app;

import android.app.Application;
import android.util.Log;

import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.util.PrefsStorage;

public class QCFXApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.getInstance().appContext = this;
        SdkCore.getInstance().loadConfigs();
        Log.d("QCFX_LOG","------------------------------------------------------------------------------");
        Log.d("QCFX_LOG","当前SDK版本：1.0.7_20240523");
        Log.d("QCFX_LOG","------------------------------------------------------------------------------");
        SdkCore.getInstance().loadChannel(this);
        SdkCore.getInstance().loadDomains();
        // PrefsStorage is set up last, so every SdkCore load call above runs before it is
        // initialized.
        PrefsStorage.init(this);
    }
}
