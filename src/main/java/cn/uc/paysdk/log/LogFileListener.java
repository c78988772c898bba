/*
 * Callbacks for a rolled log file: one reacts to the rename, the other uploads a given path.
 */
package cn.uc.paysdk.log;

public interface LogFileListener {
	/** 日志文件滚动（改名待上传）后 */
	void onFileRenamed(String path);

	void upload(String path);
}
