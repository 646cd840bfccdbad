/*
 * Callback that TapGestureListener invokes when a single tap completes.
 */
package com.velnenix.debugtool.floatview;

public interface SingleTapListener {
    void singleClick();
}
