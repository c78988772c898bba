/*
 * Holds one helper that closes streams in finally blocks without hiding the exception already
 * being thrown.
 */
package cn.uc.paysdk.common.security;

import java.io.Closeable;

public class StreamUtil {
	/** 安静地关闭，忽略 null 和异常 */
	public static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			// ignore
		}
	}
}
