/*
 * Exposes methods that a payment page in the fragment's WebView can call from JavaScript. It feeds
 * the page the fragment's order JSON, device info and the login token, and turns page events into
 * PayResult callbacks on the SDK core. JavascriptInterface methods run on a WebView background
 * thread, so view work and callbacks are posted to the WebView or the SDK handler. After a close
 * or a final result, it pops the payment fragment and reports the outcome.
 */
package com.torsatro.qcfx.sdk.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.data.entity.PayResultEntity;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.info.DeviceInfo;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

public class PaymentJsBridge implements PayJsInterface {

    public final PaymentFragment fragment;

    public PaymentJsBridge(PaymentFragment fragment) {

        this.fragment = fragment;
    }

    @JavascriptInterface
    @Override
    public String getOfficialOrderInfo() {

        return fragment.paramsJson;
    }

    @JavascriptInterface
    @Override
    public String getExtInfo() {
        return DeviceInfo.getInstance().buildDeviceInfo();
    }


    @JavascriptInterface
    @Override
    public String getOrderParams() {
        return null;
    }

    @JavascriptInterface
    @Override
    public String getToken() {
        return SdkCore.getInstance().loginEntity.getToken();
    }

    @JavascriptInterface
    @Override
    public void evokePayment(int payType, String url) {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        // loadUrl must run on the WebView's own thread, so the URL from the page is loaded through
        // post instead of directly.
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                fragment.webView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void closeOfficialPayWindow() {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        fragment.webView.post(new Runnable() {
            @Override
            public void run() {
                // Pops the fragment before reporting CANCEL, so the game's callback runs after the
                // payment screen is gone.
                SdkCore.getInstance().popFragment();
                SdkCore.getInstance().callback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消"));

            }
        });
    }

    @JavascriptInterface
    @Override
    public void onPaymentResult(String message) {
        Log.d("QCFX_LOG", "onPaymentResult: " + message);
        // The JSON is parsed on the calling bridge thread; only the callback and pop are posted to
        // the SDK handler.
        PayResultEntity payResultEntity = new Gson().fromJson(message, PayResultEntity.class);
        SdkCore.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                // Status "2" is success and "3" is failure; any other status, such as "1", is
                // reported as a cancel.
                if (payResultEntity.getStatus().equals("2")) {
                    SdkCore.getInstance().callback.onPayResult(new PayResult(PayResult.Type.SUCCESS));

                } else if (payResultEntity.getStatus().equals("3")) {
                    SdkCore.getInstance().callback.onPayResult(new PayResult(PayResult.Type.FAILED, "支付失败！"));
                } else {
                    SdkCore.getInstance().callback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消！"));
                }
                SdkCore.getInstance().popFragment();
            }
        });
    }
}
