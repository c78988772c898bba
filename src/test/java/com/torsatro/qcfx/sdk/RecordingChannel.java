/*
 * A Channel for tests that appends a fixed label to a list owned by the caller each time the SDK
 * calls one of its hooks. Tests can therefore assert which calls were forwarded and in what order.
 * Some tests pass their listener event list so that channel calls and game callbacks interleave in
 * a single record. Others pass a list of their own to see only channel calls. Only pay adds its
 * argument to the label, and every lifecycle hook is recorded under its method name.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;

import java.util.HashMap;
import java.util.List;

/** A channel for the tests that records what the SDK hands it. */
public class RecordingChannel extends Channel {
    /**
     * The list is held and never copied, so the test reads the entries directly, in the order the
     * calls arrived.
     */
    public final List<String> calls;
    /**
     * Null by default, meaning no splash image; a test sets a drawable name to make the SDK show a
     * splash before init.
     */
    public String splash;

    public RecordingChannel(Context context, List<String> calls) {
        super(context);
        this.calls = calls;
    }

    public void initChannel(String callbackUrl) { calls.add("initChannel"); }
    public void init(Activity activity, HashMap<String, Object> cpInfo, ChannelCallBackListener listener) { calls.add("channel init"); }
    public void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener) { calls.add("channel login"); }
    public void logout(Activity activity, ChannelCallBackListener listener) { calls.add("channel logout"); }
    public void reportRoleInfo(Activity activity, String info, ChannelCallBackListener listener) { calls.add("channel role"); }
    /**
     * The pay data is appended, so a test can match the "channel pay " prefix without knowing the
     * exact payload.
     */
    public void pay(Activity activity, String payInfo, ChannelCallBackListener listener) { calls.add("channel pay " + payInfo); }
    public void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener listener) { calls.add("channel exit"); }
    public boolean isNeedUploadRealNameInfo() { return false; }
    public String getSdkPlatform(Context context) { return "test"; }
    public String getSplashDrawable() { return splash; }
    /**
     * Always false, which the SDK passes through when a channel is set instead of answering
     * itself.
     */
    public boolean sdkIsLogOff(Activity activity) { return false; }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
    public void onCreate(Activity activity, Bundle savedInstanceState) { calls.add("onCreate"); }
    public void onDestroy(Activity activity) { calls.add("onDestroy"); }
    public void onNewIntent(Activity activity, Intent intent) { calls.add("onNewIntent"); }
    public void onPause(Activity activity) { calls.add("onPause"); }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult"); }
    public void onRestart(Activity activity) { calls.add("onRestart"); }
    public void onResume(Activity activity) { calls.add("onResume"); }
    public void onStart(Activity activity) { calls.add("onStart"); }
    public void onStop(Activity activity) { calls.add("onStop"); }
}
