/*
 * Turns an integer animator's current value into a view rotation, in steps of a full turn divided
 * into segmentCount parts.
 */
package com.torsatro.qcfx.sdk.login;

import android.animation.ValueAnimator;
import android.view.View;

import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class RotationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int segmentCount;
    public final View rotatingView;

    public RotationAnimatorListener(AutoLoginFragment autoLoginFragment, int segmentCount, View rotatingView) {

        this.segmentCount = segmentCount;
        this.rotatingView = rotatingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast throws.
        int value = (Integer) animation.getAnimatedValue();
        // For example, with segmentCount 12 a value of 3 gives 30 × 3 = 90 degrees.
        float rotation = (360.0f / segmentCount) * value;
        rotatingView.setRotation(rotation);
    }
}
