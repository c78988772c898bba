/*
 * Static helpers for copying, hashing, reading, moving, deleting and writing files and streams.
 * Most helpers that open a stream close it through StreamUtil in a finally block. Failures are
 * reported by returning null, an empty string or false instead of throwing; only the
 * stream-to-bytes copy lets IOException escape.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		int bytesRead = -1;

		// Copies up to 1024 bytes per read until read returns -1; the caller's stream is left
		// open.
		while ((bytesRead = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
			copy.write(buffer, 0, bytesRead);
		}
		return copy.toByteArray();
	}

	/**
	 * @param closeable
	 *            关闭任何Closeable
	 */
	public static void closeCloseable(Closeable closeable) {
		try {
			if (closeable instanceof Closeable) {
				if (closeable != null) {
					closeable.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件或文件夹
	 *
	 * @param path
	 *            删除文件或文件夹
	 */
	public static void delete(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file == null || !file.exists()) {
			return;
		}

		// Children are deleted depth-first before the directory itself, because File.delete fails
		// on a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					delete(files[i].toString());
				}
			}
		}
		file.delete();
	}

	public static String fileToMD5(String filePath) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int numRead = 0;

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int tmp_number = -1;
			// The loop ends only when read returns -1; a zero-length read adds nothing to the
			// digest but does not stop the loop.
			do {
				numRead = inputStream.read(buffer);
				if(numRead > 0) {
					md5.update(buffer, 0, numRead);
				}
			} while (numRead != tmp_number);

			byte[] b = md5.digest();

			StringBuilder sb = new StringBuilder();
			sb.setLength(0);

			int ttt = 0;
			for (int i = 0; i < b.length; i++) {
				ttt = b[i];
				// Masking turns the signed byte into 0..255, and values below 16 get a leading
				// zero so each byte gives two hex characters. For example, 10 becomes "0a", and
				// the 16-byte MD5 gives 32 characters.
				ttt = ttt & 0xff;
				if (ttt < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(ttt));
			}

			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a missing file or an unavailable MD5 algorithm, yields null.
			return null;
		} finally {
			StreamUtil.close(inputStream);
		}
	}

	public static String inputStreamToMD5(InputStream inputStream) {
		try {
			byte[] buffer = new byte[1024];
			int numRead = 0;
			int tmp_number = -1;

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			do {
				numRead = inputStream.read(buffer);
				if(numRead > 0) {
					md5.update(buffer, 0, numRead);
				}
			} while (numRead != tmp_number);

			byte[] b = md5.digest();

			StringBuilder sb = new StringBuilder();
			sb.setLength(0);

			int ttt = 0;
			for (int i = 0; i < b.length; i++) {
				ttt = b[i];
				ttt = ttt & 0xff;
				if (ttt < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(ttt));
			}

			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			// The caller's stream is closed here even on success, so it cannot be read again
			// afterwards.
			StreamUtil.close(inputStream);
		}
	}

	/**
	 *
	 * @param sourcePath
	 *            : 改变文件所在的源路径 范例:/storage/emulated/进入/移动的文本
	 * @param targetPath
	 *            : 移动到目标路径 范例:/storage/emulated/目标/文本
	 * @return 返回一个布尔值如果改变成功，反之失败
	 */
	public static boolean moveFile(String sourcePath, String targetPath) {
		boolean result = false;
		try {
			File f = new File(sourcePath);
			if (f.exists()) {
				File targetFile = new File(targetPath);
				File parentFile = targetFile.getParentFile();
				// Missing parent directories are created, and the move is attempted only if the
				// parent exists afterwards.
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}

				// An existing target is deleted before renameTo moves the file. The result stays
				// false if the source is missing or any step throws.
				if (parentFile.exists()) {
					// 删除已经存在的
					delete(targetPath);

					//文件移动
					result = f.renameTo(new File(targetPath));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String readFile2String(String apkMD5File) {
		if (TextUtils.isEmpty(apkMD5File)) {
			return "";
		}

		File apkFile = new File(apkMD5File);
		if (apkFile == null || !apkFile.exists()) {
			return "";
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(apkFile));
			StringBuilder text = new StringBuilder();
			// Lines are appended without separators, so the file's line breaks are dropped from
			// the result.
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line);
			}
			return text.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(reader);
		}
		return "";
	}

	public static String readbyteFiletoString(String file) {
		if (TextUtils.isEmpty(file)) {
			return "";
		}

		File jsonfile = new File(file);
		if (jsonfile == null || !jsonfile.exists()) {
			return "";
		}

		BufferedInputStream in = null;
		try {
			// The array is sized from the file length and filled by one read call before being
			// Base64-encoded.
			byte[] by = new byte[(int) jsonfile.length()];
			in = new BufferedInputStream(new FileInputStream(jsonfile));
			in.read(by, 0, by.length);
			in.close();
			return Base64.encode(by);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(in);
		}
		return "";
	}

	public static boolean writeFile(File file, byte[] bytes) {
		if (file == null) {
			return false;
		}

		if (bytes == null) {
			return false;
		}

		FileOutputStream out = null;
		try {
			// Opening a FileOutputStream truncates an existing file, and any Throwable during open
			// or write leads to false.
			out = new FileOutputStream(file);

			out.write(bytes);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(out);
		}
		return false;
	}
}
