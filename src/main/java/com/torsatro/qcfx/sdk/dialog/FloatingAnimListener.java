/*
 * Drives the short snap-to-edge slide of the floating window. Each frame writes the window's x,
 * and the frame that lands on targetX re-arms the 3-second edge-hide task.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.animation.ValueAnimator;

// 完成动画之后的窗口动作
public class FloatingAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingWindow floating;
    public final int targetX;
    public FloatingAnimListener(FloatingWindow floating, int targetX) {
        this.floating = floating;
        this.targetX = targetX;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // hide() may remove the view mid-animation, and updateViewLayout needs the view still
        // added.
        if (!floating.attached) {
            return;
        }
        int x = (Integer)animation.getAnimatedValue();
        floating.layoutParams.x = x;
        floating.windowManager.updateViewLayout(floating.rootView, floating.layoutParams);
        // The pending task is cancelled first so only one is ever queued on the shared timer.
        if (x == targetX) {
            if (floating.hideTask != null) {
                floating.hideTask.cancel();
            }
            floating.hideTask = floating.new EdgeSnapTask();
            floating.hideTimer.schedule(floating.hideTask,3*1000);
        }
    }
}
