/*
 * Shows a loading dialog with a hint text and a spinning image that neither the back key nor an
 * outside touch dismisses. onCreateView inflates the layout by resource name, posts a SpinAnimator
 * to the image and registers the fragment as key listener; onActivityCreated then adjusts window
 * focus and system bars, and onDestroyView cancels the animator.
 */
package com.torsatro.qcfx.sdk.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.util.SystemUiVisibilityListener;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

public class LoadingDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Read only in onCreateView, so changes must come before the view is created.
     */
    public String loadingText = "\u6b63\u5728\u52a0\u8f7d";
    public SpinAnimator spinAnimator;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getShowsDialog()) {
            // The window starts non-focusable while the system bars are hidden and a listener on
            // the decor view reacts to visibility changes.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            View decorView = getDialog().getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(decorView));
            NetworkHelper.hideSystemUi(getDialog().getWindow().getDecorView());


            getDialog().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null) {
                        Window window = getDialog().getWindow();
                        // With FLAG_NOT_FOCUSABLE as mask, the inverted value has a zero in that
                        // bit, so this clears the flag after the posted delay and lets the window
                        // take focus and keys.
                        window.setFlags(~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Transparent, untitled window that a touch outside cannot cancel.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(NetworkHelper.getLayoutResId(SdkCore.getInstance().appContext, "qcfx_loading"),
                container);
        TextView hintView = view.findViewById(NetworkHelper.getIdResId(SdkCore.getInstance().appContext, "tv_loading_dialog_hint"));

        // 初始化ImageViews
        ImageView imageView = view.findViewById(
                NetworkHelper.getIdResId(SdkCore.getInstance().appContext, "imageView"));


        // Start the rotation animation
        imageView.post(spinAnimator = new SpinAnimator(this, imageView));


        hintView.setText(loadingText);
        dialog.setOnKeyListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 关闭时停止旋转动画
        if (spinAnimator.rotationAnim != null) {
            // rotationAnim stays null until the posted SpinAnimator has run.
            spinAnimator.rotationAnim.cancel();
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key; other keys return false for default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }


}
