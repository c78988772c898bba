/*
 * Finds log files in the context's internal log directory, then deletes, trims or uploads them.
 * findLogFiles gathers matching files through listFiles and collectFiles, and any listing failure
 * becomes an empty list. trimOldLogs deletes the files whose rotated names sort lowest until only
 * the configured maximum remain. deleteAndUploadLogFiles deletes one filtered set and then uploads
 * another through the static uploader, which setUploader must fill first.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LogFileManager {
	/**
	 * Set by setUploader; uploadLogFiles hands each selected file's absolute path to it.
	 */
	static LogFileListener uploader;

	public static void setUploader(LogFileListener listener) {
		uploader = listener;
	}

	static void collectFiles(String dir, FileFilter filter, List<File> dst) {
		File[] files = listFiles(dir, filter);
		// File.listFiles yields null for a path that is not a readable directory, so such a
		// directory adds nothing to dst.
		if (files == null) {
			return;
		}
		for (File file : files) {
			dst.add(file);
		}
	}

	// moves the part before the first '_' to the end, giving a sortable key
	static String extractTimestampSuffix(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				int separator = str.indexOf('_');
				if (separator != -1) {
					str = str.substring(separator + 1) + str.substring(0, separator);
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return str;
	}

	static File[] listFiles(String dir, FileFilter filter) {
		File[] result;
		try {
			File file = new File(dir);
			result = file.listFiles(filter);
		} catch (Throwable e) {
			result = null;
		}
		return result;
	}

	static List<File> findLogFiles(LogContext context, FileFilter filter) {
		String internalPath = context.getInternalLogPath();
		List<File> files = new ArrayList<File>();
		collectFiles(internalPath, filter, files);
		return files;
	}

	static List<File> selectOldestFiles(List<File> files, int limit) {
		List<File> oldestFiles = new ArrayList<File>();
		Map<String, File> sortedFileMap = new TreeMap<String, File>();
		for (File file : files) {
			// Example: "x_2.log" becomes "2.logx". The TreeMap orders these keys as strings, and a
			// file whose key equals an earlier file's key replaces it.
			String timestamp = extractTimestampSuffix(file.getName());
			if (timestamp != null)
				sortedFileMap.put(timestamp, file);
		}

		// trimOldLogs calls this only with more files than limit, so this starts at 1 or more; for
		// example, 12 files with limit 10 collect the two lowest keys.
		int iCount = files.size() - limit;
		for (Map.Entry<String, File> entry : sortedFileMap.entrySet()) {
			oldestFiles.add(entry.getValue());
			iCount--;
			if (iCount == 0) {
				break;
			}
		}
		return oldestFiles;
	}

	public static void trimOldLogs(LogContext context) {
		// A null filter accepts every file in the directory.
		List<File> files = findLogFiles(context, null);
		if (files == null || files.size() == 0) {
			return;
		}
		int limit = context.getConfig().getMaxLogFileNumber();
		int count = files.size();
		if (count > limit) {
			List<File> deleteFiles = selectOldestFiles(files, limit);
			for (File file : deleteFiles) {
				file.delete();
			}
		}
	}

	public static void deleteLogFiles(LogContext context, FileFilter filter) {
		List<File> files = findLogFiles(context, filter);
		for (File file : files) {
			file.delete();
		}
	}

	public static void deleteAndUploadLogFiles(LogContext context, FileFilter deleteFilter, FileFilter uploadFilter) {
		// Deleting first means the upload pass lists the directory again and no longer sees files
		// that the delete filter removed.
		deleteLogFiles(context, deleteFilter);
		uploadLogFiles(context, uploadFilter);
	}

	private static void uploadLogFiles(LogContext base, FileFilter filter) {
		// Without a connected network nothing is uploaded, and nothing is kept for a later
		// attempt.
		if (!NetWorkInfoUtil.isNetworkAvailableAndConnected(base.getSystemProxy().getContext())) {
			return;
		}
		List<File> files = findLogFiles(base, filter);
		if (files == null) {
			return;
		}
		for (File file : files) {
			uploader.upload(file.getAbsolutePath());
		}
	}
}
