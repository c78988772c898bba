/*
 * Startup helpers that work on intents and on the installed SDK. One group turns intent extras
 * into JSON, checks required extras, and copies URL query parameters into extras under SDK names.
 * Another reads the SDK version from the bundled entry.xml through a temporary copy and stores it
 * in CommonVars.SDK_VERSION. cleanupOldSdk then compares that version with the installed entry.xml
 * and deletes the work directory and native library when needed. Free-space checks gate the
 * temporary copy.
 */
package cn.uc.paysdk.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.parser.EntryXmlParser;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.upgrade.UpgradeChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class StartupUtils {
    /**
     * Path relative to the app files directory; cleanupOldSdk deletes this file on every run.
     */
    private static final String PAY_PNG_PATH = "images/pay.png";
    private static final String TAG="Utils";
    private StartupUtils() {

    }

    /**
     * Converts the non-null intent extras into a JSON string of their string values.
     * @return the JSON string, or an empty string when there are no extras
     */
    public static String extrasToJson(Intent intent) {
        String intentContent = "";
        if(null == intent) {
            return intentContent;
        }

        Bundle extras = intent.getExtras();
        // No extras gives an empty string, not "{}".
        if((null != extras) && (1 <= extras.size())) {
            JSONObject extJson = new JSONObject();
            for(final String strKey : extras.keySet()) {
                try {
                    // Null values are skipped and other values are stored via toString, so an int
                    // extra 5 becomes "5"; a key that throws is skipped silently.
                    if(null != extras.get(strKey)) {
                    	extJson.put(strKey, extras.get(strKey).toString());
                    }
                } catch(Throwable throwable) {
                    // no-op
                }
            }

            intentContent = extJson.toString();
        }

        return intentContent;
    }


    /**
     * Judge whether the keys in the intent exists
     *
     * @return null for all passed
     */
    public static String findMissingParam(final Intent intent, final String opCode, List<String> checkParams) {
        /**
         * <code/>key</code> is the name in intent extra
         * <code/>name</code> is the user defined name for params
         */
        String key;
        String name;
        String errCode;

        // checkParams is a flat list of triples (extra key, display name, error code); integer
        // division drops a trailing incomplete group, so 7 entries give 2 triples and index 6 is
        // ignored. Only the first failing triple is reported.
        for (int i = 0; i < checkParams.size() / 3; i++) {
            key = checkParams.get(i*3);
            name = checkParams.get(i*3+1);
            errCode = checkParams.get(i * 3 + 2);
            if (!intent.hasExtra(key)) {
                Logger.markFail(opCode, errCode, "");
                return name;
            }
            // getStringExtra returns null for a non-String value, so such an extra counts as
            // missing just like an empty string.
            if(TextUtils.isEmpty(intent.getStringExtra(key))){
                Logger.markFail(opCode, errCode, "");
                return name;
            }
            SdkLogger.debug(TAG, "检查参数是否为空->key:" + key + " name:" + name);
        }

        return null;
    }

    public static void cleanupOldSdk(Context context) {
        // Runs first so that SDK_VERSION holds the bundled version before the comparison below.
        updateSdkVersion(context);
        String sdk_workDirPath = context.getFilesDir().getAbsolutePath() + File.separator
                + UpgradeChecker.SDK_DIR_NAME;
        String entryParh = sdk_workDirPath + File.separator + UpgradeChecker.JARS_DIR+File.separator+UpgradeChecker.ENTRY_FILE_NAME;
        File file = new File(context.getFilesDir().getAbsolutePath()+File.separator+PAY_PNG_PATH);
        if(file.exists()){
            file.delete();
        }
        // When no installed version can be read, only the native library is removed and the work
        // directory is kept.
        String version = UpgradeChecker.readVersion(entryParh);
        if(TextUtils.isEmpty(version)){
            UpgradeChecker.deleteRecursive(NativeApi.getSoFullPath(context));
        }else{
            // On a positive versionCompare of the bundled version against the installed one, both
            // the work directory and the native library are removed.
            if(VersionUtil.versionCompare(CommonVars.SDK_VERSION,version) > 0){
                UpgradeChecker.deleteRecursive(sdk_workDirPath);
                UpgradeChecker.deleteRecursive(NativeApi.getSoFullPath(context));
            }
        }
    }

    public static void applyQueryParams(String queryParams, Intent intent) {
    	if(TextUtils.isEmpty(queryParams)){
    		return;
    	}
    	// Empty segments such as the middle of "a=1&&b=2" are skipped.
    	String[] queryParamsArray = queryParams.split("\\&");
    	for(String param:queryParamsArray){
    		if(TextUtils.isEmpty(param)){
    			continue;
    		}
    		applyQueryParam(param,intent);
    	}
    }
    
    private static void applyQueryParam(String param,Intent intent){
    	// Exactly two parts are required: "k=" splits to one part because String.split drops
    	// trailing empties, and "k=a=b" gives three, so both are ignored.
    	String[] nameValues = param.split("\\=");
    	if(nameValues.length != 2){
    		return;
    	}
    	// Names match case-insensitively. order_id, prd_name and order_amt are stored under
    	// renamed keys, and unknown names are ignored. Only prd_name is URL-decoded, so "A%20B" or
    	// "A+B" becomes "A B"; the other values stay raw.
    	if(nameValues[0].equalsIgnoreCase("game_id")){
    		intent.putExtra("game_id",nameValues[1]);
    	}else if(nameValues[0].equalsIgnoreCase("order_id")){
    		intent.putExtra("cp_order_id",nameValues[1]);
    	}else if(nameValues[0].equalsIgnoreCase("user_id")){
    		intent.putExtra("user_id",nameValues[1]);
    	}else if(nameValues[0].equalsIgnoreCase("prd_name")){
    		try {
				intent.putExtra("product_name",URLDecoder.decode(nameValues[1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}else if(nameValues[0].equalsIgnoreCase("order_amt")){
    		intent.putExtra("order_amount",nameValues[1]);
    	}else if (nameValues[0].equalsIgnoreCase("notify_url")) {
            intent.putExtra("notify_url",nameValues[1]);
        }else if (nameValues[0].equalsIgnoreCase("attach_info")) {
            intent.putExtra("attach_info",nameValues[1]);
        }

    }

    /**
     * Available bytes as fractional megabytes; the int block count is multiplied by a long block
     * size, so the product is long. Example: 2560 blocks × 4096 bytes = 10,485,760 bytes, which is
     * 10.0 MB.
     */
    private static double getFreeSpaceMb(Context context) {
        File file = context.getFilesDir();
        String exsdPath = file.getPath();
        StatFs fs = new StatFs(exsdPath);
        long blockSize = fs.getBlockSize();
        return fs.getAvailableBlocks() * blockSize / (1024 * 1024d);
    }

    public static boolean hasEnoughSpace(Context context,int leasetMb) {
        // Strictly greater, so exactly leasetMb free fails.
        return getFreeSpaceMb(context) > leasetMb;
    }

    /**
     * Copies the bundled entry.xml from the SDK jars asset folder to tempXmlPath and returns true
     * only after the full copy. It needs more than 1 MB free, and each failure path reports an
     * event and returns false.
     */
    private static boolean releaseEntryXml(Context context, String tempXmlPath) {

        int BUFFER_SIZE = 1024;

        int n = 0;

        byte buffer[] = new byte[BUFFER_SIZE];

        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;

        SdkLogger.debug("releaseAssetsTempXml", "==releaseAssetsTempXml==");
        boolean hasEnoughSpace= hasEnoughSpace(context,1);
        if(hasEnoughSpace){
            try {
                String installDir = UpgradeChecker.SDK_DIR_NAME + File.separator
                        + UpgradeChecker.JARS_DIR;

                inputStream = context.getAssets().open(
                        installDir + File.separator + UpgradeChecker.ENTRY_FILE_NAME);



                File tempxmlFile = new File(tempXmlPath);
                // Missing parent directories are created, and an existing file is deleted and
                // recreated so no old content remains.
                if(!tempxmlFile.getParentFile().exists()){
                    tempxmlFile.getParentFile().mkdirs();
                }
                //文件已存在则先删除，再重新创建
                if(tempxmlFile.exists()){
                    tempxmlFile.delete();
                }

                tempxmlFile.createNewFile();
                fileOutputStream = new FileOutputStream(tempxmlFile);
                // read returns -1 at end of stream, which ends the loop.
                while ((n = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, n);
                }

                // Closed here before returning; the finally block closes the streams again through
                // closeCloseable.
                inputStream.close();
                fileOutputStream.close();
                return true;
            } catch (IOException e) {
                EventReporter.report("init", "init.module_xml_parse_error",
                        e.getMessage(), "读取Assets目录entry.xml配置文件失败!", CommonVars.SDK_VERSION,
                        CommonVars.SDK_SHELL_VERSION, CommonVars.GAME_SDK_CI);
                SdkLogger.error("releaseAssetsTempXml", "读取Assets目录entry.xml配置文件失败!");
            }catch (RuntimeException e){
                EventReporter.report("init", "init.module_xml_parse_error",e.getMessage(),"",
                        CommonVars.SDK_VERSION, CommonVars.SDK_SHELL_VERSION, CommonVars.GAME_SDK_CI);
                e.printStackTrace();
            } finally {
                FileUtil.closeCloseable(inputStream);
                FileUtil.closeCloseable(fileOutputStream);
            }
        }else{
            // Low space is reported under its own key, separate from the parse-error key used for
            // copy failures.
            EventReporter.report("init","init.module_no_space","内存不足，读取Assets目录entry.xml配置文件失败!",
                    "",CommonVars.SDK_VERSION,CommonVars.SDK_SHELL_VERSION,CommonVars.GAME_SDK_CI);
            SdkLogger.warn("releaseAssetsTempXml","内存不足，读取Assets目录entry.xml配置文件失败!");

        }
        return false;
    }

    /**
     * The version is taken from a temporary copy of the bundled entry.xml and replaces SDK_VERSION
     * only when non-empty. Exceptions are logged and not rethrown.
     */
    public static void updateSdkVersion(Context context) {

        try {

            String tempXmlPath = context.getFilesDir().getAbsolutePath() +File.separator+ "AssetsTemp"  + File.separator + UpgradeChecker.ENTRY_FILE_NAME;
            boolean releaseSuccess = releaseEntryXml(context, tempXmlPath);
            if (releaseSuccess) {
                EntryXmlParser xmlParser = new EntryXmlParser();
                xmlParser.parse(tempXmlPath);
                String sdkVersion = xmlParser.getVersion();
                if (!TextUtils.isEmpty(sdkVersion)) {
                    CommonVars.SDK_VERSION = sdkVersion;
                }
            }
            // Runs whether or not the copy succeeded, so a partly written temporary file is also
            // removed.
            FileUtil.delete(tempXmlPath);
        }catch (Exception e){
            SdkLogger.error("updateSdkVersion", "读取原始版本失败");
        }
    }

}
