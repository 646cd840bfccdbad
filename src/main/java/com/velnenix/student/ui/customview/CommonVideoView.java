/*
 * A rounded card that holds a video player and its control overlay and reports viewing events.
 * Sizing waits for the first global layout: the card derives a normal width from its height, adds
 * the player view and overlay as children, loads the video and marks itself laid out; later size
 * changes resize those same children. setData supplies the URL, think entity and question that
 * loadVideo and the tracking methods read, so it has to run before the first layout and before
 * startTracking. Play, completion and full-screen toggles arrive through the player's listener,
 * and the host drives startTracking, pausePlayback, resumePlayback and release.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.velnenix.lib_video.widget.ControlBar;
import com.velnenix.lib_video.widget.player.IjkVideoController;
import com.velnenix.lib_video.widget.player.SimpleVideoListener;
import com.velnenix.lib_video.widget.player.VideoController;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.student.util.ResourcePreloader;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.TimeUtils;

public class CommonVideoView extends CardView {

    private ThinkEntity think;
    private ControlBar overlay;
    private PracticeEntity.QuestionsBean question;
    private boolean fullScreen;
    private String videoUrl;
    /**
     * Created when the field is initialised, so it exists before the constructor calls init with
     * the overlay.
     */
    private VideoController player = new IjkVideoController();
    /**
     * Chooses between the passive and initiative event names in trackVideoPlay.
     */
    private boolean passive;
    /**
     * Wall-clock start time in milliseconds, set by startTracking; trackClose reports the seconds
     * elapsed since then.
     */
    private long startTime;
    /**
     * Number of startTracking calls since the last resetViewCount; it is sent with each click
     * event.
     */
    private int viewCount;
    /**
     * Set only when pausePlayback actually paused a playing video, so resumePlayback restarts only
     * what it paused.
     */
    private boolean wasPlaying;
    private boolean fromThinkWidget;
    /**
     * Becomes true after the first layout has added the children. Before that, setChildSize adds
     * views and resetVideoSource does nothing; afterwards, setChildSize resizes the existing
     * views.
     */
    private boolean laidOut;
    private int normalWidth;
    private int normalHeight;
    /**
     * Screen height, read once in the constructor.
     */
    private int fullScreenHeight;

    /**
     * Runs the attrs constructor chain first and then records the flag, which trackClick reports.
     */
    public CommonVideoView(Context context, boolean fromThinkWidget) {
        this(context, null);
        this.fromThinkWidget = fromThinkWidget;
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlay = new ControlBar(context);
        player.init(context, overlay);
        fullScreenHeight = DensityUtil.getScreenHeight(getContext());
        setRadius(DensityUtil.dp2px(getContext(), 5));
        player.addListener(new SimpleVideoListener() {
            @Override
            public void onCompleted() {
                overlay.showIdle();
                ReportPayloads.reportVideoEvent(think, "video_end", question);
            }

            @Override
            public void onClickPlayBtn() {
                // One button toggles playback: a pause is tracked with status 0, and a start is
                // tracked with status 1 and schedules the overlay to hide.
                if (getClient().isPlaying()) {
                    getClient().pause();
                    trackPlayAction(0);
                } else {
                    getClient().start();
                    overlay.hideWithDelay();
                    trackPlayAction(1);
                }
            }

            @Override
            public void onToggleFullScreen(boolean fullScreen) {
                CommonVideoView.this.setFullScreen(fullScreen);
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag keeps this setup to a single run, and the listener also removes itself
                // so later layouts skip it.
                if (!laidOut) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The width is the height divided by 16/9, which gives a portrait 9:16 box;
                    // for example, a 360 px tall card gives (int)(360 / 1.7777778) = 202 px.
                    normalWidth = (int) (getHeight() / 1.7777778F);
                    normalHeight = getHeight();
                    // laidOut is still false here, so both calls add the views as new children,
                    // the player first and the overlay on top of it.
                    setChildSize(player.getView(), false);
                    setChildSize(overlay.getControlView(), false);
                    loadVideo();
                    hideOverlay();
                    // Set last, so that the setChildSize calls above took their add branch.
                    laidOut = true;
                }
            }
        });
    }

    // Prefers a locally cached copy of the video when one exists
    private void loadVideo() {
        // The remote URL is mapped to a local path; when no file exists there, the player is given
        // the URL itself.
        String localPath = ResourcePreloader.getLocalPath(videoUrl);
        if (FileUtils.fileExists(localPath)) {
            player.setVideoPath(localPath);
        } else {
            player.setVideoPath(videoUrl);
        }
    }

    private void trackPlayAction(int action) {
        try {
            // The current position divided by 1000 is reported as video_time. Any exception, for
            // example from a null think or missing videos, is only printed and does not reach the
            // play-button handler.
            EventTracker.getInstance().putParam("video_id", think.getVideos().getId())
                    .putParam("index", think.getSort())
                    .putParam("guide_id", think.getId())
                    .putParam("video_time", getClient().getCurrentPosition() / 1000)
                    .putParam("status", action)
                    .trackWithParams("video_view", ReportPayloads.buildVideoInfo(question));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void trackVideoPlay() {
        // Needs think to be set. Each call also increments the local view count and the entity's
        // own counter.
        ReportPayloads.reportVideoEvent(think, passive ? "video_passivity" : "video_initiative", question);
        viewCount++;
        think.increaseViewVideoTimes();
    }

    private void trackClick() {
        Tracker.getInstance()
                .addParam("question_id", String.valueOf(question.getId()))
                .addParam("video_id", String.valueOf(think.getVideos().getId()))
                .addParam("guide_id", String.valueOf(think.getId()))
                .addParam("video_url", videoUrl)
                .addParam("is_from_think_widget", String.valueOf(fromThinkWidget))
                .addParam("view_video_times", String.valueOf(viewCount))
                .send("INFO", "click_video");
    }

    private void trackClose() {
        try {
            EventTracker.getInstance()
                    .putParam("index", think.getSort())
                    .putParam("guide_id", think.getId())
                    .putParam("video_id", think.getVideos().getId())
                    .putParam("video_duration", TimeUtils.elapsedSeconds(startTime))
                    .trackWithParams("video_close", ReportPayloads.buildVideoInfo(question));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen uses the screen width and the height captured at construction; otherwise the
     * 9:16 box from the first layout is used. Before laidOut the child is added with new
     * FrameLayout params; afterwards its existing params are resized, so it must already be a
     * child.
     */
    private void setChildSize(View child, boolean fullScreen) {
        int width = fullScreen ? DensityUtil.getScreenWidth(getContext()) : normalWidth;
        int height = fullScreen ? fullScreenHeight : normalHeight;

        if (!laidOut) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            addView(child, params);
        } else {
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * The order matters. The source is reset first, then the play and click events are sent, with
     * the click already carrying the incremented count (1 after the first call). Only then is the
     * start time taken for the duration in the close event.
     */
    public void startTracking() {
        resetVideoSource();
        trackVideoPlay();
        trackClick();
        startTime = System.currentTimeMillis();
    }

    /**
     * Before the first layout there is nothing to reset, because the initial load happens in the
     * layout callback.
     */
    public void resetVideoSource() {
        if (laidOut) {
            loadVideo();
        }
    }

    /**
     * The URL is read from think immediately, so think and its videos must not be null.
     */
    public void setData(ThinkEntity think, PracticeEntity.QuestionsBean question, boolean passive) {
        this.videoUrl = think.getVideos().getUrl();
        this.think = think;
        this.question = question;
        this.passive = passive;
    }

    public VideoController getClient() {
        return player;
    }

    /**
     * The cover is shown even when nothing was playing; an exception from the player is printed
     * and not rethrown.
     */
    public void pausePlayback() {
        try {
            if (getClient().isPlaying()) {
                wasPlaying = true;
                getClient().pause();
            }
            overlay.setCoverVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a pause made by pausePlayback is undone, and the flag is cleared, so a second resume
     * does nothing.
     */
    public void resumePlayback() {
        try {
            if (wasPlaying) {
                getClient().start();
                wasPlaying = false;
                overlay.setPlaying(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen is left first so the card returns to its normal size; then the player stops and
     * the close event is sent with the duration since startTracking.
     */
    public void release() {
        if (fullScreen) {
            setFullScreen(false);
        }
        hideOverlay();
        getClient().stop();
        trackClose();
    }

    private void hideOverlay() {
        overlay.showIdle();
    }

    public void resetViewCount() {
        viewCount = 0;
    }

    /**
     * Resizes the card itself and then both children to the same dimensions; getLayoutParams must
     * not be null, which means the card already has a parent.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = fullScreen ? fullScreenHeight : normalHeight;
        layoutParams.width = fullScreen ? DensityUtil.getScreenWidth(getContext()) : normalWidth;
        setLayoutParams(layoutParams);
        setChildSize(getClient().getView(), fullScreen);
        setChildSize(overlay.getControlView(), fullScreen);
    }
}
