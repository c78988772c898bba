/*
 * Formats and parses dates with SimpleDateFormat, keeping one ThreadLocal per pattern string in a
 * shared concurrent map so each thread reuses its own formatter for a given pattern and no
 * formatter instance is shared between threads.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtil {
	private static final Object lock = new Object();
	private static Map<String, ThreadLocal<SimpleDateFormat>> formatters = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat getFormatter(final String pattern) {
		ThreadLocal<SimpleDateFormat> result = formatters.get(pattern);

		if (result == null) {
			synchronized (lock) {
				// The map is read again under the lock so that two threads missing the same
				// pattern at once still register only one ThreadLocal.
				if ((result = formatters.get(pattern)) == null) {
					result = new ThreadLocal<SimpleDateFormat>() {
						protected SimpleDateFormat newFormat() {
							return new SimpleDateFormat(pattern);
						}

						@Override protected SimpleDateFormat initialValue() {
							return newFormat();
						}
					};

					formatters.put(pattern, result);
				}
			}
		}

		return result.get();
	}

	public static String format(Date d, String pattern) {
		return getFormatter(pattern).format(d);
	}

	public static Date parse(String s, String pattern) throws ParseException {
		return getFormatter(pattern).parse(s);
	}
}
