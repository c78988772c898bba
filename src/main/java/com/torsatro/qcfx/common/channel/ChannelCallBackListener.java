/*
 * Six callbacks: init and role reporting pass a success flag with a message, login and payment
 * pass result objects, and logout and exit carry no data.
 */
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * 渠道回调，渠道把初始化、登录、注销、退出、支付、角色上报的结果交给 SDK。
 */
public interface ChannelCallBackListener {
    void onInitResult(boolean isSuccess, String message);

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onExit();

    void onPayResult(PayResult payResult);

    void onReportRoleInfo(boolean isSuccess, String message);
}
