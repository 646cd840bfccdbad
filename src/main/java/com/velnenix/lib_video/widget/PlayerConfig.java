/*
 * Read-only player options passed to PlayerFactory. With no constructor arguments or setters,
 * every instance holds false for each flag and null for the pixel format.
 */
package com.velnenix.lib_video.widget;

/**
 * 播放器选项，默认全部关闭，像素格式为空时使用 RV32
 */
public class PlayerConfig {
    private boolean usingMediaCodec;
    private boolean usingMediaCodecAutoRotate;
    private boolean mediaCodecHandleResolutionChange;
    private boolean usingOpenSLES;
    private String pixelFormat;
    private boolean usingTextureMediaPlayer;

    public boolean isUsingMediaCodec() {
        return usingMediaCodec;
    }

    public boolean isUsingMediaCodecAutoRotate() {
        return usingMediaCodecAutoRotate;
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return mediaCodecHandleResolutionChange;
    }

    public boolean isUsingOpenSLES() {
        return usingOpenSLES;
    }

    public String getPixelFormat() {
        return pixelFormat;
    }

    public boolean isUsingTextureMediaPlayer() {
        return usingTextureMediaPlayer;
    }
}
