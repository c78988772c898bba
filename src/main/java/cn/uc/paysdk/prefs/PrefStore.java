/*
 * Persists a few SDK settings in one private SharedPreferences file: a reset-UI value, a rexProj
 * string, a plugin file path, and per-file prefix and suffix MD5 strings. initPrefs creates the
 * preferences object lazily from CommonVars.context, so that context must be set before the first
 * call. Setters and clearAll are synchronized and write with commit. Getters are not synchronized
 * and return 0 or "" when nothing has been stored.
 */
package cn.uc.paysdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

/**
 * SDK 偏好设置存储
 */
public class PrefStore {

	/** sdk的所有信息存到这个shared pref里去 **/
	private static SharedPreferences prefs = null;
	private static final String SDK_PREF_TAG = "SdkPreference";
	/** shared pref文件名 **/
	private static final String PREF_FILE = "cn.uc.paysdk.pref";
	private static final String KEY_RESET_UI = PREF_FILE + ".resetui";
	private static final String KEY_REX_PROJ = PREF_FILE + ".rexProj";

	private static final String KEY_PLUGIN_FILE_PATH = PREF_FILE + ".plugin.file.path";
	/**
	 * MD5 keys are made per file by appending "." and the path. For example, the path "/a/b.dex"
	 * gives "cn.uc.paysdk.pref.dex.suffix.md5./a/b.dex".
	 */
	private static final String KEY_SUFFIX_MD5 = PREF_FILE
			+ ".dex.suffix.md5";
	private static final String KEY_PREFIX_MD5 = PREF_FILE
			+ ".dex.perfix.md5";

	
	/**
	 * Does not call initPrefs, so it returns null until another method in this class has loaded
	 * the preferences.
	 */
	public static SharedPreferences.Editor getEditor() {
		return prefs == null ? null : prefs.edit();
	}
	
	public static synchronized void setResetUi(int value) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_RESET_UI, value);
		// commit writes synchronously, and its boolean result is ignored here.
		editor.commit();
	}
	public static synchronized void setPluginFilePath(String filePath) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_PLUGIN_FILE_PATH, filePath);
		editor.commit();
	}
	public static synchronized void setSuffixMd5(String filePath, String suffixMd5) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_SUFFIX_MD5 + "." + filePath, suffixMd5);
		editor.commit();
	}
	public static int getResetUi() {
		if (prefs == null) {
			initPrefs();
		}
		// Returns 0 when the value was never set.
		return prefs.getInt(KEY_RESET_UI, 0);
	}

	public static synchronized void setRexProj(String rexProj) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_REX_PROJ, rexProj);
		editor.commit();
	}

	public static synchronized void setPrefixMd5(String filePath, String prefixMd5){
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_PREFIX_MD5 + "." + filePath, prefixMd5);
		editor.commit();
	}

	public static String getRexProj() {
		if (prefs == null) {
			initPrefs();
		}
		return prefs.getString(KEY_REX_PROJ, "");
	}
	public static String getSuffixMd5(String filePath) {
		if (prefs == null) {
			initPrefs();
		}
		return prefs.getString(KEY_SUFFIX_MD5 + "." + filePath, "");
	}

	public static String getPrefixMd5(String filePath){
		if (prefs == null) {
			initPrefs();
		}
		return prefs.getString(KEY_PREFIX_MD5 + "." + filePath, "");
	}

	public static synchronized void clearAll() {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor e = prefs.edit();
		// Removes every key in this file, including all of the per-path MD5 entries.
		e.clear();
		e.commit();
	}

	private static synchronized void initPrefs() {
		// The null check is repeated inside this synchronized method, so concurrent first calls
		// create only one preferences instance.
		if (prefs == null && CommonVars.context.getApplicationContext() != null) {
			prefs = CommonVars.context.getApplicationContext().getSharedPreferences(PREF_FILE,
					Context.MODE_PRIVATE);
		}
	}

}
