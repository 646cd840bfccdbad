package com.velnenix.lib_video.widget.player;

import android.content.Context;
import android.view.View;

import com.velnenix.lib_video.widget.ControlBar;
import com.velnenix.lib_video.widget.PlayerEventListener;

/**
 * 视频播放控制器接口
 */
public interface VideoController {
    /**
     * Called first; the given ControlBar holds the listeners that addListener registers.
     */
    void init(Context context, ControlBar controlBar);

    void addListener(PlayerEventListener listener);

    void setVideoPath(String path);

    boolean isPlaying();

    void start();

    void pause();

    /**
     * In IjkVideoController, the player is stopped and released before this returns.
     */
    void stop();

    View getView();

    int getCurrentPosition();
}
