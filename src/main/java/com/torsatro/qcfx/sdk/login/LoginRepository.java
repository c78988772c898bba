/*
 * Implements LoginApi by passing each call, with its arguments unchanged, to the shared SdkApi
 * from NetworkHelper.getApiService. That SdkApi builds the Retrofit client on first use.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.mvp.DefaultModel;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.Observable;

public class LoginRepository extends DefaultModel implements LoginApi {

    @Override
    public Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId) {
        return NetworkHelper.getApiService().autoLogin(token, userId);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> phoneLogin(String mobile, String code, String userId) {
        // Phone login maps to the service's quickLogin endpoint, with arguments in the same order.
        return NetworkHelper.getApiService().quickLogin(mobile, code, userId);
    }

    @Override
    public Observable<BaseHttpResult<Object>> requestSmsCode(String mobile, String type) {
        // The type string goes to sendSms as is.
        return NetworkHelper.getApiService().sendSms(mobile, type);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> accountLogin(String account, String password) {
        return NetworkHelper.getApiService().accountLogin(account, password);
    }
}
