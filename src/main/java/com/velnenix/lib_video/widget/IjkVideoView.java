/*
 * A FrameLayout that plays one video on its SurfaceView child. setVideoPath creates and prepares
 * the player. currentState tracks what the player has reached, and targetState records what the
 * caller asked for. That lets a startVideo call made during preparation run in onPrepared. The
 * surface callbacks attach and detach the display whenever the surface is created or destroyed.
 * Once the player is prepared, onMeasure sizes the surface from the video dimensions.
 */
package com.velnenix.lib_video.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.velnenix.lib_video.widget.player.PlayerFactory;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放视图：第 0 个子 View 是渲染用的 SurfaceView，播放器由 PlayerFactory 创建
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * 按视频原始尺寸显示，超出视图时等比缩小
     */
    public static final int AR_ASPECT_WRAP_CONTENT = 2;

    /**
     * Passed to PlayerFactory to pick the player implementation, together with the shared config.
     */
    private static final int PLAYER_TYPE_IJK = 2;

    /**
     * currentState takes these values. ERROR, IDLE and PREPARING block every playback call, as
     * isInPlaybackState shows.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final SurfaceView surfaceView;
    /**
     * Created once with no setters, so every player this view makes gets the same default options.
     */
    private final PlayerConfig config = new PlayerConfig();
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private ControlBar controlBar;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    /**
     * The default is 0, so the surface fills the view until AR_ASPECT_WRAP_CONTENT is set.
     */
    private int aspectRatio;
    private int videoWidth;
    private int videoHeight;
    private int currentState = STATE_IDLE;
    /**
     * The state asked for by startVideo or pauseVideo; a start before prepared runs once prepared.
     */
    private int targetState = STATE_IDLE;

    public IjkVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        // Registering here lets surfaceCreated store the holder, so a player created later can
        // draw on it.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(v -> onVideoClick(v));
    }

    public void setController(ControlBar controlBar) {
        this.controlBar = controlBar;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /**
     * Opens the path at once, releasing any earlier player and showing the surface that a stop hid.
     */
    public void setVideoPath(String path) {
        // Releasing first means only one player exists at a time, and its listeners and controller
        // link are dropped.
        releaseVideo();
        surfaceView.setVisibility(VISIBLE);
        mediaPlayer = PlayerFactory.createPlayer(PLAYER_TYPE_IJK, Uri.parse(path), config);
        // When the factory returns null, the view is left idle and no listeners are set.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
        // The current listener is passed once, so setOnCompletionListener called after this does
        // not reach this player. Nothing in the view moves currentState to COMPLETED; only
        // handleCompletion does that.
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
        try {
            mediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            // The state becomes PREPARING only after prepareAsync returns, so a throw from any
            // earlier step leaves ERROR instead.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
        if (controlBar != null) {
            // The controller gets the player even after an exception, and it then holds a player
            // that never prepares.
            controlBar.setMediaPlayer(mediaPlayer);
        }
    }

    private void onPrepared(IMediaPlayer mp) {
        currentState = STATE_PREPARED;
        // These sizes feed onMeasure. requestLayout makes the surface resize as soon as they are
        // known.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        requestLayout();
        // A start asked for while preparing runs here. For example, setVideoPath then startVideo
        // gives targetState PLAYING, so playback begins once preparation ends.
        if (targetState == STATE_PLAYING) {
            startVideo();
        }
    }

    private boolean onError(IMediaPlayer mp, int what, int extra) {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        // Returns false when no listener is set; otherwise it returns the listener's answer.
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    }

    public void handleCompletion() {
        currentState = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
    }

    public void startVideo() {
        // Before preparation this only records the request, and onPrepared acts on it.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pauseVideo() {
        // Pausing a player that is not playing changes no state except targetState.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void stopVideo() {
        if (mediaPlayer != null) {
            // After this, IDLE blocks startVideo until setVideoPath opens a player again.
            mediaPlayer.stop();
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void releaseVideo() {
        IMediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        // The field is cleared before reset and release, and the controller is detached, so
        // nothing reaches the player while it is being torn down.
        mediaPlayer = null;
        if (controlBar != null) {
            controlBar.setMediaPlayer(null);
        }
        player.reset();
        player.release();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // The player's long position is narrowed to int. Outside playback states the method
            // returns 0.
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isVideoPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    private boolean isInPlaybackState() {
        // Only PREPARED, PLAYING, PAUSED and COMPLETED count as playback states.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @SensorsDataInstrumented
    private void onVideoClick(View v) {
        // A tap shows or hides the controls once the video can play.
        if (isInPlaybackState() && controlBar != null) {
            controlBar.toggleControls();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizing applies only with AR_ASPECT_WRAP_CONTENT and a known video size. Otherwise the
        // surface keeps the match-parent size from super.
        if (aspectRatio != AR_ASPECT_WRAP_CONTENT || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // The surface keeps the video's size, scaled down evenly when it is larger than this view.
        float scale = Math.min(1F, Math.min(getMeasuredWidth() / (float) videoWidth,
                getMeasuredHeight() / (float) videoHeight));
        // Example: a 1920×1080 video in a 960×720 view gives scale min(1, 0.5, 0.667) = 0.5, so
        // the surface is 960×540. A 640×360 video in a 1280×720 view keeps scale 1. The CENTER
        // gravity from the constructor centres the surface.
        surfaceView.measure(MeasureSpec.makeMeasureSpec((int) (videoWidth * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (videoHeight * scale), MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaching the display stops the player drawing to a surface that no longer exists, while
        // playback state stays the same.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
