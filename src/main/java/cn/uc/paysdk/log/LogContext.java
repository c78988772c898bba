/*
 * Holds the shared logging environment in a single process-wide instance. It keeps the LogConfig,
 * a host-supplied DeviceInfoProvider that gives the Context and device and user identifiers, and
 * the name of the log folder. It also exposes a shared encoder and two single-thread executors as
 * constants. Callers must set the provider and the config before using this context, because
 * getInternalLogPath uses the provider's Context and LogPipelineFactory reads the config.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.log.impl.DefaultLogEncoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogContext {
	/**
	 * One encoder instance is shared by every appender that LogPipelineFactory creates.
	 */
	public static final LogEncryptor M9_LOG_ENCODER = new DefaultLogEncoder();

	/**
	 * Each executor has a single thread, so tasks on it run one at a time in submission order, and
	 * network work never waits behind file work.
	 */
	public static final Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();

	public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();

	public static boolean sIsUploadSuccess = false;

	public static final String SHELL_LOGS_FOLDER_NAME = "shell_logs";

	private DeviceInfoProvider systemProxy;

	private LogConfig config;

	private String logFolderName = SHELL_LOGS_FOLDER_NAME;

	private LogContext() {
	}

	/**
	 * The holder class creates the instance on the first call, and JVM class initialisation makes
	 * that creation happen once even when several threads call at the same time.
	 */
	public static final LogContext getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * This is null until setLogConfig has been called.
	 */
	public LogConfig getConfig() {
		return config;
	}

	public String getExternalLogPath() {
		return null;
	}

	/**
	 * Builds the path from the app's files directory, the separator and the folder name, giving
	 * <filesDir>/shell_logs by default. It needs setSystemProxy to have been called first. It
	 * returns null when the files directory is null.
	 */
	public String getInternalLogPath() {
		File file = systemProxy.getContext().getFilesDir();
		if (null == file) {
			return null;
		}
		return file.getAbsolutePath() + File.separator + logFolderName;
	}

	public DeviceInfoProvider getSystemProxy() {
		return systemProxy;
	}

	public void setLogConfig(LogConfig config) {
		this.config = config;
	}

	/**
	 * A null or empty name is ignored, and the previous folder name stays in use.
	 */
	public void setLogFolderName(String folderName) {
		if (TextUtils.isEmpty(folderName))
			return;
		this.logFolderName = folderName;
	}

	public void setSystemProxy(DeviceInfoProvider proxy) {
		systemProxy = proxy;
	}

	private static class InstanceHolder {
		private static final LogContext INSTANCE = new LogContext();
	}

	public interface DeviceInfoProvider {
		public long getExternalStorageAvailableSize();

		public long getInternalStorageAvailableSize();

		public Context getContext();

		public String getModel();

		public String getOsName();

		public String getOsVersion();

		public String getUserId();

		public String getUcid();

		public String getUtdid();

		public String getGameId();

		public String getGameBizId();

		public String getChannelId();

		public String getSdkVersion();

		public String getGameSdkVersion();

		public String getImei();

		public String getNetworkType();

		public String getImsi();

		public String getSimIccid();

		public String getSimOperator();

		public String getMac();

		public String getPhoneNumber();

		public String getGameSdkCi();

	}
}
