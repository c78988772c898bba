// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): a snapshot of the shell's state for load-failure messages.
package cn.gundam.sdk.shell.util;

import android.content.Context;

import cn.gundam.sdk.shell.AppContext;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShellUtil {
    public static Map<String, String> snapshot() {
        Map<String, String> state = new LinkedHashMap<>();
        state.put("loader", String.valueOf(ShellUtil.class.getClassLoader()));
        Context c = AppContext.get();
        if (c != null) {
            state.put("data", Arrays.toString(c.getFilesDir().getParentFile().list()));
        }
        return state;
    }

    public static String describe(Map<String, String> state) {
        return String.valueOf(state);
    }
}
