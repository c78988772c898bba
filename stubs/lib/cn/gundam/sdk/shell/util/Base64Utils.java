// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): standard Base64 without line breaks.
package cn.gundam.sdk.shell.util;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
