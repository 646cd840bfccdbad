/*
 * A vertical ScrollView that stops claiming a touch gesture once the gesture's summed horizontal
 * movement exceeds its summed vertical movement, leaving sideways drags to child views.
 * ACTION_DOWN resets the last position and both totals. Each ACTION_MOVE adds its absolute deltas
 * and then compares the totals.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 解决施加手势时，不能保证只是竖直方向滚动的情况
 *
 */
public class FoolishScrollView extends ScrollView {
    private float lastX, lastY;
    private float totalDx, totalDy;

    public FoolishScrollView(Context context) {
        super(context);
    }

    public FoolishScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = ev.getX();
                lastY = ev.getY();
                totalDy = 0;
                totalDx = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Deltas are added as absolute values, so back-and-forth jitter still counts. For
                // example, moves of (+5, +2) then (−4, +1) give totalDx 9 and totalDy 3, and
                // interception is refused.
                totalDx += Math.abs(moveX - lastX);
                totalDy += Math.abs(moveY - lastY);
                lastX = moveX;
                lastY = moveY;
                if (totalDx > totalDy) {
                    return false;
                }
            }
        }
        // Down events and moves that lean vertical fall through to ScrollView's own interception
        // decision.
        return super.onInterceptTouchEvent(ev);
    }
}
