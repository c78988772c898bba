/*
 * File filter that accepts log files whose date, parsed from the file name, lies more than
 * maxAgeDays before a fixed cutoff date.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.storage.LogFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class FileAgeFilter implements FileFilter {

	private static final long MILLIS_PER_DAY = 86400000L;

	private final Date cutoffDate;

	private final int maxAgeDays;

	public FileAgeFilter(Date cutoffDate, int maxAgeDays) {
		this.cutoffDate = cutoffDate;
		this.maxAgeDays = maxAgeDays;
	}

	/**
	 * Unparsable names return false and are never accepted; with maxAgeDays 7 the limit is
	 * 604800000 ms, so a file exactly seven days old is not accepted.
	 */
	static boolean isOlderThan(String fileName, Date cutoffDate, long maxAgeDays) {
		Date fileDate = LogFileUtil.parseLogFileDate(fileName);
		if (fileDate == null) {
			return false;
		}
		long diff = cutoffDate.getTime() - fileDate.getTime();
		return (diff > (maxAgeDays * MILLIS_PER_DAY));
	}

	@Override
	public boolean accept(File file) {
		return isOlderThan(file.getName(), cutoffDate, maxAgeDays);
	}

}
