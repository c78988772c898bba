/*
 * When the dialog it is attached to is cancelled, tells the customer-service fragment to cancel
 * its file chooser.
 */
package com.torsatro.qcfx.sdk.login;

import android.content.DialogInterface;

import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;

public class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final CustomerServiceFragment fragment;

    public CancelDialogListener(CustomerServiceFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.cancelFileChooser();

    }
}
