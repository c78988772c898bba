/*
 * Decides from a log file's path whether that file should roll over now.
 */
package cn.uc.paysdk.log.impl;

public interface RolloverPolicy {
	boolean shouldRollover(String filePath);
}
