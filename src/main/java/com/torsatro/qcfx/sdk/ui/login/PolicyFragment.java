/*
 * Shows either the user agreement or the privacy policy in a WebView inside an SDK dialog
 * fragment. An int "siteType" argument picks the page: 0 selects the user agreement, and any other
 * value selects the privacy policy. Each page loads from a URL in SdkCore's paramInfo when that
 * URL is non-empty, otherwise from a fixed path under UrlConfig's h5Url. Pages talk back through a
 * JavaScript object named "android", which can close the fragment or return device info. Closing
 * from the page and pressing back both pop the fragment through SdkCore.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torsatro.qcfx.sdk.view.NetworkHelper;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.info.DeviceInfo;
import com.torsatro.qcfx.sdk.h5.PolicyJsInterface;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.Model;

public class PolicyFragment extends BaseDialogFragment<Model, BaseView, BasePresenter<Model, BaseView>> {
    public WebView webView;
    public int siteType;

    @Override
    public String getLayoutId() {
        return "qcfx_policy";
    }

    @Override
    public BaseView getMvpView() {
        // This screen only hosts a web page, so it has no MVP view and no presenter, and both
        // factories return null.
        return null;
    }

    @Override
    public BasePresenter<Model, BaseView> createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        SdkCore.getInstance().popFragment();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        webView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(), "web_view"));
        // Bundle.getInt yields 0 when the key is absent, so a missing siteType shows the user
        // agreement; getArguments() must be non-null here.
        siteType = getArguments().getInt("siteType");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The static call applies to every WebView in the process; remote debugging is on only
        // when the manifest marks the app debuggable.
        WebView.setWebContentsDebuggingEnabled((getView().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        PolicyJsInterface jsInterface = new PolicyJsInterface() {
            @Override
            @JavascriptInterface
            public void finishFragment() {
                // JavaScript bridge methods run on a WebView background thread, so the pop is
                // posted to the UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkCore.getInstance().popFragment();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public String getExtInfo() {
                return DeviceInfo.getInstance().buildDeviceInfo();
            }
        };

        webView.addJavascriptInterface(jsInterface, "android");
        // Appends a marker so loaded pages can tell they are running inside this SDK.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " qcfxAndroid");

        if (siteType == 0) {
            // Falls back to the built-in path when paramInfo is null or its URL is empty.
            if (SdkCore.getInstance().paramInfo != null && !TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getUser_agreement_url())) {
                webView.loadUrl(SdkCore.getInstance().paramInfo.getUser_agreement_url());
            } else {
                webView.loadUrl(UrlConfig.getInstance().h5Url + "/pages/standard/qc_sdk/user_agreement");
            }
        } else {
            if (SdkCore.getInstance().paramInfo != null && !TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getPrivate_agreement_url())) {
                webView.loadUrl(SdkCore.getInstance().paramInfo.getPrivate_agreement_url());
            } else {
                webView.loadUrl(UrlConfig.getInstance().h5Url + "/pages/standard/qc_sdk/privacy_policy");
            }
        }
    }
}
