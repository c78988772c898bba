/*
 * Checks runtime permissions and treats every permission as granted below Android M. The varargs
 * isGranted stops at the first denied permission, while getNotGranted collects each denied one.
 */
package com.torsatro.qcfx.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("All")
public class PermissionUtils {

    /**
     * With no permissions given the loop is skipped and true is returned.
     */
    public static boolean isGranted(final Context context, final String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(final Context context, final String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static String[] getNotGranted(final Context context, final String... permissions) {
        List<String> notGrantPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!isGranted(context, permission)) {
                    notGrantPermission.add(permission);
                }
            }
        }
        return notGrantPermission.toArray(new String[]{});
    }
}
