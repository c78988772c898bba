// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): device identifiers for the shell's analysis logs
// (IMEI, MAC and IMSI are not read, as in the pay-SDK's DeviceInfoUtil).
package cn.gundam.sdk.shell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.gundam.sdk.shell.AppContext;

import java.util.UUID;

public class PhoneInfoUtil {
    public static String getIMEI() {
        return "";
    }

    public static String getMAC() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getInstallId() {
        SharedPreferences prefs = AppContext.get().getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE);
        String id = prefs.getString("cn.uc.gamesdk.installid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("cn.uc.gamesdk.installid", id).apply();
        }
        return id;
    }
}
