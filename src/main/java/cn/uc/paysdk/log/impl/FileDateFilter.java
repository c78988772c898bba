/*
 * Selects log files whose date, parsed from the file name, is more than maxAgeDays whole days
 * before a cutoff; a name without a parsable date is never selected.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.storage.LogFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class FileDateFilter implements FileFilter {

	private Date cutoffDate;

	private int maxAgeDays;

	public FileDateFilter(Date cutoffDate, int maxAgeDays) {
		this.cutoffDate = cutoffDate;
		this.maxAgeDays = maxAgeDays;
	}

	static boolean isOlderThan(Date cutoffDate, String f, int maxAgeDays) {
		Date date = LogFileUtil.parseLogFileDate(f);
		if (date == null) {
			return false;
		}

		long diff = cutoffDate.getTime() - date.getTime();
		long ONE_DAY = 3600 * 1000 * 24L;
		// Integer division truncates: with maxAgeDays 1, a file 1.9 days old gives 1 and is kept,
		// while one 2.5 days old gives 2 and is accepted.
		return diff / ONE_DAY > maxAgeDays;
	}

	@Override
	public boolean accept(File pathname) {
		return isOlderThan(this.cutoffDate, pathname.getName(), maxAgeDays);
	}

}
