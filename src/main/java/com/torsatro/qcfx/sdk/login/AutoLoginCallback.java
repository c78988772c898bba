package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class AutoLoginCallback implements ExitDialog.Listener {

    public final ExitDialog loginDialog;

    public AutoLoginCallback(AutoLoginFragment autoLoginFragment, ExitDialog loginDialog) {
        this.loginDialog = loginDialog;

    }

    @Override
    public void onConfirm() {
        loginDialog.dismiss();
        SdkCore.getInstance().exit();


    }
}
