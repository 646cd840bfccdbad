/*
 * Empty implementations of onError, onCompleted, onToggleFullScreen and onClickPlayBtn, so a
 * subclass overrides only the callbacks it uses.
 */
package com.velnenix.lib_video.widget.player;

import com.velnenix.lib_video.widget.PlayerEventListener;

/**
 * 基于简单的Listener实现类
 */
public abstract class SimpleVideoListener implements PlayerEventListener {
    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onToggleFullScreen(boolean fullScreen) {
    }

    @Override
    public void onClickPlayBtn() {
    }
}
