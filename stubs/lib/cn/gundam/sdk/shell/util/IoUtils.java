// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): closes a stream, ignoring null and failures.
package cn.gundam.sdk.shell.util;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ignored) {
        }
    }
}
