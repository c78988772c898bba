/*
 * Resets the pay SDK's static state before each Robolectric test and builds an activity to run it
 * against. setUp clears the logger's init status and installs a fresh Logger. It points the logger
 * and both appenders at an executor that runs tasks on the calling thread. It also nulls the
 * cached preferences, upgrade controller and dispatcher, so the next test that uses them rebuilds
 * them. When a LogServer is given, what its start returns is saved as the logServer preference.
 */
package cn.uc.paysdk;

import android.app.Activity;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.dispatch.DispatcherManager;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.log.impl.FileAppender;
import cn.uc.paysdk.log.impl.NetworkAppender;
import cn.uc.paysdk.prefs.PrefStore;
import cn.uc.paysdk.stub.LogServer;
import cn.uc.paysdk.upgrade.UpgradeChecker;

import java.util.Map;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Fresh pay-SDK state for each test: the shell keeps its state in statics, which outlive a Robolectric test. */
public class PayTestSupport {
	/**
	 * Runs each task on the calling thread, so log writes and uploads are done before the call
	 * that queued them returns, and a test can assert right after.
	 */
	public static final Executor INLINE = new Executor() {
		@Override
		public void execute(Runnable r) {
			r.run();
		}
	};

	/** An activity with free storage, logging run inline and the log server stand-in set as the logServer preference. */
	public static Activity setUp(LogServer server) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Gives the files directory free space; LoggerTest later registers zero free blocks here
		// to drive its no-room case.
		ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 50000, 50000);
		ReflectionHelpers.<Map<?, ?>>getStaticField(Logger.class, "initStatus").clear();
		ReflectionHelpers.setStaticField(Logger.class, "instance", ReflectionHelpers.callConstructor(Logger.class));
		Logger.setLogExecutor(INLINE);
		ReflectionHelpers.setStaticField(FileAppender.class, "EXECUTOR", INLINE);
		ReflectionHelpers.setStaticField(NetworkAppender.class, "executor", INLINE);
		ReflectionHelpers.setStaticField(UpgradeChecker.class, "upgradeChecked", false);
		ReflectionHelpers.setStaticField(PrefStore.class, "prefs", null);
		ReflectionHelpers.setStaticField(SDKCore.class, "sUpgradeCtrl", null);
		ReflectionHelpers.setStaticField(DispatcherManager.class, "instance", null);
		CommonVars.SDK_VERSION = CommonVars.SDK_SHELL_VERSION;
		CommonVars.LOG_SERVER = "https://paycenter-log.example/psdk/logv3.htm";
		CommonVars.setContext(activity);
		if (server != null) {
			SharePreferenceCustom.saveUserdata(activity, SharePreferenceCustom.LOG_SERVER, server.start());
		}
		return activity;
	}
}
