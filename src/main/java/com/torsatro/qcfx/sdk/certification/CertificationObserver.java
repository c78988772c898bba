/*
 * Routes a certification request's outcome to the presenter's view: success hands the response
 * data to showCertification, and failure passes its message to showError.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.network.BaseObserver;

public class CertificationObserver
        extends BaseObserver<CertificationEntity> {

    public final CertificationPresenter mPresenter;

    public CertificationObserver(CertificationPresenter presenter,
                                 BaseView iView) {
        super(iView);
        mPresenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<CertificationEntity> result) {
        if (result != null) {
            // The data goes through unchecked and may be null; mPresenter.mView must be attached
            // before the response arrives.
            mPresenter.mView.showCertification(result.getData());
        }
    }

    @Override
    public void onFailure(String msg, boolean isNetWorkError) {
        // Network and logic failures are shown alike.
        mPresenter.mView.showError(msg);
    }

}
