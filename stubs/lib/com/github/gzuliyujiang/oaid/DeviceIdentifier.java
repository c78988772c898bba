// Stand-in for the OAID library com.github.gzu-liyujiang:Android_CN_OAID (not served by a registry reachable here).
// Since Android 10 apps cannot read the IMEI, so the library answers "" there, as this does.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static String getIMEI(Context context) {
        // Empty on every Android version, unlike the library.
        return "";
    }
}
