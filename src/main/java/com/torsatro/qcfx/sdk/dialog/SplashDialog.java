/*
 * Non-cancelable full-screen splash that closes itself. onCreate turns off dimming before the base
 * setup, stretches the window and, in mode 1, sets the splash image. onStart waits 2.5 seconds,
 * fades the decor view over 0.5 seconds, then dismisses. The dismiss listener is also kept locally
 * so it can be called directly when the content is no longer attached.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsatro.qcfx.sdk.base.BaseDialog;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

public class SplashDialog extends BaseDialog{
    /**
     * 0 makes BaseDialog load imageName as the layout; 1 uses the fixed splash layout and
     * imageName as a drawable name.
     */
    public final int mode;
    public final String imageName;
    public DialogInterface.OnDismissListener dismissListener;

    public SplashDialog(Context context, int mode, String imageName) {
        super(context);
        this.mode = mode;
        this.imageName = imageName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads dimAmount to set the window dim.
        dimAmount = 0.0f;
        setCancelable(false);
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Called after super.onCreate so the layout set there fills the whole window.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (mode == 1){
            ImageView splashView = findViewById(NetworkHelper.getIdResId(getContext(), "iv_splash"));
            splashView.setImageResource(getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getWindow().getDecorView();
        // The 2500 ms start delay plus the 500 ms fade mean the splash ends about 3 seconds after
        // onStart.
        view.animate().alpha(0f).setDuration(500)
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Log.d("QCFX_LOG","SplashDialog onAnimationEnd");
                                View contentView = findViewById(android.R.id.content);
                                    // While the content is attached, dismiss() reaches the
                                    // registered listener through the normal path. Otherwise the
                                    // listener is called by hand with a null dialog, so listeners
                                    // must accept null.
                                    if (contentView.isAttachedToWindow()) {
                                        Log.d("QCFX_LOG","SplashDialog dismiss");
                                        dismiss();
                                    }else if(dismissListener != null) {
                                        Log.d("QCFX_LOG","SplashDialog onDismiss");
                                        dismissListener.onDismiss(null);
                                    }
                                }
                        })
                .setStartDelay(2500);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The stored copy lets onAnimationEnd reach the listener without going through dismiss.
        dismissListener = listener;
    }
}
