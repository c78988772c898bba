/*
 * Writes each log record as one line into a log file, using external storage first and internal
 * storage second, based on free-space limits from the config. append hands the work to a shared
 * file executor, while appendSecondary runs it on the caller's thread. Both go through write,
 * which builds the line with buildJson, appends it, then asks the rollover policy whether the file
 * should be renamed for upload. When neither storage has room, old logs are purged once and the
 * write is retried before the record goes to the fallback appender.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFileListener;
import cn.uc.paysdk.log.LogFileManager;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.storage.LogFileUtil;
import cn.uc.paysdk.log.storage.LogInfoBuilder;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAppender extends AbstractAppender {
	private static final String TAG = "FileAppender";

	// 滚动策略
	private RolloverPolicy rolloverPolicy;

	// 滚动监听器
	private LogFileListener renameListener;

	// 无可用存储空间时采用的策略
	private LogAppender fallbackAppender;

	String logFileName;

	/**
	 * Static, so every instance shares one executor, and setExecutor replaces it for all of them.
	 */
	private static Executor EXECUTOR = LogContext.FILE_EXECUTOR;

	static void setExecutor(Executor executor) {
		EXECUTOR = executor;
	}

	/**
	 * 组装数据
	 * 
	 * @param logRecord
	 *            ,日志事件
	 */
	private String buildJson(LogRecord logRecord) {
		// Returns null for a null record or an empty message, and write then skips the record
		// without touching the file.
		JSONObject jsonObject = new JSONObject();
		if (logRecord == null || TextUtils.isEmpty(logRecord.getInnerMsg()))
			return null;
		// class is group_tag, the reverse of the console tag order.
		String errorClass = logRecord.getGroup() + "_" + logRecord.getTag();
		try {
			jsonObject.put("class", errorClass);
			jsonObject.put("msg", logRecord.getInnerMsg());
			jsonObject.put("detail", logRecord.getDetail());
			jsonObject.put("code", logRecord.getContent());
			jsonObject.put("level", logRecord.getType());
			jsonObject.put("errtime", logRecord.getTimestamp());
			jsonObject.put("network", NetWorkInfoUtil.getSubTypeName(CommonVars.context));
			jsonObject.put("duration", logRecord.getDuration());
			// In integration mode 1, an empty game id is replaced by CommonVars.GAME_ID and
			// written back into the record.
			if (1 == CommonVars.INTEGRATION_MODE) {
				if (TextUtils.isEmpty(logRecord.getGameId())) {
					logRecord.setGameId(CommonVars.GAME_ID);
				}
				jsonObject.put("gameid", logRecord.getGameId());
			}
			// Types 4, 6 and 7 carry a runtime report collected at write time; types 6 and 7 also
			// set TraceRecord.SEND.
			if (4 == logRecord.getType() || 6 == logRecord.getType() || 7 == logRecord.getType()) {
				if (6 == logRecord.getType() || 7 == logRecord.getType()) {
					TraceRecord.SEND = true;
				}
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				String logRuntime = logInfoBuilder.collectReport(CommonVars.context).toString();
				jsonObject.put("runtime", logRuntime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is returned through encryptToString, so the file holds that output rather
		// than the raw JSON.
		return encryptToString(jsonObject.toString());
	}

	private void write(LogContext context, boolean shouldRetry, LogRecord event) {
		String logPath = context.getExternalLogPath();
		// External storage is dropped when its free size is at or below the limit, so an equal
		// value counts as full.
		if (logPath != null && context.getSystemProxy().getExternalStorageAvailableSize() <= context.getConfig().getExternalStorageLimit()) {
			logPath = null;
		}

		if (logPath == null) {
			String internalLogPath = context.getInternalLogPath();
			// Internal storage is used only when its free size is strictly above its limit.
			if (internalLogPath != null && context.getSystemProxy().getInternalStorageAvailableSize() > context.getConfig().getInternalStorageLimit()) {
				logPath = internalLogPath;
			}
		}

		if (logPath == null) {
			Log.w(TAG, "没有可用存储空间");
			// This is a single retry: files are deleted through a one-day age filter, then write
			// recurses with shouldRetry false, so it cannot loop.
			if(shouldRetry){
				Log.d(TAG, "开始旧日志检查删除");
				LogFileManager.deleteLogFiles(context, new FileAgeFilter(new Date(), 1));
				write(context, false, event);
				return;
			}
			if (fallbackAppender != null) {
				fallbackAppender.append(context, event);
			}
			return;
		}
		// logFileName must be set before the first write; the file sits directly in the chosen
		// directory.
		String logPathFileName = logPath + File.separator + logFileName;
		String json = buildJson(event);

		if (TextUtils.isEmpty(json)) return;
		LogFileUtil.writeLog(logPathFileName, json);

		// 检查文件是否需要切分和上传处理
		if (rolloverPolicy != null && rolloverPolicy.shouldRollover(logPathFileName) && renameListener != null) {

			// 删除旧文件
			LogFileManager.trimOldLogs(context);

			// 改名
			String to = LogFileUtil.buildUploadFileName(logPathFileName);
			// Old logs have just been trimmed. The current file is renamed to its upload name, and
			// only a successful rename notifies the listener; otherwise the file stays in place
			// and keeps growing.
			File f = new File(logPathFileName);

			if (f.renameTo(new File(to))) {
				renameListener.onFileRenamed(to);
			} else {
				Log.e(TAG, "重命名文件失败 from:" + logPathFileName + " to:" + to);
			}

		}
	}

	public RolloverPolicy getRolloverPolicy() {
		return rolloverPolicy;
	}

	@Override
	public void append(final LogContext context, final LogRecord event) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Any throwable is caught here, so a failed write never propagates out of the
					// task.
					write(context, true, event);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	public void setRolloverPolicy(RolloverPolicy rolloverPolicy) {
		this.rolloverPolicy = rolloverPolicy;
	}

	@Override
	public void setFormatter(LogFormatter formatter) {
		// The formatter reaches a fallback only if it was set before this call, so call
		// setFallbackAppender first.
		super.setFormatter(formatter);
		if (fallbackAppender != null) {
			fallbackAppender.setFormatter(formatter);
		}
	}

	public void setFallbackAppender(LogAppender fallbackAppender) {
		this.fallbackAppender = fallbackAppender;
	}

	public void setRenameListener(LogFileListener renameListener) {
		this.renameListener = renameListener;
	}

	public void setLogFileName(String fileName) {
		this.logFileName = fileName;
	}

	public LogFileListener getRenameListener() {
		return renameListener;
	}

	@Override
	public void appendSecondary(LogContext context, LogRecord event) {
		try {
			// Runs synchronously on the caller's thread, bypassing the executor.
			write(context, true, event);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public String getLogFileName() {
		return logFileName;
	}
	
}
