/*
 * Lazily loads plug-in modules once per process and maps each Commands value to the module that
 * handles it. load reads entry.xml from the install directory if present, otherwise from assets.
 * For each module element it builds a DexClassLoader over that module's jar, creates the named
 * class, and registers it for every listed command; the module named core is also kept on its own.
 * reload drops the instance, so the next lookup rebuilds the map from the current files.
 */
package cn.uc.paysdk.dispatch;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.parser.EntryXmlParser;
import cn.uc.paysdk.startup.SdkLogger;
import cn.uc.paysdk.upgrade.UpgradeChecker;

import java.io.File;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.w3c.dom.Element;

import dalvik.system.DexClassLoader;

/**
 * 按 entry.xml（升级安装在 files/UCPaySDK/jars 下的，否则为随包的 assets/UCPaySDK/jars）加载模块及其命令
 */
public class DispatcherManager {
	private static final String TAG = "DispatcherManager";
	private static final String CORE_MODULE = "core";

	private static DispatcherManager instance;

	private Object coreModule;
	private final Map<Commands, IDispatcher> dispatchers = new EnumMap<Commands, IDispatcher>(Commands.class);

	/**
	 * Synchronized so that concurrent first calls build and load only once; CommonVars.context
	 * must be set before the first call.
	 */
	public static synchronized DispatcherManager getInstance() {
		if (instance == null) {
			instance = new DispatcherManager();
			instance.load(CommonVars.context);
		}
		return instance;
	}

	/** 升级后重新加载 */
	public static synchronized void reload() {
		instance = null;
		getInstance();
	}

	public Object getCoreModule() {
		return coreModule;
	}

	public boolean isCoreLoaded() {
		return coreModule != null;
	}

	public IDispatcher getDispatcher(Commands command) {
		return dispatchers.get(command);
	}

	private void load(Context context) {
		// The same relative path is used under files for an upgraded copy and under assets for the
		// bundled one.
		String jarsDir = UpgradeChecker.SDK_DIR_NAME + File.separator + UpgradeChecker.JARS_DIR;
		File installDir = new File(context.getFilesDir(), jarsDir);
		File entry = new File(installDir, UpgradeChecker.ENTRY_FILE_NAME);
		try {
			EntryXmlParser parser = new EntryXmlParser();
			if (entry.exists()) {
				parser.parse(entry.getPath());
			} else {
				InputStream in = context.getAssets().open(jarsDir + File.separator + UpgradeChecker.ENTRY_FILE_NAME);
				parser.parse(in);
				in.close();
			}
			for (Element module : parser.getModules()) {
				// The jar path always resolves under the install directory, even when entry.xml
				// came from assets; optimized output goes to the private dex directory, with the
				// app class loader as parent.
				ClassLoader loader = new DexClassLoader(new File(installDir, module.getAttribute("jar")).getPath(),
						context.getDir("dex", Context.MODE_PRIVATE).getPath(), null, context.getClassLoader());
				Object loaded = loader.loadClass(module.getAttribute("class")).newInstance();
				if (CORE_MODULE.equals(module.getAttribute("name"))) {
					coreModule = loaded;
				}
				for (String command : module.getAttribute("commands").split(",")) {
					// Commands.valueOf throws on an unknown name, which stops loading the
					// remaining modules; a later module listing the same command replaces the
					// earlier mapping.
					dispatchers.put(Commands.valueOf(command.trim()), (IDispatcher) loaded);
				}
			}
		} catch (Exception e) {
			// Any failure is logged with 5009 and keeps whatever loaded before it; the instance
			// stays cached, so nothing is tried again until reload.
			SdkLogger.error(TAG, 5009, "加载模块失败:" + e);
		}
	}
}
