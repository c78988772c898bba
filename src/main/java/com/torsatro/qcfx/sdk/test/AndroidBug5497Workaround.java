/*
 * Adds a layout listener to the first child of the activity's content view. Whenever the visible
 * window height changes, it sets that child's height to the visible height or back to
 * match-parent.
 */
package com.torsatro.qcfx.sdk.test;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 WebView 中软键盘弹出时遮挡输入框：可见区域变化时调整内容高度
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * Call this after the content view is set, since the content frame must already have a child.
     * The new instance stays alive only through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // usableHeightPrevious starts at 0, so the first layout pass always runs this check. Later
        // passes act only on a change, which stops the relayout below from re-triggering itself
        // endlessly.
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // With a root height of 1920 and a visible height of 1000, the difference is 920,
            // above 480, so the child's height becomes 1000.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            //键盘高度超过屏幕的四分之一时认为键盘弹出
            params.height = heightDifference > usableHeightSansKeyboard / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
