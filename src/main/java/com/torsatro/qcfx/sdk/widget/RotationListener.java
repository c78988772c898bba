/*
 * Turns each animated angle into a stepped rotation of the SpinAnimator's image view.
 */
package com.torsatro.qcfx.sdk.widget;

import android.animation.ValueAnimator;

/***
 *实现离散旋转 ImageView 的动画更新监听器
 */
public class RotationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SpinAnimator spinAnimator;

    public RotationListener(SpinAnimator spinAnimator) {
        this.spinAnimator = spinAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 离散旋转，每次 30 度。
        float animatedValue = (float) animation.getAnimatedValue();
        // Truncation snaps down: 75 gives 2.5, cast to 2, rotation 60.
        float rotation = (int) (animatedValue / 30f) * 30;

        spinAnimator.imageView.setRotation(rotation);
    }
}
