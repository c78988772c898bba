/*
 * Stores the logging limits and the debug switch in a private SharedPreferences file named
 * "logconfig", with a compiled-in default for each value. No value is cached: every getter opens
 * the same preferences store and reads one key, so a value written by a setter is seen by the next
 * getter call on any LogConfig built over the same context. Each setter writes one key and commits
 * it before returning. isDebug is the one getter with extra logic, because a process-wide flag
 * overrides whatever is stored.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.shell.BuildConfig;

public class LogConfig {
	/**
	 * 默认最大日志文件存储天数，单位：天
	 */
	public static final int DEFAULT_MAX_STORAGE_DAYS = 3;
	/**
	 * 默认最大日志文件存储数量
	 */
	public static final int DEFAULT_MAX_LOG_FILE_NUMBER = 100;
	/**
	 * 默认最大日志文件大小
	 */
	public static final int DEFAULT_MAX_LOG_FILE_SIZE = 2048;
	/**
	 * 默认行为日志文件最大条数
	 */
	public static final int DEFAULT_MAX_ACTION_LOG_COUNT = 0;

	/**
	 * 默认日志上传级别
	 */
	public static final int DEFAULT_UPLOAD_LEVEL = 3;

	/**
	 * 默认内部存储空间限制
	 */
	public static final int DEFAULT_INTERNAL_STORAGE_LIMIT = 1024 * 1024;

	/**
	 * 默认外部存储空间限制
	 */
	public static final int DEFAULT_EXTERNAL_STORAGE_LIMIT = 1024 * 1024;

	/**
	 * Fallback for isDebug when no debug value has been stored; it is fixed at build time.
	 */
	public static final boolean DEBUG_MODE = BuildConfig.DEBUG_MODE;

	/**
	 * Every getter and setter opens this one file, so renaming it would make all stored values
	 * unreadable and send every getter back to its default.
	 */
	private final static String PREFS_NAME = "logconfig";

	/**
	 * Each getter and setter pair shares one key; if the name in a pair drifts, the getter
	 * silently returns its default.
	 */
	private final static String KEY_IS_DEBUG = "isDebug";
	private final static String KEY_INTERNAL_STORAGE_LIMIT = "internalStorageLimit";
	private final static String KEY_EXTERNAL_STORAGE_LIMIT = "externalStorageLimit";
	private final static String KEY_UPLOAD_LEVEL = "uploadLevel";
	private final static String KEY_MAX_LOG_FILE_SIZE = "maxLogFileSize";
	private final static String KEY_MAX_ACTION_LOG_COUNT = "maxLogCountOfActionLogFile";
	private final static String KEY_MAX_STORAGE_DAYS = "maxStorageDays";
	private final static String KEY_MAX_LOG_FILE_NUMBER = "maxLogFileNumber";

	/**
	 * Used only to open the preferences file, and held for the lifetime of this object.
	 */
	private final Context context;

	public LogConfig(Context context) {
		this.context = context;
	}

	/**
	 * When the key is absent, this returns DEFAULT_EXTERNAL_STORAGE_LIMIT, which is 1024 * 1024 =
	 * 1048576.
	 */
	public int getExternalStorageLimit() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_EXTERNAL_STORAGE_LIMIT, DEFAULT_EXTERNAL_STORAGE_LIMIT);
	}

	public int getInternalStorageLimit() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_INTERNAL_STORAGE_LIMIT, DEFAULT_INTERNAL_STORAGE_LIMIT);
	}

	/**
	 * With no stored value, this returns 0, which LogPipelineFactory passes straight into
	 * ActionCountRolloverPolicy.
	 */
	public int getMaxActionLogCount() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_MAX_ACTION_LOG_COUNT, DEFAULT_MAX_ACTION_LOG_COUNT);
	}

	public int getMaxLogFileNumber() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_MAX_LOG_FILE_NUMBER, DEFAULT_MAX_LOG_FILE_NUMBER);
	}

	/**
	 * With no stored value, this returns 2048, which LogPipelineFactory passes into
	 * SizeRolloverPolicy.
	 */
	public int getMaxLogFileSize() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_MAX_LOG_FILE_SIZE, DEFAULT_MAX_LOG_FILE_SIZE);
	}

	public int getMaxStorageDays() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_MAX_STORAGE_DAYS, DEFAULT_MAX_STORAGE_DAYS);
	}

	public int getUploadLevel() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_UPLOAD_LEVEL, DEFAULT_UPLOAD_LEVEL);
	}

	/**
	 * The result is decided in three steps. First, CommonVars.debugMode wins outright. Next comes
	 * any stored value. Last comes DEBUG_MODE. For example, after setDebug(false), this still
	 * returns true while CommonVars.debugMode is true.
	 */
	public boolean isDebug() {
		if (CommonVars.debugMode)
			return true;

		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_IS_DEBUG, DEBUG_MODE);
	}

	public void setDebug(boolean debugMode) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_IS_DEBUG, debugMode);
		// commit writes synchronously and returns whether the write succeeded. That result is not
		// checked, so after a failed write the getter keeps returning the previous value or the
		// default.
		editor.commit();
	}

	/**
	 * Values are stored without any range check, so zero or negative numbers are kept and returned
	 * unchanged by the matching getter.
	 */
	public void setExternalStorageLimit(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_EXTERNAL_STORAGE_LIMIT, value);
		editor.commit();
	}

	public void setInternalStorageLimit(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_INTERNAL_STORAGE_LIMIT, value);
		editor.commit();
	}

	public void setMaxActionLogCount(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_ACTION_LOG_COUNT, value);
		editor.commit();
	}

	public void setMaxLogFileNumber(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_LOG_FILE_NUMBER, value);
		editor.commit();
	}

	public void setMaxLogFileSize(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_LOG_FILE_SIZE, value);
		editor.commit();
	}

	public void setMaxStorageDays(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_STORAGE_DAYS, value);
		editor.commit();
	}

	public void setUploadLevel(int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_UPLOAD_LEVEL, value);
		editor.commit();
	}
}
