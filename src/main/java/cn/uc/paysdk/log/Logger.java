/*
 * Accepts log calls from anywhere through static methods, turns each into a type and level pair,
 * and writes it as a LogRecord through the shared instance. Most calls go to submit, which queues
 * writeRecord on a single-thread executor; f goes to submitIfValid and writes on the caller's
 * thread. writeRecord buffers records in pendingRecords until the flush task queued by startLogger
 * dispatches them and sets initialized. After that, each record goes straight to dispatchRecord,
 * which pairs a writer from LogPipelineFactory with the level's formatter from LogHandlerRegistry.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.impl.FileAgeFilter;
import cn.uc.paysdk.log.impl.FileDateFilter;
import cn.uc.paysdk.log.impl.FileUploader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger {
	public static final String JAVA_TAG = "JAVA";
	public static final String JNI_TAG = "JNI";
	public static final String TAG_FOR_PREFERENTIAL = "TAG_FOR_PREFERENTIAL";
	/**
	 * Sent as the string "-1" in the errorCode field when a call has no code.
	 */
	private static final int NO_ERROR_CODE = -1;

	/**
	 * Every static method routes through this object. setInstance can swap it, and the buffered
	 * records and initialized flag belong to whichever instance is current.
	 */
	private static Logger instance = new Logger();
	/**
	 * Maps a folder name to whether startLogger finished for it without throwing; a false entry
	 * lets a later init retry.
	 */
	private static final Map<String, Boolean> initStatus = new ConcurrentHashMap<String, Boolean>();

	private final LogContext logContext;

	private final LogHandlerRegistry handlerRegistry;

	private final LogPipelineFactory pipelineFactory;

	private static final String SUCCESS = "success";

	private static final String FAIL = "fail";

	private static final String ERROR = "error";

	private static final String END = "end";

	private static final String MARK = "mark";

	/**
	 * One worker thread, so queued records are written in the order submit was called, and after
	 * any flush task queued ahead of them.
	 */
	private static Executor logExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Guarded by this Logger's monitor: writeRecord is synchronized, and the flush task locks
	 * Logger.this.
	 */
	private List<LogRecord> pendingRecords;
	boolean initialized;
	/**
	 * Codes from "init" error marks, each followed by '|', waiting for the closing end or success
	 * mark.
	 */
	private String pendingErrorCodes;

	protected Logger() {
		pendingRecords = new ArrayList<LogRecord>();
		pendingErrorCodes = "";
		logContext = LogContext.getInstance();
		handlerRegistry = new LogHandlerRegistry();
		pipelineFactory = new LogPipelineFactory();
	}

	/**
	 * The action goes into the errorCode slot and extraMsg into innerMsg; this is how writeRecord
	 * recognises marks for the action "init".
	 */
	static void logMark(String status, String action, String extraMsg, long duration, String gameId) {
		instance.submit(5, 3, MARK, "", action, extraMsg, null, true, status, duration, gameId);
	}

	static void logMarkSimple(String status, String action, String extraMsg, String gameId) {
		logMark(status, action, extraMsg, 0, gameId);
	}

	public static void logAction(String action, String message, String innerMsg, String detail, boolean success, String gameId) {
		// Type 5 at level 2. The action becomes tagName and the message becomes tag.
		instance.submitSimple(5, 2, action, message, NO_ERROR_CODE + "", innerMsg, detail, success, gameId);
	}

	public static void logActionSimple(String action, String message, String innerMsg, boolean success, String gameId) {
		instance.submitSimple(5, 2, action, message, NO_ERROR_CODE + "", innerMsg, null, success, gameId);
	}

	/**
	 * Type 7 at level 5, so the record is formatted by the handler registered for level 5.
	 */
	public static void logTimed(String action, long duration, String innerMsg, boolean success, String gameId) {
		instance.submit(7, 5, action, "", NO_ERROR_CODE + "", innerMsg, null, success, "", duration, gameId);
	}

	/**
	 * Level 1 calls with an empty innerMsg are dropped in submit before anything is queued.
	 */
	public static void d(String tag, String message, String innerMsg) {
		instance.submitSimple(1, 1, tag, message, NO_ERROR_CODE + "", innerMsg, null, false, CommonVars.GAME_ID);
	}

	public static void e(String tag, String message, int errorCode, String innerMsg, String gameId) {
		e(tag, message, errorCode, innerMsg, false, gameId);
	}

	/**
	 * Type 4 at level 1, with the int code converted to text.
	 */
	public static void e(String tag, String message, int errorCode, String innerMsg, boolean success, String gameId) {
		instance.submitSimple(4, 1, tag, message, errorCode + "", innerMsg, null, success, gameId);
	}

	public static void e(String tag, String message, String innerMsg, String gameId) {
		e(tag, message, NO_ERROR_CODE, innerMsg, false, gameId);
	}

	/**
	 * Runs writeRecord on the calling thread through submitIfValid, and its level 4 record is
	 * written with appendSecondary.
	 */
	public static void f(String tag, String message, String innerMsg, boolean success, String gameId) {
		instance.submitIfValid(6, 4, tag, message, NO_ERROR_CODE + "", innerMsg, null, success, "", 0, gameId);
	}

	public static LogContext getContext() {
		return instance.logContext;
	}

	/**
	 * Returns "" when the preference is absent or empty, never null.
	 */
	public synchronized static String getSdkCI(Context context) {
		String ci = context.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE).getString("cn.uc.gamesdk.ci", "");
		if (TextUtils.isEmpty(ci))
			return "";

		return ci;
	}

	public static void i(String tag, String message, String innerMsg) {
		instance.submitSimple(2, 1, tag, message, NO_ERROR_CODE + "", innerMsg, null, false, CommonVars.GAME_ID);
	}

	/**
	 * A folder already started returns at once. One whose earlier start threw is removed and
	 * started again, and a throw here stores false for it.
	 */
	public static void init(String folderName) {
		try {
			if (initStatus.containsKey(folderName)) {
				if (initStatus.get(folderName)) {
					return;
				} else {
					initStatus.remove(folderName);
				}
			}

			instance.startLogger(folderName);
			initStatus.put(folderName, true);
		} catch (Throwable e) {
			e.printStackTrace();
			initStatus.put(folderName, false);
		}
	}

	/**
	 * For the action "init", this closing mark is written as a fail that carries the collected
	 * error codes.
	 */
	public static void markEnd(String action, long duration, String gameId) {
		logMark(END, action, null, duration, gameId);
	}

	public static void markError(String action, String errorCode, String gameId) {
		logMarkSimple(ERROR, action, errorCode, gameId);
	}

	public static void markFail(String action, String errorCode, long duration, String gameId) {
		logMark(FAIL, action, errorCode, duration, gameId);
	}

	public static void markFail(String action, String errorCode, String gameId) {
		logMarkSimple(FAIL, action, errorCode, gameId);
	}

	public static void markSuccess(String action, long duration, String gameId) {
		logMark(SUCCESS, action, null, duration, gameId);
	}

	public static void markSuccess(String action, String gameId) {
		logMarkSimple(SUCCESS, action, null, gameId);
	}

	public static void markSuccess(String action, String errorCode, String gameId) {
		logMarkSimple(SUCCESS, action, errorCode, gameId);
	}

	public static void setInstance(Logger logger) {
		instance = logger;
	}

	/**
	 * Affects only work queued after the call; tasks already on the old executor still run there.
	 */
	public static void setLogExecutor(Executor executor) {
		logExecutor = executor;
	}

	/**
	 * Type 3 at level 1. The gameId always comes from CommonVars.GAME_ID.
	 */
	public static void w(String tag, String message, int errorCode, String innerMsg) {
		instance.submitSimple(3, 1, tag, message, errorCode + "", innerMsg, null, false, CommonVars.GAME_ID);
	}

	public static void w(String tag, String message, String innerMsg) {
		w(tag, message, NO_ERROR_CODE, innerMsg);
	}

	void submitSimple(final int type, final int level, final String tagName, final String tag, final String errorCode, final String innerMsg, final String detail,
			final boolean success, final String gameId) {
		submit(type, level, tagName, tag, errorCode, innerMsg, detail, success, "", 0, gameId);
	}

	/**
	 * The arguments are captured as finals, so the queued task writes the values seen at call
	 * time.
	 */
	protected void submit(final int type, final int level, final String tagName, final String tag, final String errorCode, final String innerMsg, final String detail,
			final boolean success, final String status, final long duration, final String gameId) {
		if (level == 1) {
			if (TextUtils.isEmpty(innerMsg))
				return;
		}
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				writeRecord(type, level, tagName, tag, errorCode, innerMsg, detail, success, status, duration, gameId);
			}
		});
	}

	/**
	 * A record with no writer, or with no formatter for its level, is dropped without notice.
	 */
	void dispatchRecord(LogRecord record) {
		LogAppender writer = pipelineFactory.createWriter(logContext, record);
		if (writer == null) {
			return;
		}
		LogFormatter handler = handlerRegistry.getHandler(record.getLevel());
		if (handler == null) {
			return;
		}
		writer.setFormatter(handler);
		if (record.getLevel() == 4) {
			writer.appendSecondary(logContext, record);
		} else {
			writer.append(logContext, record);
		}
	}

	/**
	 * Order matters here. The config must be set before its storage-day limit is read for the
	 * delete filter, and the uploader must be set before deleteAndUploadLogFiles uploads.
	 */
	protected void startLogger(String folderName) {
		pendingErrorCodes = "";
		CommonVars.GAME_SDK_CI = getSdkCI(CommonVars.context);
		logContext.setSystemProxy(new DefaultDeviceInfoProvider());
		logContext.setLogFolderName(folderName);
		LogConfig config = new LogConfig(CommonVars.context);
		logContext.setLogConfig(config);
		LogFileManager.setUploader(new FileUploader(true));
		Date currentDate = new Date();
		LogFileManager.deleteAndUploadLogFiles(logContext, new FileDateFilter(currentDate, logContext.getConfig().getMaxStorageDays()),
				new FileAgeFilter(currentDate, 0));
		// Queued rather than run here, so records submitted earlier, which sit ahead of this task
		// on the executor, are buffered first and then flushed in order.
		logExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Holding the same lock as writeRecord keeps any record from reaching
				// pendingRecords between the flush and the setting of initialized.
				synchronized (Logger.this) {
					try {
						for (LogRecord record : pendingRecords) {
							try {
								// Each dispatch has its own catch, so one failing record does not
								// stop the rest.
								dispatchRecord(record);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						pendingRecords.clear();
						initialized = true;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Unlike submit, this writes synchronously on the caller's thread. Level 4 calls with an empty
	 * innerMsg are dropped.
	 */
	protected void submitIfValid(final int type, final int level, final String tagName, final String tag, final String errorCode, final String innerMsg,
			final String detail, final boolean success, final String status, final long duration, final String gameId) {
		if (level == 4) {
			if (TextUtils.isEmpty(innerMsg))
				return;
		}

		writeRecord(type, level, tagName, tag, errorCode, innerMsg, detail, success, status, duration, gameId);
	}

	synchronized void writeRecord(int type, final int level, final String tagName, final String tag, final String errorCode, String innerMsg, final String detail, final boolean success,
			String status, final long duration, final String gameId) {
		try {
			// errors marked during "init" are collected and attached to its closing mark
			if ("init".equals(errorCode)) {
				if (END.equals(status)) {
					status = FAIL;
					innerMsg = pendingErrorCodes;
					pendingErrorCodes = "";
				} else if (SUCCESS.equals(status)) {
					innerMsg = pendingErrorCodes;
					pendingErrorCodes = "";
				} else if (ERROR.equals(status)) {
					if (!pendingErrorCodes.contains(innerMsg)) {
						pendingErrorCodes += innerMsg + "|";
					}
					return;
				}
			}

			LogRecord record = new LogRecord(type, level, tagName, tag, errorCode, innerMsg, detail, success, status, duration, gameId);
			// Until the flush task runs, records wait here instead of being dispatched.
			if (!initialized) {
				pendingRecords.add(record);
			} else {
				dispatchRecord(record);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads CommonVars on every call, so each value reflects its current state rather than a copy
	 * taken at startup.
	 */
	static class DefaultDeviceInfoProvider implements LogContext.DeviceInfoProvider {

		@Override
		public long getExternalStorageAvailableSize() {
			return StorageUtil.getExternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public String getGameId() {
			return CommonVars.GAME_ID;
		}

		@Override
		public String getGameBizId() {
			return CommonVars.GAME_BIZ_ID;
		}

		@Override
		public String getChannelId() {
			return CommonVars.CHANNEL_ID;
		}

		@Override
		public String getGameSdkCi() {
			return CommonVars.GAME_SDK_CI;
		}

		@Override
		public long getInternalStorageAvailableSize() {
			return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public Context getContext() {
			return CommonVars.context;
		}

		@Override
		public String getImei() {
			return CommonVars.EQUIPMENT_IMEI;
		}

		@Override
		public String getImsi() {
			return CommonVars.PHONE_IMSI;
		}

		@Override
		public String getSimIccid() {
			return CommonVars.SIM_ICCID;
		}

		@Override
		public String getSimOperator() {
			return CommonVars.SIM_OPERATOR;
		}

		@Override
		public String getGameSdkVersion() {
			return CommonVars.GAME_SDK_VER;
		}

		@Override
		public String getMac() {
			return CommonVars.EQUIPMENT_MAC;
		}

		@Override
		public String getModel() {
			return CommonVars.EQUIPMENT_MODEL;
		}

		@Override
		public String getNetworkType() {
			return CommonVars.NETWORK_TYPE;
		}

		@Override
		public String getOsName() {
			return CommonVars.EQUIPMENT_OS_NAME;
		}

		@Override
		public String getOsVersion() {
			return CommonVars.EQUIPMENT_OS;
		}

		@Override
		public String getPhoneNumber() {
			return CommonVars.PHONE_NUMBER;
		}

		@Override
		public String getSdkVersion() {
			return CommonVars.SDK_VERSION;
		}

		@Override
		public String getUcid() {
			return CommonVars.UCID;
		}

		@Override
		public String getUserId() {
			return CommonVars.USER_ID;
		}

		@Override
		public String getUtdid() {
			return CommonVars.UTDID;
		}

	}
}
