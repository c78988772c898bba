/*
 * Swaps a newer staged SDK copy into the app's files directory, at most once per process.
 * checkUpgrade reads the installed entry.xml version and raises CommonVars.SDK_VERSION to it if it
 * is higher. When the staging root exists and holds a higher version, it deletes the installed SDK
 * folder and renames the staged one into its place. The static upgradeChecked flag is shared by
 * all instances, and the staging root is removed only once that flag is set.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.parser.EntryXmlParser;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.prefs.PrefStore;
import cn.uc.paysdk.startup.SdkLogger;

import java.io.File;

public class UpgradeChecker {
	// 日志标签
	private static final String LOG_TAG = "SDKUpgradeCtrl";

	public static final String SDK_DIR_NAME = "UCPaySDK";
	public static final String JARS_DIR = "jars";
	public static final String ENTRY_FILE_NAME = "entry.xml";

	private static final String ROOT_DIR_NAME = "ucpaysdk";
	private static final String TEMP_DIR_NAME = "temp";


	/**
	 * Static, so one finished check covers every instance for the life of the process.
	 */
	private static boolean upgradeChecked = false;	// 检查是否已经升级过

	private final String sdkDir;				// SDK 文件夹
	private final String entryFile;				// entry.xml 文件路径

	private final String tempRoot;			// SDK 缓存目录
	private final String tempSdkDir;		// SDK jars 父文件夹
	private final String tempEntryFile;			// 临时 entry.xml 文件路径


	/**
	 * The staged tree is filesDir/ucpaysdk/temp/UCPaySDK and the installed tree is
	 * filesDir/UCPaySDK; each keeps entry.xml in a jars subfolder.
	 */
	public UpgradeChecker(Activity activity) {
		tempRoot = activity.getApplicationContext().getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator
				+ TEMP_DIR_NAME;
		tempSdkDir = tempRoot + File.separator + SDK_DIR_NAME;
		tempEntryFile = tempSdkDir + File.separator + JARS_DIR + File.separator + ENTRY_FILE_NAME;

		sdkDir = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
		entryFile = sdkDir + File.separator + JARS_DIR + File.separator + ENTRY_FILE_NAME;
	}


	/**
	 *  读取版本号信息
	 * @param path entry文件位置
	 * @return 版本信息. 不存在则为空字符串
	 */
	public static String readVersion(String path) {
		File entryFile = new File(path);
		// A missing file yields an empty string, which callers treat as no version.
		if (!entryFile.exists()) {
			return "";
		}

		EntryXmlParser parser = new EntryXmlParser();
		try {
			parser.parse(path);
			return parser.getVersion();
		} catch (Throwable e) {
			e.printStackTrace();
			SdkLogger.error(LOG_TAG, 5027, "xml parse失败：" + path + " error:" + e.getMessage());
			return "";
		}
	}

	/**
	 * 删除文件夹以及文件夹下所有文件
	 * @param delFolder 要删除的路径
	 */
	public static void deleteRecursive(String delFolder) {
		try {
			if (TextUtils.isEmpty(delFolder)) {
				return;
			}
			File folder = new File(delFolder);
			if (folder == null || !folder.exists()) {
				return;
			}
			if (folder.isDirectory()) {
				File[] listFiles = folder.listFiles();
				if (null != listFiles && listFiles.length > 0)
					for (int i = 0; i < listFiles.length; i++) {
						File f = listFiles[i];
						// Children are removed first because File.delete does not remove a
						// non-empty directory.
						deleteRecursive(f.toString());
					}
			}
			folder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 检查升级信息。 检查到有新版SDK的时候，删除原有的文件夹，然后把新版本的文件夹重命名过去
	 */
	public void checkUpgrade() {
		try {
			// 已经检查过，则不执行
			if (upgradeChecked) {
				SdkLogger.info(LOG_TAG, "已经检查升级信息!不需要再检查!");
				return;
			}

			String originVer = readVersion(entryFile);
			// The installed version replaces the built-in value only when versionCompare ranks it
			// higher; an empty or lower version leaves SDK_VERSION unchanged.
			if (!TextUtils.isEmpty(originVer) && VersionUtil.versionCompare(originVer, CommonVars.SDK_VERSION) > 0 ) {
				CommonVars.SDK_VERSION = originVer;
			}

			// 只在临时文件夹存在时检查版本
			File tempSdk = new File(tempRoot);
			if (tempSdk.exists()) {
				String newVer = readVersion(tempEntryFile);
				SdkLogger.info(LOG_TAG, "检查版本, 当前版本号:" + originVer + ",新版本号:" + newVer);

				// 只有新版本大于旧版本的时候进行重命名
				if (!TextUtils.isEmpty(newVer) && VersionUtil.versionCompare(newVer, originVer) > 0) {
					SdkLogger.info(LOG_TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
					// Removing the old folder first clears the destination path for renameTo.
					deleteRecursive(sdkDir);    // 删除原目录
					boolean result = new File(tempSdkDir).renameTo(new File(sdkDir));
					SdkLogger.info(LOG_TAG, "重命名文件夹" + (result ? "成功" : "失败") + " src:" + tempSdkDir + "  dest" + sdkDir);
					if (!result) {
						return;	// 保留临时目录，下次再试
					}
					// Stored preferences are cleared only after a successful rename, and
					// SDK_VERSION then reports the staged version.
					PrefStore.clearAll();
					CommonVars.SDK_VERSION = newVer;
				}

				// 已经检查过了
				upgradeChecked = true;
			} else {
				SdkLogger.info(LOG_TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
			}
		} catch (Exception e) {
			SdkLogger.error(LOG_TAG, 5026, "检查升级失败!" + e.getMessage());
			upgradeChecked = false; // 再来一次
		} finally {
			// 删除临时目录（未检查完时保留，下次再试）
			if (upgradeChecked) {
				deleteRecursive(tempRoot);
			}
		}
	}

	/**
	 * Falls back to the in-memory SDK_VERSION when the installed entry.xml is missing or cannot be
	 * parsed.
	 */
	public String getVersion() {
		String version = readVersion(entryFile);
		if (TextUtils.isEmpty(version)) {
			return CommonVars.SDK_VERSION;
		}
		return version;
	}
}
