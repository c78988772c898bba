/*
 * Closes the exit prompt and then shuts the game down through SdkCore when its confirm button is
 * pressed.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

public class CertificationExitHandler implements ExitDialog.Listener {

    public final ExitDialog mDialog;

    public CertificationExitHandler(CertificationFragment fragment,
                                    ExitDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Dismisses first; this does nothing once the activity is finishing.
        mDialog.dismiss();
        // 关闭游戏
        SdkCore.getInstance().exit();
    }

}
