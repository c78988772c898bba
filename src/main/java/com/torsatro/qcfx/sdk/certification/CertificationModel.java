/*
 * Implements the certification model by passing its four arguments, unchanged and in the same
 * order, to submitRealName on the service that NetworkHelper supplies, and returns that observable
 * without subscribing to it.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.mvp.DefaultModel;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import io.reactivex.Observable;

/**
 * 实名认证接口的实现者
 */
public class CertificationModel extends DefaultModel
        implements CertificationApi {

    @Override
    public Observable<BaseHttpResult<CertificationEntity>> certify(
            String token, String userId, String realName,
            String idNumber) {
        return NetworkHelper.getApiService()
                .submitRealName(token, userId, realName, idNumber);
    }

}
