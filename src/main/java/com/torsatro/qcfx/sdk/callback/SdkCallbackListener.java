/*
 * Receives SDK outcomes: init and role reports pass a flag and message, login and payment pass
 * result objects, and logout and exit pass nothing.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

public interface SdkCallbackListener {
    void onInitResult(boolean isSuccess, String message);

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onExit();


    void onPayResult(PayResult payResult);

    void onReportRoleInfoResult(boolean isSuccess,String message);

}
