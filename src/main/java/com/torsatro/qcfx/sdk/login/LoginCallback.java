/*
 * Observes login requests and sends the LoginEntity to the presenter's view on success. On failure
 * it calls onLoginFailed before showing the error text. The isPopDialog flag is passed to
 * BaseObserver.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;

public class LoginCallback extends BaseObserver<LoginEntity> {
    public final LoginPresenter presenter;


    public LoginCallback(LoginPresenter presenter, BaseView view, boolean isPopDialog) {
        super(view, isPopDialog);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> data) {
        // Delivery is skipped when the presenter currently holds no view.
        if (data != null && presenter.mView != null) {
            presenter.mView.onLoginSuccess(data.getData());
        }
    }

    @Override
    public void onFailure(String errorInfo, boolean isNetWorkError) {
        if (presenter.mView != null) {
            presenter.mView.onLoginFailed();
            presenter.mView.showError(errorInfo);
        }
    }
}
