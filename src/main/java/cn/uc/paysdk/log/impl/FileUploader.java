/*
 * Uploads a rolled log file on NetworkAppender's executor so the calling thread does not block;
 * the flag tells LogFileUtil whether to delete the file afterwards.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogFileListener;
import cn.uc.paysdk.log.storage.LogFileUtil;

/**
 * 在网络线程上传日志文件
 */
public class FileUploader implements LogFileListener {
	private final boolean deleteAfterUpload;

	public FileUploader(boolean deleteAfterUpload) {
		this.deleteAfterUpload = deleteAfterUpload;
	}

	@Override
	public void onFileRenamed(String path) {
		// A rename triggers an immediate upload of the renamed file.
		upload(path);
	}

	@Override
	public void upload(final String path) {
		NetworkAppender.executor.execute(new Runnable() {
			@Override
			public void run() {
				LogFileUtil.uploadLogFile(path, deleteAfterUpload);
			}
		});
	}
}
