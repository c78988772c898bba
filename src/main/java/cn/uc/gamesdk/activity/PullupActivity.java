/*
 * A trampoline activity. It builds an intent aimed at the app's own launcher activity and copies
 * over the incoming data URI, flags and extras. It stores any "data" string extra, together with
 * the current process id, in shared preferences. It then starts the launcher activity and finishes
 * itself whether or not that start succeeded.
 */
package cn.uc.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class PullupActivity extends Activity
{
	/**
	 * The package name is used as the preferences file name. On API 11 and later the file is
	 * opened with MODE_MULTI_PROCESS, so other processes of the same app see these values; older
	 * releases fall back to MODE_PRIVATE.
	 */
	@SuppressLint("InlinedApi")
	public static SharedPreferences getPullupPrefs(Context context) {
		int mode = MODE_PRIVATE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mode = MODE_MULTI_PROCESS;
		}
		return context.getSharedPreferences(context.getApplicationContext().getPackageName(), mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 向launch activity发出启动调用
			Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			// Class.forName resolves the launcher class through this app's class loader. If the
			// package has no launch intent, launchIntent is null and the outer catch swallows the
			// failure, so nothing is started.
			Intent intentNew = new Intent(this, Class.forName(launchIntent.getComponent().getClassName()));
			intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentNew.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			try {
				// 拉起应用时转换参数
				Intent intent = this.getIntent();
				if (intent != null) {
					Uri data = intent.getData();
					if (data != null) {
						intentNew.setData(data);
					}
					// Incoming flags are ORed onto NEW_TASK and SINGLE_TOP, so those two flags
					// survive whatever the caller sent.
					int flag = intentNew.getFlags();
					flag |= intent.getFlags();
					intentNew.setFlags(flag);
					if (intent.getExtras() != null) {
						intentNew.putExtras(intent.getExtras());
					}
					// 写入参数
					String info = intent.getStringExtra("data");
					if (info != null) {
						// commit writes synchronously, so both the payload and the receiving pid
						// are stored before the launcher activity is started below.
						PullupActivity.getPullupPrefs(this).edit().putString("pullup_info", info).commit();
						PullupActivity.getPullupPrefs(this).edit().putString("pullup_info_pid", String.valueOf(android.os.Process.myPid())).commit();
					}
					// EXCLUDE_FROM_RECENTS may arrive through the merged caller flags and is
					// cleared here. removeFlags exists only from API 26, so older releases mask
					// the flag out by hand.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						intentNew.removeFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					} else {
						intentNew.setFlags(intentNew.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}
				}
			} catch (Throwable ex) {
			}
			// This runs even when the inner parameter copy threw, because that block swallows
			// every Throwable; intentNew then carries at least the launcher component and the two
			// base flags.
			this.startActivity(intentNew);
		} catch (Throwable ex) {
		} finally {
			// finally closes the trampoline on every path, including when the launcher class
			// cannot be found or startActivity throws.
			this.finish();
		}
	}
}
