/*
 * Compares dotted versions part by part as longs, treating missing parts as zero.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil {
	/**
	 * 比较点分版本号，如 7.0.10.0 与 7.0.3.0；缺少或非数字的段按 0 计
	 * @return 大于0：v1 较新；0：相同；小于0：v2 较新
	 */
	public static int versionCompare(String v1, String v2) {
		String[] a = v1 == null ? new String[0] : v1.split("\\.");
		String[] b = v2 == null ? new String[0] : v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = Long.compare(part(a, i), part(b, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		try {
			return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
