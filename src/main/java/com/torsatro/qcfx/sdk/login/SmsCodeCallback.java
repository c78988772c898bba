/*
 * Reports the outcome of an SMS code request to the login presenter's view: onCodeSent on success,
 * the error text on failure. The response body is never read.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;

public class SmsCodeCallback extends BaseObserver<Object> {


    public final LoginPresenter presenter;

    public SmsCodeCallback(LoginPresenter presenter, BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> data) {
        // With a null result the view hears nothing.
        if (data != null) {
            presenter.mView.onCodeSent();

        }
    }

    @Override
    public void onFailure(String errorInfo, boolean isNetWorkError) {

        presenter.mView.showError(errorInfo);
    }
}
