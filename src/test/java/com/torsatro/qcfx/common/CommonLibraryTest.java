/*
 * Robolectric checks of the common library. They cover choosing a channel class from application
 * metadata, what the HTTP logging interceptor writes at each level, the encode helpers, JSON value
 * lookup with a missing-asset fallback, and which fields RoleInfoBean equality compares. Each test
 * builds its inputs on the Robolectric application. The channel test edits the shadow package info
 * between loadChannel calls, so every call sees the current metadata. The logging test ends its
 * OkHttp chain in a local interceptor that answers the request itself, so nothing reaches the
 * network.
 */
package com.torsatro.qcfx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.channel.ChannelManager;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.FileUtil;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.common.utils.logging.Level;
import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The Robolectric runner supplies working Bundle, Log, PackageManager and ShadowLog, which every
 * test here needs.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /** The channel named by the manifest setting; it keeps the base class's defaults. */
    public static class SettingChannel extends Channel {
        public SettingChannel(Context context) {
            super(context);
        }

        /**
         * Each abstract hook is empty, so any behavior the test sees, such as sdkLogOff finishing
         * through onLogout, comes from the base class.
         */
        @Override public void initChannel(String callbackUrl) { }
        @Override public void init(Activity a, HashMap<String, Object> cpInfo, ChannelCallBackListener l) { }
        @Override public void login(Activity a, HashMap<String, Object> params, ChannelCallBackListener l) { }
        @Override public void logout(Activity a, ChannelCallBackListener l) { }
        @Override public void reportRoleInfo(Activity a, String info, ChannelCallBackListener l) { }
        @Override public void pay(Activity a, String payInfo, ChannelCallBackListener l) { }
        @Override public void exit(Activity a, int keyCode, KeyEvent event, ChannelCallBackListener l) { }
        @Override public boolean isNeedUploadRealNameInfo() { return false; }
        /**
         * The fixed "setting" value is how the test proves that this class, and not some other
         * one, was instantiated from the metadata.
         */
        @Override public String getSdkPlatform(Context context) { return "setting"; }
    }

    @Test
    public void channelIsCreatedFromTheSettingAndNoneWithoutIt() {
        // The fresh application has no QCFX_CHANNEL entry, so the first loadChannel must leave
        // getChannel null.
        Application app = RuntimeEnvironment.getApplication();
        ChannelManager.init(app).loadChannel(app);
        assertNull(ChannelManager.getInstance().getChannel());

        Bundle metaData = new Bundle();
        // getName gives the binary name of the nested class, including the '$' separator, which is
        // the form a reflective class lookup accepts.
        metaData.putString("QCFX_CHANNEL", SettingChannel.class.getName());
        // Placing the bundle on the shadow's mutable package info makes it the metadata the next
        // init and loadChannel read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ChannelManager.init(app).loadChannel(app);
        Channel channel = ChannelManager.getInstance().getChannel();
        assertEquals("setting", channel.getSdkPlatform(app));

        // a channel without its own account cancel completes it through onLogout
        final boolean[] loggedOut = {false};
        channel.sdkLogOff(null, "", new ChannelCallBackListener() {
            @Override public void onInitResult(boolean isSuccess, String message) { }
            @Override public void onLoginResult(LoginResult loginResult) { }
            @Override public void onLogout() { loggedOut[0] = true; }
            @Override public void onExit() { }
            @Override public void onPayResult(PayResult payResult) { }
            @Override public void onReportRoleInfo(boolean isSuccess, String message) { }
        });
        // The assertion comes straight after sdkLogOff, so the base class must call onLogout
        // synchronously.
        assertTrue(loggedOut[0]);

        // The same Bundle instance is already installed in the package info, so changing its entry
        // is enough for the next load to see the new name.
        metaData.putString("QCFX_CHANNEL", "com.example.NoSuchChannel");
        ChannelManager.init(app).loadChannel(app);
        // A class name that cannot be loaded must leave the channel null and must not throw, or
        // the test fails here.
        assertNull(ChannelManager.getInstance().getChannel());
    }

    /**
     * Clears earlier logs, then sends one POST through the given interceptor and returns only the
     * entries logged under the QCFX_HTTP tag.
     */
    private static List<ShadowLog.LogItem> call(LoggingInterceptor logging) throws Exception {
        ShadowLog.clear();
        // The logging interceptor is added first, so it sees the request before the local
        // answering interceptor and the response after it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).addInterceptor(chain ->
                new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .header("X-Answer", "yes")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":200}")).build()).build();
        Request request = new Request.Builder().url("https://sdk-game.localhost/init")
                .post(RequestBody.create(MediaType.get("text/plain"), "app_id=1")).build();
        // The body is read after logging, so the assertion also proves that logging at BODY level
        // leaves the response body readable.
        try (Response response = client.newCall(request).execute()) {
            assertEquals("{\"code\":200}", response.body().string());
        }
        return ShadowLog.getLogsForTag("QCFX_HTTP");
    }

    @Test
    public void loggingInterceptorLogsPerLevelWhenLoggable() throws Exception {
        // The one builder is reused throughout the test, and each build() takes the builder's
        // settings at that moment; log(Log.INFO) sets the priority the entries carry.
        LoggingInterceptor.Builder builder = new LoggingInterceptor.Builder().log(Log.INFO)
                .request("QCFX_HTTP").response("QCFX_HTTP");
        // Logging switched off produces no entries at all, even at the most verbose level.
        assertTrue(call(builder.loggable(false).level(Level.BODY).build()).isEmpty());

        // At BASIC level the output is exactly two entries, a request line and a status line, with
        // no headers.
        List<ShadowLog.LogItem> logs = call(builder.loggable(true).level(Level.BASIC).build());
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("--> POST https://sdk-game.localhost/init", logs.get(0).msg);
        assertTrue(logs.get(1).msg.startsWith("<-- 200 OK https://sdk-game.localhost/init"));
        assertFalse(logs.get(1).msg.contains("X-Answer"));

        // loggable(true) is still set from the previous build, so only the level changes here;
        // BODY adds the request body, the response headers and the response body.
        logs = call(builder.level(Level.BODY).build());
        assertTrue(logs.get(0).msg.endsWith("app_id=1"));
        assertTrue(logs.get(1).msg.contains("X-Answer: yes"));
        assertTrue(logs.get(1).msg.endsWith("{\"code\":200}"));
    }

    @Test
    public void encodeUtilsDigests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // md5 returns the digest as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncodeUtils.md5("abc"));
        // The encoded form has no trailing line break, so it compares equal to the plain padded
        // Base64 text.
        assertEquals("aGVsbG8=", new String(EncodeUtils.base64Encode("hello".getBytes()), "UTF-8"));
        assertEquals("hello", new String(EncodeUtils.base64Decode("aGVsbG8="), "UTF-8"));

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app is given a single signature built from the hex text "0102", and the expected
        // digest is fixed for exactly that signature.
        info.signatures = new Signature[]{new Signature("0102")};
        assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", EncodeUtils.getMD5Sing(app));
    }

    @Test
    public void gsonUtilsReadsNumbersAndStringsAndMissingAssetIsEmpty() {
        // what RechargeCallback hands over: the order data written back by Gson, where 2 becomes 2.0
        String data = new Gson().toJson(new Gson().fromJson("{\"recharge_type\":2,\"price\":6.5,\"name\":\"gem\"}", Object.class));
        // getValue turns the whole-number double back into "2", yet keeps a real fraction such as
        // "6.5".
        assertEquals("2", GsonUtils.getValue(data, "recharge_type"));
        assertEquals("6.5", GsonUtils.getValue(data, "price"));
        assertEquals("gem", GsonUtils.getValue(data, "name"));
        assertNull(GsonUtils.getValue(data, "missing"));

        // A missing asset yields an empty string instead of an exception.
        assertEquals("", FileUtil.readAssetsFile(RuntimeEnvironment.getApplication(), "no_such_file.json"));
    }

    @Test
    public void roleInfoEqualityIgnoresOnlyRequestTimeAndSign() {
        // The argument before the last is the request time and the last is the sign; the other
        // fourteen arguments are the role data that equality compares.
        RoleInfoBean first = new RoleInfoBean("1", "s1", "server", "r1", "role", "10", "1", "2", "party", "1", "300",
                "1", "1", "1000", RoleInfoBean.UploadType.UPGRADE, "sign1");
        RoleInfoBean copy = new RoleInfoBean();
        copy.set(first);
        RoleInfoBean resent = new RoleInfoBean("1", "s1", "server", "r1", "role", "10", "1", "2", "party", "1", "300",
                "1", "1", "2000", RoleInfoBean.UploadType.UPGRADE, "sign2");
        RoleInfoBean levelUp = new RoleInfoBean("1", "s1", "server", "r1", "role", "11", "1", "2", "party", "1", "300",
                "1", "1", "2000", RoleInfoBean.UploadType.UPGRADE, "sign2");
        RoleInfoBean otherType = new RoleInfoBean("1", "s1", "server", "r1", "role", "10", "1", "2", "party", "1", "300",
                "1", "1", "1000", RoleInfoBean.UploadType.JOIN_SERVER, "sign1");
        assertEquals(first, copy);
        // resent differs from first only in request time and sign, yet it is equal and has the
        // same hash, so a resent report counts as a duplicate.
        assertEquals(first, resent);
        assertEquals(first.hashCode(), resent.hashCode());
        // A different level, or a different upload type, is enough to make two beans unequal.
        assertFalse(first.equals(levelUp));
        assertFalse(first.equals(otherType));
        assertFalse(first.equals(null));
    }
}
