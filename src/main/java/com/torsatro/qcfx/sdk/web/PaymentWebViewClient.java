/*
 * Keeps http and https links inside the WebView and hands every other scheme to the system as a
 * view intent.
 */
package com.torsatro.qcfx.sdk.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付页：http(s) 在页面内打开，支付宝、微信等支付协议交给系统
 */
public class PaymentWebViewClient extends WebViewClient {
    public final Activity activity;

    public PaymentWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app handles the scheme, the error is only printed, and returning true still
            // stops the WebView from loading the URL.
            e.printStackTrace();
        }
        return true;
    }
}
