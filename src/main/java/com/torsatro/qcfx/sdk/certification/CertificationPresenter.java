/*
 * Pairs the certification view with its model, and createModel returns a new CertificationModel on
 * each call.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.mvp.BasePresenter;

/**
 * 实名认证接口的Presenter
 */
public class CertificationPresenter
        extends BasePresenter<CertificationApi, CertificationView> {

    @Override
    public CertificationApi createModel() {
        return new CertificationModel();
    }

}
