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
	private static final int NO_ERROR_CODE = -1;

	private static Logger instance = new Logger();
	private static final Map<String, Boolean> initStatus = new ConcurrentHashMap<String, Boolean>();

	private final LogContext logContext;

	private final LogHandlerRegistry handlerRegistry;

	private final LogPipelineFactory pipelineFactory;

	private static final String SUCCESS = "success";

	private static final String FAIL = "fail";

	private static final String ERROR = "error";

	private static final String END = "end";

	private static final String MARK = "mark";

	private static Executor logExecutor = Executors.newSingleThreadExecutor();

	private List<LogRecord> pendingRecords;
	boolean initialized;
	private String pendingErrorCodes;

	protected Logger() {
		pendingRecords = new ArrayList<LogRecord>();
		pendingErrorCodes = "";
		logContext = LogContext.getInstance();
		handlerRegistry = new LogHandlerRegistry();
		pipelineFactory = new LogPipelineFactory();
	}

	static void logMark(String status, String action, String extraMsg, long duration, String errorCode) {
		instance.submit(5, 3, MARK, "", action, extraMsg, null, true, status, duration, errorCode);
	}

	static void logMarkSimple(String status, String action, String callback, String errorCode) {
		logMark(status, action, callback, 0, errorCode);
	}

	public static void logAction(String action, String message, String callback, String errorCode, boolean success, String moduleId) {
		instance.submitSimple(5, 2, action, message, NO_ERROR_CODE + "", callback, errorCode, success, moduleId);
	}

	public static void logActionSimple(String action, String message, String innerMsg, boolean success, String moduleId) {
		instance.submitSimple(5, 2, action, message, NO_ERROR_CODE + "", innerMsg, null, success, moduleId);
	}

	public static void logTimed(String action, long duration, String callback, boolean success, String moduleId) {
		instance.submit(7, 5, action, "", NO_ERROR_CODE + "", callback, null, success, "", duration, moduleId);
	}

	public static void d(String tag, String message, String moduleId) {
		instance.submitSimple(1, 1, tag, message, NO_ERROR_CODE + "", moduleId, null, false, CommonVars.GAME_ID);
	}

	public static void e(String tag, String message, int errorCode, String moduleId, String innerMsg) {
		e(tag, message, errorCode, moduleId, false, innerMsg);
	}

	public static void e(String tag, String message, int errorCode, String moduleId, boolean success, String innerMsg) {
		instance.submitSimple(4, 1, tag, message, errorCode + "", moduleId, null, success, innerMsg);
	}

	public static void e(String tag, String message, String moduleId, String innerMsg) {
		e(tag, message, NO_ERROR_CODE, moduleId, false, innerMsg);
	}

	public static void f(String tag, String message, String moduleId, boolean success, String innerMsg) {
		instance.submitIfValid(6, 4, tag, message, NO_ERROR_CODE + "", moduleId, null, success, "", 0, innerMsg);
	}

	public static LogContext getContext() {
		return instance.logContext;
	}

	public synchronized static String getSdkCI(Context context) {
		String ci = context.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE).getString("cn.uc.gamesdk.ci", "");
		if (TextUtils.isEmpty(ci))
			return "";

		return ci;
	}

	public static void i(String tag, String message, String moduleId) {
		instance.submitSimple(2, 1, tag, message, NO_ERROR_CODE + "", moduleId, null, false, CommonVars.GAME_ID);
	}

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

	public static void markEnd(String action, long duration, String callback) {
		logMark(END, action, null, duration, callback);
	}

	public static void markError(String action, String errorCode, String callback) {
		logMarkSimple(ERROR, action, errorCode, callback);
	}

	public static void markFail(String action, String errorCode, long duration, String callback) {
		logMark(FAIL, action, errorCode, duration, callback);
	}

	public static void markFail(String action, String errorCode, String callback) {
		logMarkSimple(FAIL, action, errorCode, callback);
	}

	public static void markSuccess(String action, long duration, String callback) {
		logMark(SUCCESS, action, null, duration, callback);
	}

	public static void markSuccess(String action, String callback) {
		logMarkSimple(SUCCESS, action, null, callback);
	}

	public static void markSuccess(String action, String errorCode, String callback) {
		logMarkSimple(SUCCESS, action, errorCode, callback);
	}

	public static void setInstance(Logger logger) {
		instance = logger;
	}

	public static void setLogExecutor(Executor executor) {
		logExecutor = executor;
	}

	public static void w(String tag, String message, int errorCode, String moduleId) {
		instance.submitSimple(3, 1, tag, message, errorCode + "", moduleId, null, false, CommonVars.GAME_ID);
	}

	public static void w(String tag, String message, String moduleId) {
		w(tag, message, NO_ERROR_CODE, moduleId);
	}

	void submitSimple(final int type, final int level, final String tagName, final String tag, final String errorCode, final String innerMsg, final String msg,
			final boolean success, final String moduleId) {
		submit(type, level, tagName, tag, errorCode, innerMsg, msg, success, "", 0, moduleId);
	}

	protected void submit(final int type, final int level, final String tagName, final String tag, final String errorCode, final String innerMsg, final String msg,
			final boolean success, final String actionOrCallback, final long duration, final String moduleId) {
		if (level == 1) {
			if (TextUtils.isEmpty(innerMsg))
				return;
		}
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				writeRecord(type, level, tagName, tag, errorCode, innerMsg, msg, success, actionOrCallback, duration, moduleId);
			}
		});
	}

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
		logExecutor.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (Logger.this) {
					try {
						for (LogRecord record : pendingRecords) {
							try {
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

	protected void submitIfValid(final int type, final int level, final String tagName, final String tag, final String errorCode, final String innerMsg,
			final String msg, final boolean success, final String actionOrCallback, final long duration, final String moduleId) {
		if (level == 4) {
			if (TextUtils.isEmpty(innerMsg))
				return;
		}

		writeRecord(type, level, tagName, tag, errorCode, innerMsg, msg, success, actionOrCallback, duration, moduleId);
	}

	synchronized void writeRecord(int type, final int level, final String tagName, final String tag, final String errorCode, String innerMsg, final String msg, final boolean success,
			String actionOrCallback, final long duration, final String moduleId) {
		try {
			// errors marked during "init" are collected and attached to its closing mark
			if ("init".equals(errorCode)) {
				if (END.equals(actionOrCallback)) {
					actionOrCallback = FAIL;
					innerMsg = pendingErrorCodes;
					pendingErrorCodes = "";
				} else if (SUCCESS.equals(actionOrCallback)) {
					innerMsg = pendingErrorCodes;
					pendingErrorCodes = "";
				} else if (ERROR.equals(actionOrCallback)) {
					if (!pendingErrorCodes.contains(innerMsg)) {
						pendingErrorCodes += innerMsg + "|";
					}
					return;
				}
			}

			LogRecord record = new LogRecord(type, level, tagName, tag, errorCode, innerMsg, msg, success, actionOrCallback, duration, moduleId);
			if (!initialized) {
				pendingRecords.add(record);
			} else {
				dispatchRecord(record);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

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
