/*
 * Abstract base for full-screen dialogs with a transparent background. onCreate applies cutout,
 * dim and fullscreen window settings from two public fields, which a subclass can change before
 * calling super, then picks the content layout from the splash dialog's mode.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torsatro.qcfx.sdk.dialog.SplashDialog;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

public abstract class BaseDialog extends AlertDialog {
    /**
     * Applied only when it lies in 0..1; any other value leaves the platform's default dim.
     */
    public float dimAmount = 0.3f;
    public boolean cutoutEnabled = true;
    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 刘海屏 以及状态栏 沉浸
        if (cutoutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 透明度背景
        if (dimAmount >= 0.0F && dimAmount <= 1.0F) {
            window.setDimAmount(dimAmount);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
        // 布局由闪屏对话框的模式决定
        SplashDialog splashDialog = (SplashDialog) this;
        setContentView(NetworkHelper.getLayoutResId(getContext(), splashDialog.mode == 0 ? splashDialog.imageName : "qcfx_dialog_splash"));
    }
}
