/*
 * Builds the appender chain for one LogRecord. A ConsoleAppender is always included. A file or
 * network appender is added only when isAllowed accepts the record's type at the configured upload
 * level. The record's level then picks the branch: levels 1, 2, 4 and 5 get a FileAppender with a
 * rollover policy and a NetworkAppender as its fallback, and level 3 gets a NetworkAppender
 * directly. A single appender is returned as is, and several are wrapped in a CompositeAppender.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ActionCountRolloverPolicy;
import cn.uc.paysdk.log.impl.CompositeAppender;
import cn.uc.paysdk.log.impl.ConsoleAppender;
import cn.uc.paysdk.log.impl.FileAppender;
import cn.uc.paysdk.log.impl.FileUploader;
import cn.uc.paysdk.log.impl.LogBody;
import cn.uc.paysdk.log.impl.LogBodyBuilder;
import cn.uc.paysdk.log.impl.NetworkAppender;
import cn.uc.paysdk.log.impl.RolloverPolicy;
import cn.uc.paysdk.log.impl.SizeRolloverPolicy;
import cn.uc.paysdk.log.impl.SuccessInfo;
import cn.uc.paysdk.log.storage.LogFileUtil;

import java.util.ArrayList;
import java.util.List;

public class LogPipelineFactory {
	// rows: record type, columns: configured upload level
	private static final int[][] LEVEL_TABLE = {
			{ 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0 },
			{ 0, 1, 0, 1, 1 },
			{ 0, 1, 0, 1, 1 },
			{ 0, 0, 1, 1, 1 },
			{ 0, 1, 0, 1, 1 },
			{ 0, 1, 0, 1, 1 },
			{ 0, 0, 0, 0, 0 } };

	/**
	 * Only types 1 to 7 and levels 0 to 4 reach the table, so out-of-range input returns false
	 * without indexing it. For example, type 5 at level 2 reads row {0,0,1,1,1} at index 2 and
	 * gives true, while type 3 at level 2 gives false. Level 0 allows nothing, and types 1 and 2
	 * are never allowed.
	 */
	static boolean isAllowed(int type, int level) {
		if (type <= 0 || type >= 8) {
			return false;
		}
		if (level < 0 || level > 4) {
			return false;
		}
		return LEVEL_TABLE[type][level] == 1;
	}

	/**
	 * logContext must already hold a LogConfig, since the upload level and the rollover limits are
	 * all read from it.
	 */
	public LogAppender createWriter(LogContext logContext, LogRecord record) {
		LogConfig config = logContext.getConfig();

		List<LogAppender> array = new ArrayList<LogAppender>();
		// This is added first, so a record that gets no other appender comes back as this
		// ConsoleAppender alone.
		array.add(new ConsoleAppender());
		if (isAllowed(record.getType(), config.getUploadLevel())) {
			// Record levels outside 1 to 5 get the console appender only, even when the type is
			// allowed.
			if (record.getLevel() == 2 || record.getLevel() == 1 || record.getLevel() == 4 || record.getLevel() == 5) {
				RolloverPolicy policy = null;
				String path = LogFileUtil.getLogFileName(record.getLevel());
				// Levels 2 and 4 roll over by action count, using getMaxActionLogCount with a
				// default of 0. Levels 1 and 5 roll over by file size, using getMaxLogFileSize
				// with a default of 2048.
				if (record.getLevel() == 2 || record.getLevel() == 4) {
					policy = new ActionCountRolloverPolicy(config.getMaxActionLogCount());
				} else if (record.getLevel() == 1 || record.getLevel() == 5) {
					policy = new SizeRolloverPolicy(config.getMaxLogFileSize());
				}

				if (policy != null) {
					// The record's success flag and the chosen policy are combined into a LogBody,
					// which the file appender then takes as its rollover policy.
					LogBody log = new LogBodyBuilder().setSuccessInfo(new SuccessInfo(record.isSuccess())).setRolloverPolicy(policy);
					FileAppender fileWriter = new FileAppender();
					fileWriter.setEncryptor(LogContext.M9_LOG_ENCODER);
					fileWriter.setRolloverPolicy(log);
					fileWriter.setRenameListener(new FileUploader(true));
					fileWriter.setLogFileName(path);
					NetworkAppender networkAppender = new NetworkAppender();
					networkAppender.setEncryptor(LogContext.M9_LOG_ENCODER);
					// This NetworkAppender is attached only as the file appender's fallback and is
					// not added to the list itself.
					fileWriter.setFallbackAppender(networkAppender);
					array.add(fileWriter);
				}
			} else if (record.getLevel() == 3) {
				NetworkAppender networkAppender = new NetworkAppender();
				networkAppender.setEncryptor(LogContext.M9_LOG_ENCODER);
				array.add(networkAppender);
			}
		}

		// One appender is returned directly, and two or more are wrapped so that a single write
		// reaches each of them.
		if (array.size() == 0) {
			return null;
		} else if (array.size() == 1) {
			return array.get(0);
		} else {
			return new CompositeAppender(array);
		}
	}
}
