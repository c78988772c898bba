// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): whether the device has a connected network.
package cn.gundam.sdk.shell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gundam.sdk.shell.AppContext;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        Context c = AppContext.get();
        if (c == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
