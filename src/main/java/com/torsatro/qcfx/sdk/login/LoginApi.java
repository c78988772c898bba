package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public interface LoginApi extends Model {

    /**
     * 普通登录
     */
    Observable<BaseHttpResult<LoginEntity>> passwordLogin(String mobileOrAccount, String password);

    /**
     * 注册
     */
    Observable<BaseHttpResult<LoginEntity>> register(String mobile, String code, String password);

    /**
     * 发送验证码
     */
    Observable<BaseHttpResult<Object>> requestSmsCode(String mobile, String type);


    Observable<BaseHttpResult<LoginEntity>> quickLogin(String mobile, String code);
}
