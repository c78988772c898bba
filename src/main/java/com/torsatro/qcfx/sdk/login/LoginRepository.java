package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.DefaultModel;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.Observable;

public class LoginRepository extends DefaultModel implements LoginApi {

    @Override
    public Observable<BaseHttpResult<LoginEntity>> passwordLogin(String mobileOrAccount, String password) {
        return NetworkHelper.getApiService().autoLogin(mobileOrAccount, password);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> register(String mobile, String code, String password) {
        return NetworkHelper.getApiService().quickLogin(mobile, code, password);
    }

    @Override
    public Observable<BaseHttpResult<Object>> requestSmsCode(String mobile, String type) {
        return NetworkHelper.getApiService().sendSms(mobile, type);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> quickLogin(String mobile, String code) {
        return NetworkHelper.getApiService().accountLogin(mobile, code);
    }
}
