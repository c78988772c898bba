// Stand-in for the OAID library com.github.gzu-liyujiang:Android_CN_OAID (not served by a registry reachable here).
// The OAID comes from a phone maker's identifier service; a device without one (as here) gets the error callback, as with the library.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        // Errors even on phones where the library would succeed.
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device: " + android.os.Build.MANUFACTURER));
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
