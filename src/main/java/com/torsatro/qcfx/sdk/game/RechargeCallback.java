/*
 * Handles the reply to a recharge order request. The response data is turned back into JSON and
 * its recharge_type is read. Type 2 opens the SDK PaymentFragment with that JSON as "paramsJson".
 * Any other type passes the JSON to the channel's pay, which reports through sdk.channelListener.
 * On failure, a FAILED PayResult with the message goes to the upstream callback.
 */
package com.torsatro.qcfx.sdk.game;

import android.os.Bundle;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

/**
 * 充值下单请求的网络结果回调。
 * recharge_type 为 2 时弹出 SDK 支付界面，否则交由渠道支付。
 */
public class RechargeCallback extends BaseObserver<Object> {
    public final SdkCore sdk;

    public RechargeCallback(final SdkCore sdk, final BaseView view) {
        super(view);
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        // A null result produces no UI and no pay result.
        if (result != null) {
            // getData is an untyped Object, so it is serialized back to a JSON string for
            // GsonUtils to read fields from it.
            String data = new Gson().toJson(result.getData());
            // A recharge_type that is not an integer string makes parseInt throw.
            if (Integer.parseInt(GsonUtils.getValue(data, "recharge_type")) == 2) {
                PaymentFragment fragment = new PaymentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("paramsJson", data);
                fragment.setArguments(bundle);
                sdk.showFragment(fragment, false, false);
            } else if (sdk.channel != null) {
                sdk.channel.pay(sdk.activity, data, sdk.channelListener);
            }
        }
    }

    @Override
    public void onFailure(String message, boolean cancel) {
        sdk.callback.onPayResult(new PayResult(PayResult.Type.FAILED, message));
    }
}
