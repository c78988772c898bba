/*
 * Covers the startup helpers: mapping query strings into intent extras, missing-parameter checks,
 * installing an upgrade from a temp tree, cleaning up an old SDK, version comparison, native
 * library loading, file writes, operation traces and the permission proxy. writeEntry writes an
 * entry.xml that names one core module at a given version, which UpgradeChecker and cleanupOldSdk
 * read back. Each test runs with no log server.
 */
package cn.uc.paysdk.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.uc.paysdk.PayTestSupport;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.OpInfo;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;
import cn.uc.paysdk.face.permission.PermissionResultCallBack;
import cn.uc.paysdk.prefs.PrefStore;
import cn.uc.paysdk.upgrade.UpgradeChecker;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = PayTestSupport.setUp(null);
	}

	static void writeEntry(File file, String version) throws Exception {
		// FileWriter throws if the parent directory is missing, so the directories are created
		// first.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write("<entry version=\"" + version + "\"><module name=\"core\" jar=\"core.jar\" class=\"cn.uc.paysdk.core.CoreModule\""
				+ " commands=\"CheckAndDownload,InitSdk,JsPay,Pay,ExitSdk\"/></entry>");
		writer.close();
	}

	@Test
	public void startupUtilsMapQueryParamsCheckParamsAndReadTheShippedVersion() throws Exception {
		Intent intent = new Intent();
		// order_id, prd_name and order_amt become cp_order_id, product_name and order_amount, and
		// the name is URL-decoded. Exactly four extras result, so both the pair without = and x=y
		// are dropped.
		StartupUtils.applyQueryParams("game_id=9&order_id=o1&prd_name=%E9%87%91%E5%B8%81&order_amt=6.00&bad&x=y", intent);
		assertEquals("9", intent.getStringExtra("game_id"));
		assertEquals("o1", intent.getStringExtra("cp_order_id"));
		assertEquals("金币", intent.getStringExtra("product_name"));
		assertEquals("6.00", intent.getStringExtra("order_amount"));
		assertEquals(4, intent.getExtras().size());
		assertEquals("o1", new JSONObject(StartupUtils.extrasToJson(intent)).getString("cp_order_id"));
		// The list is read in triples of key, display name and a number; the first key whose extra
		// is absent yields its display name, and null means all are present.
		assertEquals("通知地址", StartupUtils.findMissingParam(intent, "pay", Arrays.asList("cp_order_id", "订单号", "1", "notify_url", "通知地址", "2")));
		assertNull(StartupUtils.findMissingParam(intent, "pay", Arrays.asList("game_id", "游戏", "3")));

		StartupUtils.updateSdkVersion(activity);
		assertEquals("7.0.3.1", CommonVars.SDK_VERSION);
	}

	@Test
	public void upgradeInstallsANewerTempSdkAndDropsAnOlderOne() throws Exception {
		File files = activity.getFilesDir();
		File installed = new File(files, "UCPaySDK/jars/entry.xml");
		// A newer temp entry is installed: the version updates, the rexProj preference is cleared
		// and the temp tree is removed.
		writeEntry(new File(files, "ucpaysdk/temp/UCPaySDK/jars/entry.xml"), "7.0.4.0");
		PrefStore.setRexProj("old");
		new UpgradeChecker(activity).checkUpgrade();
		assertEquals("7.0.4.0", CommonVars.SDK_VERSION);
		assertEquals("7.0.4.0", UpgradeChecker.readVersion(installed.getPath()));
		assertEquals("", PrefStore.getRexProj());
		assertFalse(new File(files, "ucpaysdk/temp").exists());

		// upgradeChecked is static and gates a repeat check, so it is reset first; the older temp
		// entry is then discarded without replacing the installed one.
		ReflectionHelpers.setStaticField(UpgradeChecker.class, "upgradeChecked", false);
		writeEntry(new File(files, "ucpaysdk/temp/UCPaySDK/jars/entry.xml"), "7.0.3.9");
		new UpgradeChecker(activity).checkUpgrade();
		assertEquals("7.0.4.0", UpgradeChecker.readVersion(installed.getPath()));
		assertFalse(new File(files, "ucpaysdk/temp").exists());

		// cleanupOldSdk keeps an installed entry that is newer than the shipped version and
		// deletes one that is older, here 7.0.2.0.
		StartupUtils.cleanupOldSdk(activity);
		assertTrue(installed.exists());
		writeEntry(installed, "7.0.2.0");
		StartupUtils.cleanupOldSdk(activity);
		assertFalse(installed.exists());
	}

	@Test
	public void versionCompareIsNumericPerPart() {
		assertTrue(VersionUtil.versionCompare("7.0.10.0", "7.0.3.0") > 0);
		assertTrue(VersionUtil.versionCompare("7.0.3", "7.0.3.1") < 0);
		assertEquals(0, VersionUtil.versionCompare("7.0", "7.0.0.0"));
		assertTrue(VersionUtil.versionCompare("1", "") > 0);
		assertEquals(0, VersionUtil.versionCompare("x.1", "0.1"));
	}

	@Test
	public void nativeLibraryIsCopiedFromAssetsLoadedAndInitialised() {
		assertEquals("libugpsdk/armeabi/libugpsdk.sdk", NativeApi.getLoadSDKPath(activity));
		assertEquals(NativeHelper.RESULT_OK, NativeHelper.loadAndInitNative(activity, new Bundle()));
		assertTrue(new File(NativeApi.getSoFullPath(activity)).length() > 0);
	}

	@Test
	public void writeFileCreatesTheFileAndFailsOnNullBytes() {
		File file = new File(activity.getFilesDir(), "written");
		assertTrue(FileUtil.writeFile(file, new byte[] { 1, 2 }));
		assertEquals(2, file.length());
		assertFalse(FileUtil.writeFile(file, null));
	}

	@Test
	public void deviceTracesAndPermissionsAnswer() throws Exception {
		assertEquals(Build.MODEL, DeviceInfoUtil.getPhoneStyle(activity));
		// 31 pay traces against a capacity of 30 leave f1 to f30: the oldest, f0, is dropped.
		for (int i = 0; i < 31; i++) {
			OpInfo op = new OpInfo();
			op.setFunc("f" + i);
			OpInfo.add("pay", op);
		}
		OpInfo.add("init", new OpInfo());
		JSONArray traces = OpInfo.dumpTrace();
		assertEquals(2, traces.length());
		// The test does not rely on the order of the two trace groups in the dump, so it finds the
		// pay group by name.
		JSONObject pay = traces.getJSONObject(0).getString("tname").equals("pay") ? traces.getJSONObject(0) : traces.getJSONObject(1);
		assertEquals(30, pay.getJSONArray("traces").length());
		assertEquals("f1", pay.getJSONArray("traces").getJSONObject(0).getString("func"));

		// With no request implementation set, the proxy reports no permission; once one is set,
		// the answers come from it.
		assertFalse(PermissionProxy.getInstance().hasPermission("android.permission.CAMERA"));
		PermissionProxy.getInstance().setRequestImpl(new IPermissionRequest() {
			@Override
			public boolean hasPermission(String permission) {
				return permission.endsWith("CAMERA");
			}

			@Override
			public void requestPermissionsForResult(String[] permissions, PermissionResultCallBack cb, Object extra) {
			}
		});
		assertTrue(PermissionProxy.getInstance().hasPermission("android.permission.CAMERA"));
	}
}
