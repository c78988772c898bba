/*
 * Wraps one private SharedPreferences file named "QCFX" for storing strings and booleans. init
 * must run before any save, get or remove call, because prefs and editor are static and only set
 * there.
 */
package com.torsatro.qcfx.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

//数据存储
public class PrefsStorage {
    public static SharedPreferences prefs;
    // 使用单例
    public static PrefsStorage instance;
    /**
     * A single editor is reused for every write, and each write commits at once.
     */
    public static SharedPreferences.Editor editor;

    // 初始化
    public static void init(Context context) {
        // Only the first call opens the file, so later calls with another Context change nothing.
        if (instance == null) {
            synchronized (PrefsStorage.class) {
                if (instance == null) {
                    instance = new PrefsStorage();
                    prefs = context.getSharedPreferences("QCFX", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                }
            }
        }
    }

    // 保存字符
    public void saveString(String key, String string) {
        editor.putString(key, string).commit();
    }

    // 保存布尔值
    public void saveBoolean(String key, boolean boo) {
        editor.putBoolean(key, boo).commit();
    }

    //获取布尔值
    public boolean getBoolean(String key) {
        // A key that is not stored reads as false.
        return prefs.getBoolean(key, false);
    }

    //删除
    public void remove(String key) {
        editor.remove(key).commit();
    }

    // 根据key获取指定的值
    public String getString(String key) {
        // A key that is not stored reads as null.
        return prefs.getString(key, null);
    }
}
