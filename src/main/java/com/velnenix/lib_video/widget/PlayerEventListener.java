/*
 * Callbacks a player widget raises for errors, completion, full-screen toggles and play-button
 * taps.
 */
package com.velnenix.lib_video.widget;

/**
 * 播放器事件回调
 */
public interface PlayerEventListener {
    void onError(int what, int extra);

    void onCompleted();

    void onToggleFullScreen(boolean fullScreen);

    void onClickPlayBtn();
}
