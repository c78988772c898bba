// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell, not served by any registry): the process-wide application context.
package cn.gundam.sdk.shell;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context c) {
        context = c.getApplicationContext();
    }
}
