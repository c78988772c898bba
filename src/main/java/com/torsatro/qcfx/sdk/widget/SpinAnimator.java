/*
 * Runnable that, once posted and run, replaces any earlier animator with a repeating 0 to 360
 * value animation whose updates RotationListener turns into stepped image rotation.
 */
package com.torsatro.qcfx.sdk.widget;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/***
 * imageView旋转动画启动器
 */
public class SpinAnimator implements Runnable {

    public final ImageView imageView;
    public ValueAnimator rotationAnim;

    public SpinAnimator(LoadingDialog loadingDialog, ImageView imageView) {

        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (rotationAnim != null) {
            rotationAnim.cancel();
        }
        rotationAnim = ValueAnimator.ofFloat(0f, 360f);

        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);

        rotationAnim.setRepeatMode(ValueAnimator.RESTART);
        // A null interpolator gives linear timing, so each 30-degree step lasts 1000 / 12, about
        // 83 ms.
        rotationAnim.setInterpolator(null);


        // 添加动画更新监听器以实现离散旋转
        rotationAnim.addUpdateListener(new RotationListener(this));

        // 设置动画时长并启动
        rotationAnim.setDuration(1000);
        rotationAnim.start();
    }

}
