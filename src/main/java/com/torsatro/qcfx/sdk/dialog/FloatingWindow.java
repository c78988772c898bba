/*
 * Singleton floating icon placed over the host activity through WindowManager. show() adds the
 * root view and schedules EdgeSnapTask after 3 seconds; the task slides the icon out and brings it
 * back as a half icon at the nearer side. FloatingTouchHandler drags the window, pulls it back
 * from the right and bottom edges, and on release animates it to the left or right edge through
 * FloatingAnimListener, which re-arms the same task. activity, windowManager, layoutParams,
 * rootView, both icons and the screen size must be assigned before show(), and the attached flag
 * stops timers and animators once hide() runs.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsatro.qcfx.sdk.game.SdkCore;

import java.util.Timer;
import java.util.TimerTask;

// 浮动窗口，用于 显示原始icon，显示和隐藏半边icon，触发浮动效果
public class FloatingWindow {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    public volatile static FloatingWindow instance;

    public Activity activity;                          //  托管的activity
    public WindowManager windowManager;                //  用于操作 WindowManager
    public WindowManager.LayoutParams layoutParams;    //  浮动布局的窗口参数
    public View rootView;                              //  浮动布局

    public ImageView dragIcon;                                     //  拖动时显示的圆形 icon
    public ImageView edgeIcon;                                     // 拖动结束后 半隐藏，显示的半圆 icon
    public TimerTask hideTask;                                 //  移动到边缘的定时任务
    /**
     * One Timer thread runs every hideTask; only the newest task is kept, so cancelling it stops
     * the pending snap.
     */
    public final Timer hideTimer = new Timer();                //  执行 hideTask 的定时器，共用一个
    /**
     * While these stay 0, screenWidth/2 is 0, so any x of 0 or more counts as the right half.
     */
    public int screenWidth = 0;    // 屏幕宽高
    public int screenHeight = 0;

    /**
     * Raised in show() and cleared in hide(); timer tasks and animator callbacks check it so they
     * stop touching the view after removal.
     */
    public boolean attached = false;

    public ValueAnimator edgeAnimator;         // 窗口移动到边缘的动画

    public static FloatingWindow getInstance() {
        if (instance == null) {
            synchronized(FloatingWindow.class) {
                if (instance == null) {
                    instance = new FloatingWindow();
                }
            }
        }
        return instance;
    }

    public void show() {
        if (! SdkCore.getInstance().floatingEnabled) {    // 未开启浮动窗口时直接返回
            return;
        }
        // Together with the feature flag above, this makes a repeated show() a no-op.
        if (rootView.isAttachedToWindow()) {	//已经显示过，就不再显示了
            return;
        }
        // Raised before addView so the snap task and animators see the window as live from the
        // start.
        attached = true;
        windowManager.addView(rootView, layoutParams);
        dragIcon.setVisibility(View.VISIBLE);
        if (hideTask != null) {
            hideTask.cancel();
        }
        hideTask = new EdgeSnapTask();
        hideTimer.schedule(hideTask,3*1000);
    }

    /**
     * Resets translation and icons and removes the view only if it is still attached. It then
     * cancels the edge animation and the pending task, and when the window was never shown it only
     * does those cancels.
     */
    public void hide() {
        if (attached) {
            rootView.setX(0);
            dragIcon.setVisibility(View.GONE);
            edgeIcon.setVisibility(View.GONE);
            if (rootView.isAttachedToWindow()) {
                windowManager.removeView(rootView);
            }
        }
        attached = false;
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    public interface FloatingCallback {}
    public class EdgeSnapTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer thread, so all view work is posted to the UI thread
            // through rootView.post.
            if (!attached) {
                return;
            }
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    int fromX, toX;
                    // Side comes from the window's x against half the screen width. For example,
                    // with screenWidth 1080, x 300 slides the icon to minus its width (left), and
                    // x 700 slides it to plus its width (right).
                    if (layoutParams.x < screenWidth/2) {
                        fromX = (int) rootView.getX();
                        toX = - rootView.getWidth();
                    } else {
                        fromX = (int) rootView.getX();
                        toX = rootView.getWidth() ;
                    }
                    if (edgeAnimator != null) {
                        edgeAnimator.cancel();
                    }
                    edgeAnimator = ValueAnimator.ofFloat(0.0F,1.0F);
                    // 获取 对应的 icon 显示到半圆形浮动窗口上
                    if (layoutParams.x < screenWidth/2) {   //  半隐藏在 左侧
                        if (SdkCore.getInstance().paramInfo == null || TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getFloat_right_image())) {
                            edgeIcon.setBackgroundResource(SdkCore.getInstance().appContext.getResources().getIdentifier("qcfx_floating_right","mipmap", SdkCore.getInstance().appContext.getPackageName()));
                        } else {
                            Glide.with(activity).load(SdkCore.getInstance().paramInfo.getFloat_right_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(edgeIcon);
                        }
                    } else {                                //  半隐藏在 右侧
                        if (SdkCore.getInstance().paramInfo == null || TextUtils.isEmpty(SdkCore.getInstance().paramInfo.getFloat_left_image())) {
                            edgeIcon.setBackgroundResource(SdkCore.getInstance().appContext.getResources().getIdentifier("qcfx_floating_left","mipmap", SdkCore.getInstance().appContext.getPackageName()));
                        } else {
                            Glide.with(activity).load(SdkCore.getInstance().paramInfo.getFloat_left_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(edgeIcon);
                        }
                    }
                    // Measured unspecified because the edge icon may still be GONE with no
                    // laid-out width; that width sets how far the half icon comes back in.
                    edgeIcon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    float iconWidth = edgeIcon.getMeasuredWidth();
                    // 前半段移出屏幕，后半段以半边 icon 移回边缘
                    edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float ratio = (Float)animation.getAnimatedValue();
                            // Ratio 0..0.5 moves translation linearly from fromX to toX, so fromX
                            // 0, toX -120 and ratio 0.25 give -60. Past 0.5 the icons swap: with
                            // iconWidth 60 and ratio 0.75, the left side sits at -30 and the right
                            // side at 30, both reaching 0 at ratio 1.
                            if (ratio <= 0.5) {
                                rootView.setX(fromX + (toX - fromX)*ratio*2);
                            }else if (layoutParams.x < screenWidth/2){
                                if (!attached) {
                                    return;
                                }
                                dragIcon.setVisibility(View.GONE);
                                edgeIcon.setVisibility(View.VISIBLE);
                                rootView.setX(-iconWidth*(1F-(ratio-0.5F)*2));
                            }
                            else {
                                if (!attached) {
                                    return;
                                }
                                dragIcon.setVisibility(View.GONE);
                                edgeIcon.setVisibility(View.VISIBLE);
                                rootView.setX(iconWidth - iconWidth*(ratio-0.5F)*2);
                            }
                        }
                    });
                    edgeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // 2.5 seconds in total, half leaving the screen and half returning as the half
                    // icon.
                    edgeAnimator.setDuration(2500);
                    edgeAnimator.start();
                }
            });

        }
    }

    //  抬起事件和移动事件中，窗口吸附处理。
    public class FloatingTouchHandler implements View.OnTouchListener {

        //  用于 act_down 事件的 首次点击基准
        public Float downX = 0.0F;
        /**
         * downX/downY keep the press point for the click test on release; lastX/lastY follow each
         * MOVE so a drag applies only the delta since the previous event.
         */
        public Float downY = 0.0F;
        //  用于 act_move 上次动作的基准
        public Float lastX = 0.0F;
        public Float lastY = 0.0F;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            //  记录原始坐标用于瞬时计算
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            boolean handle = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing stops any running edge animation and pending snap and restores the
                    // full drag icon at zero translation, so the user grabs the whole icon.
                    if (edgeAnimator != null) {
                        edgeAnimator.cancel();
                    }
                    if (hideTask != null) {             //  开始显示浮动窗口时 已经设置了hideTask
                        hideTask.cancel();
                    }
                    downX = rawX;
                    downY = rawY;
                    lastX = rawX;
                    lastY = rawY;
                    dragIcon.setVisibility(View.VISIBLE);
                    edgeIcon.setVisibility(View.GONE);
                    rootView.setX(0);
                    // DOWN is not consumed, so a click listener on the view can still fire.
                    handle = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 窗口随手指移动
                    layoutParams.x += Math.round(rawX - lastX);
                    layoutParams.y += Math.round(rawY - lastY);

                    //使 floatingView 不会被 活动区域完全隐藏，避免之后用户不知道如何点击
                    int leftRight = layoutParams.x + rootView.getWidth() - screenWidth;
                    if (leftRight > 0) {
                        layoutParams.x -= leftRight;
                    }
                    int topBottom = layoutParams.y + rootView.getHeight() - screenHeight;
                    if (topBottom > 0) {
                        layoutParams.y -= topBottom;
                    }
                    windowManager.updateViewLayout(rootView, layoutParams);
                    lastX = rawX;
                    lastY = rawY;
                    handle = true;
                    break;
                case MotionEvent.ACTION_UP:
                // UP and every other action, including CANCEL, fall through to this branch.
                default:
                    int fromX = layoutParams.x;
                    int toX;
                    // The target uses layoutParams.width, not the measured view width. An x below
                    // half the screen goes to 0; otherwise it goes to screenWidth minus that
                    // width.
                    if (layoutParams.x < screenWidth/2) {
                        toX = 0;
                    } else {
                        toX = screenWidth - layoutParams.width;
                    }

                    ValueAnimator animator = ValueAnimator.ofInt(fromX, toX);
                    animator.addUpdateListener(new FloatingAnimListener(FloatingWindow.this, toX));
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(150);
                    animator.start();

                    // 移动超过阈值时消费事件，不再当作点击
                    handle = !(Math.abs(downX - rawX) < 16 && Math.abs(downY - rawY) < 16);
                    break;
            }
            return handle;

        }
    }
}
