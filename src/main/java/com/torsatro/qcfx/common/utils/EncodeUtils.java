/*
 * Helpers that give an MD5 as lowercase hex, either of the app's signing certificate or of UTF-8
 * text, and that encode and decode Base64 without line breaks.
 */
package com.torsatro.qcfx.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

    /**
     * 应用签名证书的 MD5（小写十六进制），取不到签名时返回 ""
     */
    @SuppressWarnings("deprecation")
    public static String getMD5Sing(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // When several signatures are present, only the first is hashed.
            return md5(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("获取签名失败：" + e);
            return "";
        }
    }

    public static String md5(String text) {
        // text must be non-null. It is encoded as UTF-8 before hashing, so the same string gives
        // the same digest on any device.
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking turns the byte into an int from 0 to 255, so each byte prints as exactly
                // two hex digits: -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the Java platform, so this branch
            // should not occur. It surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] base64Decode(String input) {
        // NO_WRAP means no line breaks are written or expected. Malformed input makes
        // Base64.decode throw IllegalArgumentException.
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static byte[] base64Encode(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }
}
