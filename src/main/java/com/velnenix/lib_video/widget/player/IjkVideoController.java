/*
 * Adapts a video view to VideoController, passing playback calls to it and player events to the
 * listener list held by the shared control bar. init must run first: it loads the native
 * libraries, creates the view bound to the control bar, and hooks up the completion and error
 * callbacks. Listeners are registered through the control bar, so its clicks and the player's
 * events reach one list.
 */
package com.velnenix.lib_video.widget.player;

import android.content.Context;
import android.view.View;

import com.velnenix.common.utils.ToastUtils;
import com.velnenix.lib_video.widget.ControlBar;
import com.velnenix.lib_video.widget.IjkVideoView;
import com.velnenix.lib_video.widget.PlayerEventListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * IjkPlayer播放控制器
 */
public class IjkVideoController implements VideoController {
    private IjkVideoView videoView;
    private ControlBar controlBar;

    @Override
    public boolean isPlaying() {
        return videoView.isVideoPlaying();
    }

    @Override
    public void init(Context context, ControlBar controlBar) {
        this.controlBar = controlBar;
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView = new IjkVideoView(context);
        videoView.setController(controlBar);
        videoView.setAspectRatio(IjkVideoView.AR_ASPECT_WRAP_CONTENT);
        videoView.setOnCompletionListener(mp -> onCompletion(mp));
        videoView.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
    }

    private void onCompletion(IMediaPlayer mp) {
        // Each listener hears completion and then a forced exit from full screen, before the view
        // handles completion itself.
        for (PlayerEventListener l : controlBar.getListeners()) {
            l.onCompleted();
            l.onToggleFullScreen(false);
        }
        videoView.handleCompletion();
    }

    /**
     * Passes both codes to every listener, shows a failure toast carrying them, and returns true.
     */
    private boolean onError(IMediaPlayer mp, int what, int extra) {
        for (PlayerEventListener l : controlBar.getListeners()) {
            l.onError(what, extra);
        }
        ToastUtils.showFailureToast("播放错误：" + what + " extra：" + extra);
        return true;
    }

    @Override
    public void start() {
        videoView.startVideo();
    }

    @Override
    public void pause() {
        videoView.pauseVideo();
    }

    @Override
    public void stop() {
        try {
            // Hides the view's first child. Any exception, such as there being no child, is
            // printed and stop carries on.
            videoView.getChildAt(0).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stop and release run before this returns, so a path set right after keeps its new player.
        release();
    }

    private void release() {
        videoView.stopVideo();
        videoView.releaseVideo();
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void setVideoPath(String path) {
        try {
            // Exceptions from setting the path are printed and swallowed, so callers get no signal
            // that it failed.
            videoView.setVideoPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener(PlayerEventListener listener) {
        controlBar.addListener(listener);
    }
}
