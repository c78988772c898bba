/*
 * Handles the response to a device-data report and, on success, chains a package-info request
 * whose answer can require an update. The dialog appears only when is_strong_update equals the
 * string "2" and internal_version is greater than the installed versionCode. Its buttons either
 * open the store page for this package or call sdk.exit(). A failure of either request is only
 * logged, and nothing is reported back to the game.
 */
package com.torsatro.qcfx.sdk.game;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.dialog.UpdateDialog;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 数据上报（sdkDataReport）的网络结果回调。
 * 上报成功后会再发起一次 `checkUpdate` 网络请求，并在强更场景下弹出升级对话框。
 */
public class UpdateCheckCallback extends BaseObserver<Object> {
    public final SdkCore sdk;
    public final Context context;

    /**
     * view and isShow are passed straight to BaseObserver; context supplies the package manager
     * and package name used by the version check.
     */
    public UpdateCheckCallback(final SdkCore sdk, final BaseView view, final boolean isShow,
                               final Context context) {
        super(view, isShow);
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        Log.d("GameSdkLogic", "sdkDataReport:  onSuccess: " + result.getData());
        // 检测更新
        try {
            // The update check starts only after the report succeeds. The surrounding try covers
            // building and subscribing the request, which returns right away because the work runs
            // on an IO thread.
            NetworkHelper.getApiService().getPackageInfo("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<QcUpdateEntity>(sdk, false) {
                        @Override
                        public void onSuccess(BaseHttpResult<QcUpdateEntity> result) {
                            // With a null result or null data, no check takes place.
                            if (result != null && result.getData() != null) {
                                // 强更
                                if (TextUtils.equals("2", result.getData().getIs_strong_update())) {
                                    try {
                                        PackageManager pm = context.getPackageManager();
                                        // Compares the installed versionCode with internal_version
                                        // parsed as an int. For example, installed 12 with "15"
                                        // shows the dialog, while "12" or lower does nothing.
                                        int code = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                                        Log.d("GameSdkLogic", "当前app版本：" + code);
                                        if (code < Integer.parseInt(result.getData().getInternal_version())) {
                                            // The host is set before show() so that both dialog
                                            // buttons have a handler; updateNow opens the store
                                            // details page for this package.
                                            final UpdateDialog updateDialog = new UpdateDialog(sdk.activity);
                                            updateDialog.mHost = new UpdateDialog.UpdateHost() {
                                                @Override
                                                public void updateNow() {
                                                    // 前往应用商店更新
                                                    try {
                                                        sdk.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("market://details?id=" + context.getPackageName())));
                                                    } catch (ActivityNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onExit() {
                                                    sdk.exit();
                                                }
                                            };
                                            updateDialog.show();
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        // If the app's own package info cannot be read, the error
                                        // is only printed and no dialog appears.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String message, boolean cancel) {
                            // A failed update check is only logged and does not affect the game.
                            Log.d("GameSdkLogic", "checkUpdate:  onFailure: " + message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GameSdkLogic", "checkUpdate error");
        }
    }

    @Override
    public void onFailure(String message, boolean cancel) {
        // A failed report skips the update check entirely.
        Log.d("GameSdkLogic", "sdkDataReport:  onFailure: " + message);
    }
}
