/*
 * Service that cannot be bound, since onBind returns null; it can only be run through
 * startService.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 初始化成功后启动、退出时停止的 SDK 服务
 */
public class SDKService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
