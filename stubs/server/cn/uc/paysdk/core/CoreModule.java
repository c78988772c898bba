/*
 * Stand-in for UC's pay-SDK billing core module, named by the asset UCPaySDK/jars/entry.xml and loaded by
 * DispatcherManager (the DexClassLoader finds it through its parent here). CheckAndDownload answers no upgrade, or,
 * when a test offered a newer SDK, "downloads" it into files/ucpaysdk/temp and answers an upgrade (1); InitSdk and
 * JsPay succeed; Pay opens the pay page through SdkListener and answers unpaid unless a test's own call set paid;
 * ExitSdk returns.
 */
package cn.uc.paysdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.parser.EntryXmlParser;

import java.io.File;
import java.io.FileWriter;

public class CoreModule implements IDispatcher {
	/** Set only by a test: the next Pay is paid. */
	public static boolean paid;
	/** Set only by a test: the entry.xml of a newer SDK that CheckAndDownload downloads. */
	public static String offeredEntryXml;

	@Override
	public Object invoke(Commands command, Bundle params, Activity activity, SDKCallbackListener listener) {
		switch (command) {
		case CheckAndDownload:
			listener.onSuccessful(download(activity) ? 1 : 0, null);
			break;
		case InitSdk:
		case JsPay:
			if (params == null) {
				listener.onErrorResponse(new SDKError("params is null", 4103));
			} else {
				listener.onSuccessful(0, new Response(command == Commands.InitSdk ? 100 : 101, params.getString("pay_info")));
			}
			break;
		case Pay:
			Bundle page = new Bundle();
			page.putParcelable("intent", new Intent().putExtras(params));
			SdkListener.getSdkListener().callback(0, page);
			listener.onSuccessful(4111, null);
			if (paid) {
				paid = false;
				listener.onSuccessful(0, new Response(101, params.getString("cp_order_id")));
			} else {
				listener.onErrorResponse(new SDKError("unpaid: the user left the pay page", 4116));
			}
			break;
		default:
			break;
		}
		return null;
	}

	private static boolean download(Activity activity) {
		try {
			if (offeredEntryXml == null) {
				return false;
			}
			File temp = new File(activity.getFilesDir(), "ucpaysdk/temp/UCPaySDK/jars/entry.xml");
			temp.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(temp);
			writer.write(offeredEntryXml);
			writer.close();
			offeredEntryXml = null;
			EntryXmlParser parser = new EntryXmlParser();
			parser.parse(temp.getPath());
			return VersionUtil.versionCompare(parser.getVersion(), CommonVars.SDK_VERSION) > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
