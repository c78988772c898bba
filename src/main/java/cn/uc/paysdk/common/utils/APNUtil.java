/*
 * Classifies the device's current network access and finds its proxy. getMProxyType reads the
 * active NetworkInfo, recognising Wi-Fi by type name and otherwise matching the lowercased extra
 * info against carrier prefixes. getApnName maps that flag to a name string and falls back to the
 * preferred-APN row of the telephony provider. getApnProxyIP returns the proxy host, from the
 * system default on API 17+ or from that same row on earlier versions; hasProxy and
 * getMProxyType's fallbacks depend on it. isNetworkAvailable is a separate check for a connected
 * active network.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class APNUtil {

	private static final String logTag = "APNUtil";
	// CMWAP类型网络，移动代理
	public static final int PROXYTYPE_CMWAP = 0x0001;
	// WIFI类型网络，走默认路由
	public static final int PROXYTYPE_WIFI = 0x0002;
	// CMNET类型网络，直接发送
	public static final int PROXYTYPE_CMNET = 0x0004;
	// 联通NET接入
	public static final int PROXYTYPE_UNINET = 0x0008;
	// 联通WAP接入
	public static final int PROXYTYPE_UNIWAP = 0x0010;
	// 电信NET接入：直接发送
	public static final int PROXYTYPE_NET = 0x0020;
	// 电信WAP接入：需要走移动代理
	public static final int PROXYTYPE_WAP = 0x0040;
	// 不限
	public static final int PROXYTYPE_DEFAULT = 0x0080;
	// 电信NET接入：直接发送
	public static final int PROXYTYPE_CTNET = 0x0100;
	// 电信WAP接入：需要走移动代理
	public static final int PROXYTYPE_CTWAP = 0x0200;
	// 3G NET接入：
	public static final int PROXYTYPE_3GNET = 0x0800;
	// 3G WAP接入：需要走移动代理
	public static final int PROXYTYPE_3GWAP = 0x0400;

	/**
	 * Unlike the single-bit PROXYTYPE flags, these are consecutive byte codes.
	 */
	public static final byte APNTYPE_NONE   = 0x0000;
	public static final byte APNTYPE_CMNET  = 0x0001;
	public static final byte APNTYPE_CMWAP  = 0x0002;
	public static final byte APNTYPE_WIFI   = 0x0003;
	public static final byte APNTYPE_UNINET = 0x0004;
	public static final byte APNTYPE_UNIWAP = 0x0005;
	public static final byte APNTYPE_NET    = 0x0006;
	public static final byte APNTYPE_WAP    = 0x0007;
	public static final byte APNTYPE_CTNET  = 0x0008;
	public static final byte APNTYPE_CTWAP  = 0x0009;

	/**
	 * These are the strings getApnName returns for the recognised proxy types, with "none" used
	 * when nothing else yields a name.
	 */
	public static final String APN_NAME_NONE   = "none";
	public static final String APN_NAME_WIFI   = "wifi";
	public static final String APN_NAME_CMWAP  = "cmwap";
	public static final String APN_NAME_CMNET  = "cmnet";
	public static final String APN_NAME_UNIWAP = "uniwap";
	public static final String APN_NAME_UNINET = "uninet";
	public static final String APN_NAME_NET    = "net";
	public static final String APN_NAME_WAP    = "wap";
	public static final String APN_NAME_CTNET  = "ctnet";
	public static final String APN_NAME_CTWAP  = "ctwap";
	public static final String APN_NAME_3GNET  = "3gnet";
	public static final String APN_NAME_3GWAP  = "3gwap";

	// Content provider for the preferred APN (Access Point Name). (device dependent)
	private static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * Column names of the preferred-APN row; the queries below use the same literals directly.
	 */
	public static final String APN_PROP_APN   = "apn";
	public static final String APN_PROP_PROXY = "proxy";
	public static final String APN_PROP_PORT  = "port";

	/**
	 * Returns the apn column of the first preferred-APN row, or null on API levels above 16, when
	 * the resolver returns no cursor, or when the row is missing.
	 */
	public static String getApn(Context context) {
		String apn = null;
		// 高于API 16时不查询APN数据库
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			return null;
		}

		Cursor cursor = context.getContentResolver().query(preferApnUri, null,
				null, null, null);
		// 获取到TELEPHONE的ContentProvider 查询URL为telephony 提供的URI，就是查询有哪些APN接入点
		if (cursor == null) {
			return null;
		}
		// On an empty cursor moveToFirst leaves it past the end, so the isAfterLast test is what
		// guards the empty case.
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			apn = cursor.getString(cursor.getColumnIndex("apn"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return apn;
	}

	/**
	 * Flags are compared one at a time; PROXYTYPE_DEFAULT and -1 match none and fall through to
	 * the APN query, which on API 17+ returns null and so yields "none".
	 */
	public static String getApnName(Context context) {
		int mproxyType = getMProxyType(context);
		if (mproxyType == PROXYTYPE_WIFI) {
			return APN_NAME_WIFI;
		} else if (mproxyType == PROXYTYPE_CMWAP) {
			return APN_NAME_CMWAP;
		} else if (mproxyType == PROXYTYPE_CMNET) {
			return APN_NAME_CMNET;
		} else if (mproxyType == PROXYTYPE_UNIWAP) {
			return APN_NAME_UNIWAP;
		} else if (mproxyType == PROXYTYPE_UNINET) {
			return APN_NAME_UNINET;
		} else if (mproxyType == PROXYTYPE_WAP) {
			return APN_NAME_WAP;
		} else if (mproxyType == PROXYTYPE_NET) {
			return APN_NAME_NET;
		} else if (mproxyType == PROXYTYPE_CTWAP) {
			return APN_NAME_CTWAP;
		} else if (mproxyType == PROXYTYPE_CTNET) {
			return APN_NAME_CTNET;
		} else if (mproxyType == PROXYTYPE_3GNET) {
			return APN_NAME_3GNET;
		} else if (mproxyType == PROXYTYPE_3GWAP) {
			return APN_NAME_3GWAP;
		}

		String apn = getApn(context);
		return (apn == null || apn.length() <= 0 ? APN_NAME_NONE : apn);
	}

	/**
	 * On API 17+ this is the system default proxy host; earlier it is the proxy column of the
	 * preferred-APN row, or null without a cursor or row.
	 */
	public static String getApnProxyIP(Context context) {
		if (Build.VERSION.SDK_INT >= 17) {
			return Proxy.getDefaultHost();
		} else {
			Cursor cursor = context.getContentResolver().query(preferApnUri, null, null,
					null, null);
			// 获取到TELEPHONE的ContentProvider 查询URL为telephony 提供的URI，就是查询有哪些APN接入点
			String result = null;
			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = cursor.getString(cursor.getColumnIndex("proxy"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * 获取当前网络的代理方式
	 */
	public static int getMProxyType(Context context) {
		// -1 is returned only when the connectivity service is unavailable; no active network or
		// missing extra info gives PROXYTYPE_DEFAULT.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return -1;
			}
			NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.getTypeName().toUpperCase().equals("WIFI")) {
					return PROXYTYPE_WIFI;
				}

				String info = mNetworkInfo.getExtraInfo();
				if (info == null) {
					return PROXYTYPE_DEFAULT;
				}

				// Lowercasing makes the prefix tests case-insensitive, so for example "CMWAP" maps
				// to PROXYTYPE_CMWAP.
				info = info.toLowerCase();
				// 移动
				Log.d(logTag, "extraInfo:" + info);
				if (info.startsWith("cmwap")) {
					return PROXYTYPE_CMWAP;
				} else if (info.startsWith("cmnet")   ||
						   info.startsWith("epc.tmobile.com")) {
					return PROXYTYPE_CMNET;

				// 联通
				} else if (info.startsWith("uniwap")) {
					return PROXYTYPE_UNIWAP;
				} else if (info.startsWith("uninet")) {
					return PROXYTYPE_UNINET;

				//3g
				}else if(info.startsWith("3gwap")){
					return PROXYTYPE_3GWAP;
				}else if(info.startsWith("3gnet")){
					return PROXYTYPE_3GNET;

				// 电信
				} else if (info.startsWith("ctwap")) {
					return PROXYTYPE_CTWAP;
				} else if (info.startsWith("ctnet")) {
					return PROXYTYPE_CTNET;
				} else if (info.startsWith("wap")) {
					return PROXYTYPE_WAP;
				} else if (info.startsWith("internet")) {
					// Extra info starting with "internet" is reported as Wi-Fi, so getApnName
					// returns "wifi" for it.
					return PROXYTYPE_WIFI;
				} else if (info.startsWith("net")) {
					return PROXYTYPE_NET;
				}else if(info.startsWith("#777")){   //电信特殊方案 
					
					// For "#777" the carrier type depends on the proxy: a non-empty host gives
					// CTWAP, otherwise CTNET.
					String host = getApnProxyIP(context);
					if(host!=null && host.length()>0){
						return PROXYTYPE_CTWAP;
					}else{
						return PROXYTYPE_CTNET;
					} 
				}
			} else {
				return PROXYTYPE_DEFAULT;
			}
		} catch (Exception e) {
			// After an exception, control falls through to the proxy-based fallback below, just as
			// an unmatched prefix does.
			e.printStackTrace();
			Log.w("getMProxyType", "getMProxyType occur error!");
		}

		// 无法识别时，根据是否有代理判断
		if (hasProxy(context)) {
			return APNUtil.PROXYTYPE_WAP;
		} else {
			return APNUtil.PROXYTYPE_NET;
		}
	}

	public static boolean hasProxy(Context context) {
		String proxyHost = getApnProxyIP(context);
		// A null or empty host counts as no proxy.
		if(proxyHost != null && proxyHost.length() > 0) {
			Log.d("hasProxy", "当前网络接入点需要代理:" + proxyHost);
			return true;
		}
		return false;
	}

	/**
	 * True only when the active network's state is CONNECTED; a null context, missing service, no
	 * active network, any other state or an exception all give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(context == null) {
			return false;
		}

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm == null) {
				return false;
			}

			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if ((info.getState() == NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}
}
