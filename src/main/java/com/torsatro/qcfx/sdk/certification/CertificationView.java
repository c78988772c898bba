/*
 * View contract for certification screens, adding a callback that receives the loaded
 * certification data.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.mvp.BaseView;

/**
 * 实名认证界面接口
 */
public interface CertificationView extends BaseView {

    void showCertification(CertificationEntity entity);

}
