/*
 * Whenever the system bars become fully visible again, asks NetworkHelper.hideSystemUi to hide
 * them again for the view stored at construction.
 */
package com.torsatro.qcfx.sdk.util;

import android.view.View;

import com.torsatro.qcfx.sdk.view.NetworkHelper;

/**
 * 系统Ui的可见性变化监听器
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this matches only when no hide flag is set.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            NetworkHelper.hideSystemUi(view);
        }
    }
}
