/*
 * Reports the free space in the app's internal and external files directories and total RAM read
 * from /proc/meminfo. Failures give 0 or an empty string.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取存储信息
 */
public class StorageUtil 
{
	public static long getInternalStorageAvaliableSize(Context context)
    {
	    return getAvailableBytes(context.getFilesDir());
    }
	
	public static long getExternalStorageAvaliableSize(Context context)
    {
	    return getAvailableBytes(context.getExternalFilesDir(null));
    }

	/**
	 * A null directory, as from getExternalFilesDir when external storage is unavailable, or a
	 * path StatFs rejects, yields 0.
	 */
	private static long getAvailableBytes(File dir)
	{
		try {
			return dir == null ? 0 : new StatFs(dir.getPath()).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
	
	/**
	 * Uses integer division, which truncates, and stops at MB. Examples: 512 → "512"; 1536 →
	 * "1KB"; 5000000 → 4882 → "4MB"; 3 GB → "3072MB".
	 */
	public static String formatSize(long size) 
	{
		String res = null;
		if (size >= 1024)
		{
			res = "KB";
			size /= 1024;
			if (size >= 1024) 
			{
				res = "MB";
				size /= 1024;
			}
		}
		StringBuilder sb = new StringBuilder(Long.toString(size));
		if(null != res)
		{
			sb.append(res);
		}
		return sb.toString();
	}
	
	public static String getRamSize()
	{
		String memory = "";
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr, 8192);
			String line = br.readLine();

			// A first line like "MemTotal:  1882436 kB" splits into three tokens, with the number
			// at index 1. 1882436 × 1024 formats as "1838MB".
			String arrayOfString[] = line.split("\\s+");
			/*
			 * proc/meminfo 中的值以kB为单位，这里换算为字节，
			 * formatSize可以根据传入的参数做自动的单位判断。
			 */
			memory = formatSize(Long.valueOf(arrayOfString[1]) * 1024);
			br.close();
		} catch (IOException e) {
			memory = "";
		} finally {
			FileUtil.closeCloseable(br);
		}
		
		return memory;
	}
	
}
