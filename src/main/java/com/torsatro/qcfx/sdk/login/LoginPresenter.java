/*
 * Login presenter whose model, built in createModel, is a LoginRepository.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.mvp.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginApi, LoginView> {


    @Override
    public LoginApi createModel() {

        return new LoginRepository();
    }

}
