/*
 * Sends formatted log batches to the server in CommonVars.LOG_SERVER. append queues the upload on
 * the shared network executor, while appendSecondary formats and posts on the calling thread.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;

import java.util.concurrent.Executor;

public class NetworkAppender extends AbstractAppender {

	private static final String TAG = "NetworkAppender";

	static Executor executor = LogContext.NETWORK_EXECUTOR;

	static void setExecutor(Executor executor) {
		NetworkAppender.executor = executor;
	}

	@Override
	public void append(final LogContext context, final LogRecord record) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				appendSecondary(context, record);
			}
		});
	}

	@Override
	public void appendSecondary(LogContext context, LogRecord event) {
		String content = formatEvent(context, event);
		// Nothing is sent when there is no formatter or the formatter yields empty text.
		if (TextUtils.isEmpty(content)) return;

		String url = CommonVars.LOG_SERVER;
		// An empty server address skips the upload. Upload failures are logged by their message
		// only and go no further.
		if (!TextUtils.isEmpty(url)) {
			try {
				Log.d("HTTPDNS_LOG", "Shell上传日志：" + url);
				LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, content);// 批量上传
			} catch (Throwable throwable) {
				Log.d(TAG, String.valueOf(throwable.getMessage()));
			}
		}
	}

	// 不经过加密，直接返回格式化后的内容
	@Override
	protected String formatEvent(LogContext context, LogRecord event) {
		if (formatter == null) return "";

		return formatter.format(context, event);
	}

}
