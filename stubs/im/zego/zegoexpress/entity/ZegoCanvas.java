// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoViewMode;

/** Where a video shows: a TextureView or SurfaceView, and how it is fitted in. */
public class ZegoCanvas {
    public Object view;
    public ZegoViewMode viewMode;

    public ZegoCanvas(Object view) {
        // viewMode stays null here, while the SDK's constructor sets aspect fit.
        this.view = view;
    }
}
