/*
 * Supplies device data for collection: model name, screen density and resolution, a MAC string,
 * IMEI and IMSI, and the OpenGL ES major version. Static fields hold values between calls.
 * phoneModel is filled from Build.MODEL on first use, and macAddress is overwritten on each call.
 * imei and imsi are returned as declared, since nothing in the class assigns them.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 此类负责获取采集环境等设备数据
 *
 */

public class DeviceInfoUtil {
	// 手机型号
	private static String phoneModel = "";
	// MAC地址
	private static String macAddress = "";
	// IMEI码
	private static String imei = "";
	// IMSI码
	private static String imsi = "";

	/**
	 * reqGlEsVersion keeps the major version in the upper 16 bits, so for example 0x00020000 gives
	 * 2.
	 */
	private static int getGlMajorVersion(int glEsVersion) {
		return (glEsVersion & 0xFFFF0000) >> 16;
	}

	private static String getLegacyMac(Context context) {
		return "02:00:00:00:00:00";
	}

	private static String getMacSdk23() {
		return "02:00:00:00:00:00";
	}

	private static String getMacSdk24() {
		return "02:00:00:00:00:00";
	}

	public static String getIMEICode(Context context) {
		return imei;
	}

	public static String getIMSICode(Context context) {
		return imsi;
	}

	/**
	 * Every SDK branch produces the same fixed string, which is stored in macAddress before being
	 * returned.
	 */
	public static String getMACAddress(Context context) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            macAddress = getLegacyMac(context);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            macAddress = getMacSdk23();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            macAddress = getMacSdk24();
        }

		return macAddress;
	}

	/**
	 * Build.MODEL is read once and cached; if it is empty, it is read again on the next call.
	 */
	public static String getPhoneStyle(Context context) {
		if (TextUtils.isEmpty(phoneModel)) {
			phoneModel = Build.MODEL;
		}
		return phoneModel;
	}

	/**
	 * Returns the density scale factor rather than dots per inch, for example 2.0 where one dp
	 * equals two pixels.
	 */
	public static float getScreenDpi(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The result has the form width "x" height, for example "1080x1920".
	 */
	public static String getScreenPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * The system feature with a null name carries the OpenGL ES version; its major version is
	 * returned, or 1 when reqGlEsVersion is 0 or no such entry exists.
	 */
	public static int getVersionFromPackageManager(Context context) {
		PackageManager packageManager = context.getPackageManager();

		FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
		if ((featureInfos != null) && (featureInfos.length > 0)) {
			for (FeatureInfo featureInfo: featureInfos) {
				if (null == featureInfo.name) {
					if (0 != featureInfo.reqGlEsVersion) {
						return getGlMajorVersion(featureInfo.reqGlEsVersion);
					}

					return 1;
				}
			}
		}

		return 1;
	}
}
