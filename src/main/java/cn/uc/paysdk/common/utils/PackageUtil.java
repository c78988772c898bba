/*
 * Reads package metadata through the context's PackageManager, returning fixed fallback strings
 * instead of throwing.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class PackageUtil {
	/** 无效版本号*/
	public static final int INVALID_VERSION_CODE = -1;
	
	/**
	 * 获取指定包名的版本号
	 * @param context context
	 * @param packageName 指定包名
	 * @return 获取指定包名的版本字符串 未安装返回 INVALID_VERSION_CODE
	 */
	public static String getPackageVersionName(Context context, String packageName) {
		// A null context or an empty name gives "-1", the text form of INVALID_VERSION_CODE.
		if (context == null || TextUtils.isEmpty(packageName)) {
			return String.valueOf(INVALID_VERSION_CODE);
		}
		PackageInfo packageInfo = null;
		try {
			// A package that is not installed throws here and falls into the catch below.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			return packageInfo != null ? packageInfo.versionName : String.valueOf(INVALID_VERSION_CODE);
		} catch (Exception e) {
			// 未安装
			return String.valueOf(INVALID_VERSION_CODE);
		}
	}
	
	public static String getPkgName(Context context) {
		/**
		 * 应用包名
		 */
		String pkgName;
		try {
			// A null context throws here and is caught, which gives "unKnown".
			pkgName = context.getPackageName();
			return pkgName;
		} catch (Exception e) {
			pkgName = "unKnown";
		}
		return pkgName;
	}

	
}
