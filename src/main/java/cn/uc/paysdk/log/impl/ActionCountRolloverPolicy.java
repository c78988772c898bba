/*
 * Counts the file's entries through LogFileUtil on every check; with maxCount 50, a file holding
 * 50 entries rolls over.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.storage.LogFileUtil;

/**
 * 文件中的记录数达到指定条数时滚动
 */
public class ActionCountRolloverPolicy implements RolloverPolicy {
	private final int maxCount;

	public ActionCountRolloverPolicy(int maxCount) {
		this.maxCount = maxCount;
	}

	@Override
	public boolean shouldRollover(String filePath) {
		return LogFileUtil.countLogEntriesInFile(filePath) >= maxCount;
	}
}
