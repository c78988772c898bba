/*
 * Reports CPU usage from the first line of /proc/stat and available RAM from ActivityManager.
 */
package cn.uc.paysdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.BufferedReader;
import java.io.FileReader;

public class RuntimeSystemUtils {
	/** 开机以来的 CPU 占用率（百分比），读不到时为 -1 */
	public static int readCpuUsageRate() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/stat"));
			// The first line is the aggregate cpu row: field 0 is its label and the fields from 1
			// on are tick counters.
			String[] fields = reader.readLine().trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < fields.length; i++) {
				total += Long.parseLong(fields[i]);
			}
			// Field 4 is idle ticks; for example, a total of 1000 with 750 idle gives 25.
			long idle = Long.parseLong(fields[4]);
			return total == 0 ? 0 : (int) ((total - idle) * 100 / total);
		} catch (Exception e) {
			// Any read or parse failure, including a short line, ends here as -1.
			return -1;
		} finally {
			StreamUtil.close(reader);
		}
	}

	/** 系统可用内存（字节） */
	public static long getSysRamFreeMemSize(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// availMem is the figure that ActivityManager fills in; a null context throws here instead
		// of returning a fallback.
		return info.availMem;
	}
}
