/*
 * Callbacks a login screen implements to receive login success with its entity, code-sent and
 * login-failure events.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;

public interface LoginView extends BaseView {

    void onLoginSuccess(LoginEntity data);


    void onCodeSent();

    void onLoginFailed();
}
