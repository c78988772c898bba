/*
 * Prepares, loads and initializes the SDK's native library, returning a status code to the caller.
 * An existing target file is first checked: a zero-length file is deleted, and any other file is
 * deleted unless its MD5 equals the MD5 of the bundled asset. The asset copy and System.load run
 * only until a load succeeds in this process, which the static flag records. NativeApi.Initialize
 * is then called on every invocation, and its code is reported as an event and returned as is. Any
 * Throwable that escapes the body yields RESULT_LOAD_FAILED instead.
 */
package cn.uc.paysdk.startup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;

import java.io.File;

public class NativeHelper {
	/**
	 * Process-wide flag set only after System.load succeeds, so later calls skip the copy and the
	 * load.
	 */
	private static boolean sNativeLoaded = false;
	public static final int RESULT_OK = 0;

	public static final int RESULT_COPY_FAILED = 1;

	public static final int RESULT_LOAD_FAILED = 2;

	private static final String TAG = "NativeHelper";

	private NativeHelper() {
		super();		
	}

	/**
	 * Returns RESULT_COPY_FAILED when the asset copy fails, RESULT_LOAD_FAILED on an escaped
	 * Throwable, and otherwise the raw Initialize code, where 0 matches RESULT_OK.
	 */
	public static int loadAndInitNative(Context context, Bundle params) {
		try {
			SdkLogger.debug(TAG, "sIsLoadNative=" + sNativeLoaded);
			String targetSoPath = NativeApi.getSoFullPath(context);
			String sourceSoPath = NativeApi.getLoadSDKPath(context);
			SdkLogger.debug(TAG, "target so path =" + targetSoPath);
			SdkLogger.debug(TAG, "source so path =" + sourceSoPath);
			File targetSoFile = new File(targetSoPath);
			if (targetSoFile.exists()) {
				// A zero-length file is deleted without hashing.
				if(targetSoFile.length()<1){
				    targetSoFile.delete();
				}else{
				String targetSoMD5 = FileUtil.fileToMD5(targetSoPath);
				String sourceSoMD5 = FileUtil.inputStreamToMD5(context
						.getAssets().open(sourceSoPath));
				// An empty hash on either side counts as a mismatch, so the file is removed just
				// as for differing digests.
				if (TextUtils.isEmpty(targetSoMD5)
						|| TextUtils.isEmpty(sourceSoMD5)
						|| !targetSoMD5.equals(sourceSoMD5)) {
					SdkLogger.error(TAG,
							"native so File's MD5 do not match, delete native so file");
					targetSoFile.delete();
				  }
				}
			}
			if (!sNativeLoaded) {
				if (!NativeApi.copyFileFromAssets(context, sourceSoPath,
						targetSoPath)) {
					return RESULT_COPY_FAILED;
				}
				try {
                    System.load(targetSoPath);
                    sNativeLoaded = true;
                }catch (Throwable e){
                    EventReporter.report("load_native_so_fail",e.getMessage(),"",
                            "",CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,
                            CommonVars.GAME_SDK_CI);
                    e.printStackTrace();
                }
			}
			int result = NativeApi.Initialize(context, params,
					context.getAssets(), context.getFilesDir().getAbsolutePath());
            // Codes -1 to -4 each report a distinct detail key and 0 reports success; any other
            // value is returned without an event.
            switch (result){
                case -1:
                    EventReporter.report("init_native_so_fail",result+"","init.pay_png_not_found","",
                            CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,CommonVars.GAME_SDK_CI);
                    break;
                case -2:
                    EventReporter.report("init_native_so_fail",result+"","init.init_decoder_error","",
                            CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,CommonVars.GAME_SDK_CI);
                    break;
                case -3:
                    EventReporter.report("init_native_so_fail",result+"","init.init_data_invalid_error","",
                            CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,CommonVars.GAME_SDK_CI);
                    break;
                case -4:
                    EventReporter.report("init_native_so_fail",result+"","init.init_format_invalid_error","",
                            CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,CommonVars.GAME_SDK_CI);
                    break;
                case 0:
                    EventReporter.report("init_native_so_succ",result+"","","",
                            CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,CommonVars.GAME_SDK_CI);
                    break;
            }
            if (result != 0) {
                SdkLogger.warn(TAG, "初始化动态库失败!");
            }

            return result;
        }catch (Throwable e){
            e.printStackTrace();
        }
		// Reached only when a Throwable escapes, for example when the asset cannot be opened for
		// hashing.
		return RESULT_LOAD_FAILED;
	}

}
