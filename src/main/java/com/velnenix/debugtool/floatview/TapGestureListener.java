/*
 * Adapts GestureDetector callbacks to a single SingleTapListener. Only onSingleTapUp forwards, to
 * the listener given through setTapListener, and every other gesture is ignored.
 */
package com.velnenix.debugtool.floatview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapGestureListener implements GestureDetector.OnGestureListener {

    private SingleTapListener tapListener;

    public void setTapListener(SingleTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // With no listener set, the tap is dropped; FloatView sets one before it creates the
        // detector.
        if (tapListener != null)
            tapListener.singleClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
