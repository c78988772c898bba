/*
 * Click handler that opens the floating content page: each click builds a new
 * FloatingContentFragment with an empty argument bundle and hands it to the SdkCore carried by the
 * stored callback.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;

//
//  点击后打开悬浮内容页面
//
public class FloatingOpenListener implements View.OnClickListener {

    public final FloatingWindow.FloatingCallback target;

    public FloatingOpenListener(FloatingWindow floatingWindow, FloatingWindow.FloatingCallback target) {
        this.target =target;
    }
    @Override
    public void onClick(View v) {
        // The callback must be a SdkCore.FloatingHost, or this cast throws when clicked.
        SdkCore sdkCore = ((SdkCore.FloatingHost)target).sdkCore;
        DialogFragment fragment = new FloatingContentFragment();
        fragment.setArguments(new Bundle());
        sdkCore.showFragment(fragment, false, false);
    }
}
