/*
 * Hosts a payment page in a WebView inside a dialog fragment. When the view is created, it reads
 * the "paramsJson" argument and sets the WebView up for JavaScript and DOM storage with a
 * transparent background. It then exposes a PaymentJsBridge to the page as "android", extends the
 * user agent and loads the pay path under the configured H5 base URL. Back presses pop the
 * fragment through SdkCore.
 */
package com.torsatro.qcfx.sdk.ui.payment;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.bridge.PaymentJsBridge;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.view.NetworkHelper;
import com.torsatro.qcfx.sdk.web.PaymentWebViewClient;

public class PaymentFragment extends BaseDialogFragment<Model, BaseView, BasePresenter<Model, BaseView>> {
    public WebView webView;
    public String paramsJson;
    public PayJsInterface payJsInterface;


    @Override
    public BasePresenter<Model, BaseView> createPresenter() {
        // No presenter is created, so nothing here depends on MVP wiring.
        return null;
    }

    @Override
    public BaseView getMvpView() {
        return null;
    }


    @Override
    public String getLayoutId() {
        return "qcfx_payment";
    }

    @Override
    public void onBackPressed() {
        SdkCore.getInstance().popFragment();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bridge gets this fragment and must exist before addJavascriptInterface below
        // registers it.
        payJsInterface = new PaymentJsBridge(this);
        View mRootView = getView();
        webView = mRootView.findViewById(NetworkHelper.getIdResId(mRootView.getContext(), "web_view"));
        Bundle arguments = getArguments();
        // The fragment must be given arguments: if getArguments() returns null, this line throws a
        // NullPointerException.
        paramsJson = arguments.getString("paramsJson");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webView.setWebViewClient(new PaymentWebViewClient(getActivity()));
        webView.getSettings().setDomStorageEnabled(true);//启用DOM存储API
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent colour alone can leave a background drawable visible, so its alpha is
        // zeroed too. The null check covers a WebView that has no background drawable.
        Drawable background = webView.getBackground();
        if (null != background) {
            background.setAlpha(0);
        }
        webView.addJavascriptInterface(payJsInterface, "android");
        // Remote WebView debugging is turned on only when the app carries the debuggable flag.
        if ((mRootView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String userAgentString = webView.getSettings().getUserAgentString();
        // The leading space keeps "qcfxAndroid" a separate token from the default user agent.
        webView.getSettings().setUserAgentString(userAgentString + " qcfxAndroid");

        String jsPayPath = "/pages/standard/qc_sdk/native_pay";
        // The URL is plain concatenation, so a base of "base" yields
        // "base/pages/standard/qc_sdk/native_pay". A trailing slash in h5PayUrl would give a
        // double slash.
        webView.loadUrl(UrlConfig.getInstance().h5PayUrl + jsPayPath);
    }
}
