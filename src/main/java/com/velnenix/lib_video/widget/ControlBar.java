/*
 * Drives a video's bottom control bar. It mirrors an IMediaPlayer's position on a 0–1000 seek
 * scale, turns drags into seeks, hides the controls after a timeout, and passes full-screen and
 * play clicks to registered listeners. Progress polling and hiding run as runnables on the
 * main-thread poster. The seeking flag pauses polling while the user drags. getControlView
 * inflates the views once and must run before the view setters, and setMediaPlayer must supply a
 * player before progress display or seeking do anything.
 */
package com.velnenix.lib_video.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.lib_video.R;
import com.velnenix.utils.MainThreadPoster;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ControlBar {
    private Context context;
    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot, so a listener added during a
     * notification loop does not disturb it. getListeners hands this same list to the controller.
     */
    private List<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private View rootView;
    private IMediaPlayer mediaPlayer;
    /**
     * Typed as ProgressBar. Drag handling is attached only when the layout supplies a SeekBar,
     * while progress display works either way.
     */
    private ProgressBar seekBar;
    private View bottomBar;
    private ImageView coverView;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private TextView totalTimeView, currentTimeView;
    private Formatter formatter;
    private StringBuilder formatBuilder;
    private boolean fullScreen;
    /**
     * True from drag start to drag end, which stops updateProgress from overwriting the thumb and
     * the time label during a drag.
     */
    private boolean seeking;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only hides while playing, so a paused video keeps its controls.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                hide();
            }
        }
    };
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 3600000 ms is one hour, so the controls stay up for the whole drag. On release they
            // are rescheduled to hide after 4500 ms.
            show(3600000);
            seeking = true;
            removeCallback(progressUpdater);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && mediaPlayer != null) {
                long duration = mediaPlayer.getDuration();
                // Progress is on the 0–1000 scale set in getControlView. A 120000 ms video at
                // progress 250 gives 30000 ms, shown as "00:30". Long math keeps duration times
                // progress from overflowing.
                long newPosition = (duration * progress) / 1000L;
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime((int) newPosition));
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                seeking = false;
                if (mediaPlayer != null) {
                    long duration = mediaPlayer.getDuration();
                    // The player seeks only on release, so dragging changes just the label. The
                    // show call below restarts the updater that onStartTrackingTouch removed.
                    long newPosition = (duration * seekBar.getProgress()) / 1000L;
                    mediaPlayer.seekTo((int) newPosition);
                    show(4500);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e.fillInStackTrace());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reschedules itself every 500 ms only while playing and not dragging. Once it stops,
            // a later show call starts it again.
            if (!seeking && mediaPlayer != null && mediaPlayer.isPlaying()) {
                MainThreadPoster.getInstance().postDelayed(progressUpdater, 500);
            }
        }
    };

    public ControlBar(Context context) {
        this.context = context;
    }

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public View getControlView() {
        if (rootView != null) {
            return rootView;
        }
        // Inflated once with no parent and then cached. The setters further down dereference views
        // filled in here, so this must run before them.
        rootView = LayoutInflater.from(context).inflate(R.layout.video_bottom_control_bar, null);
        seekBar = rootView.findViewById(R.id.seek_bar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // A max of 1000 sets the per-mille scale shared by the seek listener and
            // updateProgress.
            seekBar.setMax(1000);
        }
        bottomBar = rootView.findViewById(R.id.ll_bottom_bar);
        playButton = rootView.findViewById(R.id.iv_play);
        coverView = rootView.findViewById(R.id.iv_video_cover);
        fullScreenButton = rootView.findViewById(R.id.iv_full_screen);
        totalTimeView = rootView.findViewById(R.id.tv_total);
        currentTimeView = rootView.findViewById(R.id.tv_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        fullScreenButton.setOnClickListener(view -> onFullScreenClick(view));
        playButton.setOnClickListener(view -> onPlayClick(view));
        return rootView;
    }

    @SensorsDataInstrumented
    private void onFullScreenClick(View view) {
        // The flag and icon flip even with no player set. Listeners are told, and the hide timer
        // restarted, only when a player exists.
        fullScreen = !fullScreen;
        fullScreenButton.setImageResource(fullScreen ? R.drawable.exit_full_screen : R.drawable.full_screen);
        if (mediaPlayer != null) {
            for (PlayerEventListener listener : listeners) {
                listener.onToggleFullScreen(fullScreen);
            }
            show(4500);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPlayClick(View view) {
        for (PlayerEventListener l : listeners) {
            l.onClickPlayBtn();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * For 3725000 ms this gives 3725 s, which is hours 1, minutes 2, seconds 5, so "1:02:05". For
     * 65000 ms it gives "01:05". The shared builder is cleared first because the Formatter appends
     * to it.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Posts the progress updater at once. A nonzero timeout replaces any pending hide, while 0
     * leaves a pending hide as it is.
     */
    public void show(int timeout) {
        MainThreadPoster.getInstance().post(progressUpdater);
        if (timeout != 0) {
            removeCallback(hideRunnable);
            MainThreadPoster.getInstance().postDelayed(hideRunnable, timeout);
        }
    }

    private int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        int position = (int) mediaPlayer.getCurrentPosition();
        int duration = (int) mediaPlayer.getDuration();
        if (seekBar != null) {
            // A zero or negative duration leaves the thumb untouched. For position 30000 of 120000
            // the result is 250. With int math, 1000 * position would leave the int range after
            // about 2147483 ms.
            if (duration > 0) {
                // use long to avoid overflow
                int pos = (int) (1000L * position / duration);
                seekBar.setProgress(pos);
            }
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Stops updates and the pending hide, then hides the bar and the play button. Any exception
     * thrown on the way is dropped.
     */
    public void hide() {
        try {
            removeCallback(progressUpdater);
            setControlsVisible(false);
            removeCallback(hideRunnable);
            setPlayButtonVisible(false);
        } catch (Exception e) {
        }
    }

    private void removeCallback(Runnable r) {
        MainThreadPoster.getInstance().removeCallbacks(r);
    }

    /**
     * Showing starts the 4500 ms auto-hide through show, and hiding stops progress updates. Both
     * change the play button's visibility along with the bar's.
     */
    public void setControlsVisible(boolean visible) {
        if (bottomBar != null) {
            if (visible) {
                show(4500);
            } else {
                removeCallback(progressUpdater);
            }
            setPlayButtonVisible(visible);
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleControls() {
        if (bottomBar != null) {
            // isShown is also false when an ancestor view is hidden, and in that case this call
            // shows the controls.
            setControlsVisible(!bottomBar.isShown());
        }
    }

    public void resetFullScreenState() {
        fullScreenButton.setImageResource(R.drawable.full_screen);
        fullScreen = false;
    }

    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.play : R.drawable.pause);
    }

    public void setCoverVisible(boolean visible) {
        coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlayButtonVisible(boolean visible) {
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading a cover also hides the bottom bar.
     */
    public void setCoverUrl(String url) {
        ImageLoaderHelper.load(context, coverView, url);
        setBottomBarVisible(false);
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The play button and bar disappear at once, and the cover 300 ms later on the main thread.
     */
    public void hideWithDelay() {
        setPlayButtonVisible(false);
        setPlaying(false);
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCoverVisible(false);
            }
        }, 300);
        setBottomBarVisible(false);
    }

    /**
     * Puts the bar in its pre-playback state with the full-screen flag cleared, so the next
     * full-screen click enters full screen.
     */
    public void showIdle() {
        setPlaying(true);
        setCoverVisible(true);
        setBottomBarVisible(false);
        setPlayButtonVisible(true);
        resetFullScreenState();
    }

    public List<PlayerEventListener> getListeners() {
        return listeners;
    }

    public void addListener(PlayerEventListener listener) {
        listeners.add(listener);
    }
}
