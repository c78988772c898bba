/*
 * Computes the lowercase hex MD5 digest of a string, returning an empty string for null or empty
 * input or when MD5 is unavailable.
 */
package com.torsatro.qcfx.sdk.test;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    public static String md5(String message)
    {
        String digestStr="";
        if(TextUtils.isEmpty(message))
        {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // across charsets.
            byte[] result = digest.digest(message.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result)
            {
                //转换为16进制
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // toHexString drops leading zeros (byte 0x0a gives "a"), so padding keeps each
                // byte two characters and the result 32 long.
                if (str.length() == 1)
                {
                    sb.append("0");
                }
                sb.append(str);
            }
            digestStr= sb.toString();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return digestStr;
    }
}
