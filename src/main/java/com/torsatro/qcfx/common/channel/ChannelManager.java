/*
 * Keeps one process-wide manager and the channel it last loaded. init creates the instance lazily
 * under a lock and does not use its context. getInstance returns null until init has run.
 * loadChannel must then be called to read the manifest metadata and build the channel by
 * reflection.
 */
package com.torsatro.qcfx.common.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsatro.qcfx.common.utils.LogUtils;

/**
 * 按 AndroidManifest 的 meta-data "QCFX_CHANNEL"（渠道类的完整类名）创建渠道；
 * 未配置时没有渠道，即倾程官方模式。
 */
public class ChannelManager {
    public static final String CHANNEL_KEY = "QCFX_CHANNEL";
    private static ChannelManager instance;
    private Channel channel;

    public static synchronized ChannelManager init(Context context) {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public static ChannelManager getInstance() {
        return instance;
    }

    public Channel getChannel() {
        return channel;
    }

    public void loadChannel(Context context) {
        // Reset first, so an unconfigured or failed load never leaves a channel from an earlier
        // call in place.
        channel = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String className = metaData != null ? metaData.getString(CHANNEL_KEY) : null;
            if (!TextUtils.isEmpty(className)) {
                // The named class must implement Channel and have a public constructor taking a
                // Context; otherwise the exception is logged and the channel stays null.
                channel = (Channel) Class.forName(className).getConstructor(Context.class).newInstance(context);
            }
        } catch (Exception e) {
            LogUtils.e("渠道加载失败：" + e);
        }
    }
}
