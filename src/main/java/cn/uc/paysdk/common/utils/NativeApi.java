/*
 * Declares the entry points into the payment SDK's native library and the helpers that find and
 * unpack its file. getLoadSDKPath builds the asset path "libugpsdk/<abi>/libugpsdk.sdk". The ABI
 * comes from getABI, which picks the device's primary or secondary ABI when the asset folder holds
 * a matching subfolder and caches that choice. copyFileFromAssets writes an asset out to a file,
 * and getSoFullPath names a destination inside the app's private "libs" directory. The native
 * methods resolve only after the library has been loaded.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.startup.SdkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地库相关接口定义
 */
public class NativeApi {

	private static final String TAG = "NativeApi";
	
	/**
	 * 支付SDK本地库相关常量
	 */
	// sdk文件名
	public static final String SDK_FILE_NAME = "libugpsdk.sdk";
	public static final String SDK_FILE_PATH = "libugpsdk";
	public static final String SO_FILE_NAME = "libugpsdk.so";
	
	/**
	 * Holds the ABI chosen by the first getABI call and is never reset, so later calls skip the
	 * asset listing.
	 */
	private static String sSuitableABI;

	/**
	 * 本地库中的初始化方法
	 * @param context 上下文
	 * @param assets AssetManager
	 */
	public native static int Initialize(Context context, Bundle b, AssetManager assets, String certSign);
	
	/**
     * 加密
     */
    public native static byte[] encode(byte[] data);
    
    /**
     * 解密
     */
    public native static byte[] decode(byte[] data);
    
    /**
     * 写消息
     */
    public native static int writeMessage(String file, String mode,  String age);
    
    /**
     * 获取版本号
     */
    public native static String getVersion();
    
    public native static byte[] vaildData(int type, byte[] data);
    
    public native static byte[] validData(int type, byte[] data, int len);
    
    public native static byte[] signData(int type, byte[] data, int len);

    public native static byte[] m9encode(byte[] data);
    public native static byte[] m9decode(byte[] data);
    
	/**
	 * Copies the asset oldPath to newPath in 1 KB chunks and returns true on success. An existing
	 * non-empty target counts as success and is never overwritten, even if it is stale. On
	 * IOException the partial target is deleted and false is returned.
	 */
	public static boolean copyFileFromAssets(Context context, String oldPath, String newPath) {
		FileOutputStream os = null;
        InputStream is = null;
        try {
        	// 目标文件已存在且非空时不再复制
            File soFile = new File(newPath);
            if(soFile.exists() && soFile.length() > 0) {
                return true;
            }

            int byteread = 0;
            os = new FileOutputStream(soFile);
            byte[] buffer = new byte[1024];
            is = context.getAssets().open(oldPath);
            // read returns -1 at end of stream, so the loop also stops when a read returns 0.
            while ((byteread = is.read(buffer)) > 0) {
                os.write(buffer, 0, byteread);
            }

        } catch (IOException e) {
            e.printStackTrace();
            new File(newPath).delete(); // 不留下复制了一半的文件
            return false;
        } finally {
        	StreamUtil.close(os);
        	StreamUtil.close(is);
        }
        return true;
    }
	
	/**
	 * Keeps the default "armeabi" when neither Build ABI names a subfolder of "libugpsdk" or the
	 * listing fails. Example: CPU_ABI "arm64-v8a", CPU_ABI2 "armeabi-v7a", subfolders "armeabi"
	 * and "armeabi-v7a" → "armeabi-v7a".
	 */
	private static String getABI(Context context) {
		if (!TextUtils.isEmpty(sSuitableABI)) {
			SdkLogger.debug(TAG, "getABI# 使用ABI:" + sSuitableABI);
			return sSuitableABI;
		}
		String preferABI = "armeabi";
		final String[] abiArray = { Build.CPU_ABI, Build.CPU_ABI2 };
		try {
			String[] files = context.getAssets().list(NativeApi.SDK_FILE_PATH);
			// The labeled break leaves both loops at the first match, so the primary ABI wins over
			// the secondary one.
			inner: for (String abi : abiArray) {
				for (String file : files) {
					if (abi.equals(file)) {
						preferABI = abi;
						break inner;
					}
				}
			}
		} catch (IOException e) {
			SdkLogger.debug(TAG, "getABI# 没有合适so适配当前ABI:" + abiArray[0] + ":" + abiArray[1]);
		}
		sSuitableABI = preferABI;
		SdkLogger.debug(TAG, "getABI# 使用ABI:" + sSuitableABI);
		return sSuitableABI;
	}
	
	/**
	 * For example, this gives "libugpsdk/armeabi-v7a/libugpsdk.sdk" when the separator is "/".
	 */
	public static String getLoadSDKPath(Context context) {
		return SDK_FILE_PATH + File.separator + getABI(context) + File.separator + SDK_FILE_NAME;
	}
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE, and Android prefixes the folder name with "app_", giving
	 * "app_libs".
	 */
	public static String getSoFullPath(Context context) {
		return context.getDir("libs", 0).getAbsolutePath() + File.separator + SO_FILE_NAME;
	}
}
