/*
 * Rolls over once the file length reaches maxSize bytes; a missing file reports length 0, so it
 * does not roll while maxSize is above 0.
 */
package cn.uc.paysdk.log.impl;

import java.io.File;

/**
 * 文件达到指定字节数时滚动
 */
public class SizeRolloverPolicy implements RolloverPolicy {
	private final int maxSize;

	public SizeRolloverPolicy(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public boolean shouldRollover(String filePath) {
		return new File(filePath).length() >= maxSize;
	}
}
