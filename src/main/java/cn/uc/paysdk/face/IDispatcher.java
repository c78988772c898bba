/*
 * Single entry point every loaded module must provide, because DispatcherManager casts each module
 * object to it.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * 核心模块的命令入口
 */
public interface IDispatcher {
	Object invoke(Commands command, Bundle params, Activity activity, SDKCallbackListener listener);
}
