/*
 * Reacts to confirmation in the exit dialog used during auto login by dismissing the dialog and
 * then exiting through the SDK core.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class AutoLoginExitHandler implements ExitDialog.Listener {

    public final ExitDialog exitDialog;

    public AutoLoginExitHandler(AutoLoginFragment autoLoginFragment, ExitDialog exitDialog) {
        this.exitDialog = exitDialog;

    }

    @Override
    public void onConfirm() {
        exitDialog.dismiss();
        SdkCore.getInstance().exit();


    }
}
