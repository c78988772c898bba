package cn.uc.gamesdk;

import android.app.Application;
import android.content.Context;

import cn.gundam.sdk.shell.AppContext;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.upload.LogCollectServer;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test setup: Robolectric keeps statics between tests, so each test starts with no loaded SDK core. */
public final class ShellTestSupport {

    /**
     * Reflection clears the fields named sdk and receivers, so no core or receiver carries over
     * from an earlier test.
     */
    public static void resetSdk() throws Exception {
        set(UCGameSdk.defaultSdk(), "sdk", null);
        ((List<?>) field(UCGameSdk.class, "receivers").get(UCGameSdk.defaultSdk())).clear();
        set(SdkLoader.getInstance(), "sdk", null);
    }

    /** Starts the log-collect stand-in and points the shell's log setting at it. */
    public static LogCollectServer startLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        LogCollectServer server = new LogCollectServer().start();
        app.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE).edit()
                .putString("cn.uc.gamesdk.log_server", server.url()).commit();
        return server;
    }

    /** Waits for the upload whose data has the given action or class name. */
    public static JSONObject awaitUpload(LogCollectServer server, String value) throws Exception {
        // Reads uploads until take() returns null, skipping any whose data lacks the quoted value.
        // For example, "logout" matches "action":"logout".
        for (JSONObject r; (r = server.take()) != null; ) {
            if (r.getString("data").contains("\"" + value + "\"")) {
                return r;
            }
        }
        throw new AssertionError("no upload with " + value);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // The field is looked up on the runtime class only, not its superclasses.
        field(target.getClass(), name).set(target, value);
    }
}
