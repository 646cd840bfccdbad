/*
 * A ZegoCanvas bound to the given view with its mode set to SCALE_TO_FILL, so the picture may lose
 * its aspect ratio to cover the view.
 */
package com.velnenix.rtc;

import android.view.View;

import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoCanvas;

/**
 * 视频画面拉伸铺满整个 View
 */
public class ScaleFillCanvas extends ZegoCanvas {

    public ScaleFillCanvas(View view) {
        super(view);
        this.viewMode = ZegoViewMode.SCALE_TO_FILL;
    }
}
