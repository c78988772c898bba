/*
 * Declares the model-layer call for real-name certification, which takes a token, user id, real
 * name and ID number and returns an observable of a wrapped certification result.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

/**
 * 实名认证接口的Model
 */
public interface CertificationApi extends Model {

    Observable<BaseHttpResult<CertificationEntity>> certify(String token, String userId,
                                                            String realName, String idNumber);

}
