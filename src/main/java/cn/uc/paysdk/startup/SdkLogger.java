/*
 * Thin facade over Logger that passes the method argument first and the fixed shell tag second.
 * The errorCode overloads of debug and warn ignore the code. Both error overloads also attach
 * CommonVars.GAME_ID, and only the errorCode overload forwards the code.
 */
package cn.uc.paysdk.startup;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

public class SdkLogger {
    private static final String TAG = "sdk_shell";

    public static void debug(String method, int errorCode,String msg) {
        Logger.d(method, TAG, msg);
    }

    public static void debug(String method,String msg) {
        Logger.d(method, TAG, msg);
    }

    public static void info(String method, String msg) {
        Logger.i(method, TAG, msg);
    }

    public static void warn(String method, int errorCode, String msg) {
        Logger.w(method, TAG, msg);
    }

    public static void warn(String method,String msg) {
        Logger.w(method, TAG, msg);
    }

    public static void error(String method, int errorCode, String msg) {
        Logger.e(method, TAG, errorCode, msg, CommonVars.GAME_ID);
    }
    public static void error(String method, String msg) {
        Logger.e(method, TAG,msg, CommonVars.GAME_ID);
    }
}
