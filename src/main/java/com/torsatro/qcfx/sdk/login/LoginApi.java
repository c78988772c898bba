/*
 * Declares the login model's network calls: auto login by token and user id, phone login with an
 * SMS code, sending that code, and account and password login. Each returns an RxJava Observable
 * of the wrapped server response.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public interface LoginApi extends Model {

    /**
     * 自动登录
     */
    Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId);

    /**
     * 快捷登录
     */
    Observable<BaseHttpResult<LoginEntity>> phoneLogin(String mobile, String code, String userId);

    /**
     * 发送验证码
     */
    Observable<BaseHttpResult<Object>> requestSmsCode(String mobile, String type);


    Observable<BaseHttpResult<LoginEntity>> accountLogin(String account, String password);
}
