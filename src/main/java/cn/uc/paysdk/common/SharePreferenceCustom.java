/*
 * Stores and reads string values by key in one private SharedPreferences file named serviceMemory.
 * Both methods lock on the class, and reads turn a missing or empty value into an empty string, so
 * callers never get null.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePreferenceCustom {
    public static final String FIRST_TIME_USED = "firstTimeUsed";
    public static final String ONLINE_UPDATE_TIME = "onlineUpdateTime";
    public static final String SERVICE_MEM_FILE_NAME = "serviceMemory";
    public static final String LOG_SERVER = "logServer";

    public static synchronized void saveUserdata(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SERVICE_MEM_FILE_NAME, 0).edit();
        edit.putString(key, value);
        // commit writes synchronously, so a getUserdata call made right after this one sees the
        // value.
        edit.commit();
    }

    public static synchronized String getUserdata(Context context, String key) {
        String string = context.getSharedPreferences(SERVICE_MEM_FILE_NAME, 0).getString(key, "");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }
}
