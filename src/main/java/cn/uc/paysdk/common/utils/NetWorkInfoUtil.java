/*
 * Queries the active network through ConnectivityManager; a null context, a missing service or no
 * active network gives an empty name or false instead of an exception.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoUtil {
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 网络子类型名（如 LTE），无则为网络类型名 */
	public static String getSubTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return "";
		}
		String name = info.getSubtypeName();
		// An empty subtype, as on Wi-Fi, falls back to the type name, for example WIFI;
		// String.valueOf turns a null type name into the text null.
		return name == null || name.length() == 0 ? String.valueOf(info.getTypeName()) : name;
	}

	public static boolean isNetworkAvailableAndConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}
}
