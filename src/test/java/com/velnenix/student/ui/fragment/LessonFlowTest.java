/*
 * Runs the lesson screens under Robolectric from login onward. Each test calls startLesson, which
 * launches AppHost and hands host.standIns.api a stage report; the stage code in it picks where
 * the lesson resumes. startLesson then logs in to the lesson start, grants audio and camera,
 * switches to camera mode and taps start. Going by what each test awaits, 1100 resumes at the map,
 * 1400 at the determine page, 1500 plan, 1600 explore, 1700 rest and 1900 summary. The helpers
 * find views on the live activity at call time and idle the host in milliseconds so posted work
 * settles before the next step.
 */
package com.velnenix.student.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnenix.lib_video.widget.ControlBar;
import com.velnenix.lib_video.widget.player.IjkVideoController;
import com.velnenix.student.AppHost;
import com.velnenix.student.R;
import com.velnenix.student.StandIns;
import com.velnenix.student.ui.customview.CustomWebView;
import com.velnenix.student.ui.customview.checkpoint.CheckPointView;
import com.velnenix.student.ui.widget.BaseWidget;
import com.velnenix.student.ui.widget.BasicWidget;
import com.velnenix.student.ui.widget.PreviewImageWidget;
import com.velnenix.student.ui.widget.guide.AllThinkWidget;
import com.velnenix.student.ui.widget.guide.ExplainImageWidget;
import com.velnenix.student.ui.widget.guide.ThinkWidget;
import com.velnenix.student.ui.widget.guide.VideoWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.LessonManager;
import com.velnenix.utils.async.AsyncTaskRunner;

import socket_pb.LongLinkMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The lesson as the app leads it after login (jobs 28-36): the start page resumes at the stage the
 * API stand-in's stage report names, the map starts stages, and each stage ends by its countdown
 * or its button.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    private AppHost host;

    @After
    public void tearDown() {
        // host stays null when a test fails before AppHost.launch(), for example in
        // scheduleCourse, so only a host that was created is closed.
        if (host != null) {
            host.close();
        }
        // AppConfig keeps the practice and prepare-lesson flags outside the host, so it is reset
        // even when no host was launched.
        AppConfig.reset();
    }

    /**
     * Launches the app, keeps a stage report for student 1001 in lesson 501 as the class server does,
     * logs in, switches to camera mode through the user center and taps start.
     */
    private void startLesson(int stage, String data) throws Exception {
        startLesson(stage, () -> data);
    }

    /**
     * The supplier is read only after AppHost.launch(), so a clock-based value such as
     * rest_start_at is taken as late as possible. data must start with a comma or be empty. For
     * example, stage 1500 with ",\"stage_cost_time\":90" yields
     * {"stage":1500,"data":{"student_id":1001,"lesson_id":501,"stage_cost_time":90}}.
     */
    private void startLesson(int stage, Supplier<String> data) throws Exception {
        host = AppHost.launch();
        host.standIns.api.reportStage("{\"stage\":" + stage + ",\"data\":{\"student_id\":1001,\"lesson_id\":501" + data.get() + "}}");
        // The taps below need the lesson start page, so the login result is asserted before any of
        // them run.
        assertTrue(host.loginToLessonStart("10000000001"));
        // Both permissions are granted before camera mode is chosen below, so the mode switch and
        // the lesson start run with them in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The avatar opens the user center. From there the class-model button, the camera card,
        // back and start are tapped in turn, and each tap idles 900 ms so the next view exists
        // when it is looked up.
        tap(R.id.iv_avatar);
        tap(R.id.rl_class_model_btn);
        tap(R.id.cv_camera_model);
        tap(R.id.tv_btn_back);
        tap(R.id.tv_start_study);
    }

    private void tap(int id) {
        // A missing id gives null here and throws NullPointerException.
        host.activity().findViewById(id).performClick();
        host.idle(900);
    }

    /** Taps a button of the dialog shown last. */
    private void tapDialog(int id) {
        // Uses Robolectric's most recent dialog, so it must be called after the intended dialog
        // appears and before any other dialog opens.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        host.idle(900);
    }

    private boolean shows(int id) {
        View view = host.activity().findViewById(id);
        // A view can be found yet hidden because it or a parent is not visible, so both checks are
        // needed. An absent view counts as not shown.
        return view != null && view.isShown();
    }

    private boolean waitFor(Class<?> page, int seconds) {
        // isInstance also matches subclasses of page. waitUntil polls the supplier until it holds
        // or the seconds run out.
        BooleanSupplier shown = () -> page.isInstance(host.shownFragment());
        return host.waitUntil(shown, seconds);
    }

    /** Taps the map's check point with that index. */
    private void tapNode(int index) {
        ViewGroup nodes = host.activity().findViewById(R.id.rl_cp_container);
        for (int i = 0; i < nodes.getChildCount(); i++) {
            // Check points are matched by the Integer tag on each CheckPointView, and children of
            // other types are skipped. Every match is clicked. If the index matches nothing, only
            // the idle happens.
            if (nodes.getChildAt(i) instanceof CheckPointView && Integer.valueOf(index).equals(nodes.getChildAt(i).getTag())) {
                nodes.getChildAt(i).performClick();
            }
        }
        host.idle(900);
    }

    /** The widget of that class that the shown page's widget manager holds, or null. */
    private <T extends BaseWidget> T widget(Class<T> type) {
        // Throws ClassCastException if the shown fragment is not a BaseFragment. Returns null when
        // the manager holds no widget of that type, which is why callers such as the BasicWidget
        // wait test for null first.
        return ((BaseFragment<?>) host.shownFragment()).getWidgetManager().findWidget(type);
    }

    /** Calls the image bridge of the web page inside the view, as a tap on one of its images does. */
    private void tapImageIn(View view, String src) {
        ((CustomWebView.JsImageBridge) shadowOf(webViewIn(view)).getJavascriptInterface("image_listener")).openImage(src);
        // The idle lets the preview that the bridge opens appear before the caller checks
        // PreviewImageWidget.
        host.idle(900);
    }

    /** The system web view inside the view (the X5 web view holds one when it has no X5 core). */
    private static WebView webViewIn(View view) {
        // Searches depth first: it returns the view itself if it is a WebView, else the first
        // WebView found among its children in order. It returns null when there is none, and
        // tapImageIn then throws.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Putting the instanceof test in the loop condition ends the loop at once for views that
        // are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String text(int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) host.activity().findViewById(id)).getText().toString();
    }

    @Test
    public void startPageOpensTheMapAndItsCurrentNodeOpensTheTarget() throws Exception {
        startLesson(1100, "");
        // Practice mode must already be on right after start. The mode label then shows the camera
        // mode chosen in startLesson.
        assertTrue(AppConfig.isPracticeMode());
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.class_model_camera_parentheses), text(R.id.tv_class_mode));
        // The question-mark button fills map_tv_answer with the target tip. Node 0 then opens the
        // target page.
        tap(R.id.map_iv_ask);
        assertEquals(host.activity().getString(R.string.check_point_target_tip), text(R.id.map_tv_answer));
        tapNode(0);
        assertTrue(waitFor(TargetFragment.class, 10));
    }

    @Test
    public void chosenTargetIsCommittedAndTheMapStartsTheReviewByItself() throws Exception {
        startLesson(1100, "");
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        tapNode(0);
        assertTrue(waitFor(TargetFragment.class, 10));
        // The target page opens with a dialog, and it is closed with OK before any option can be
        // picked.
        tapDialog(R.id.tvOk);
        RecyclerView options = host.activity().findViewById(R.id.recyclerView);
        // Index 1 is the second laid-out row, so this needs at least two options on screen.
        options.getChildAt(1).performClick();
        host.idle(900);
        // The bottom button submits the choice, and OK in its confirm dialog commits it. The map
        // then shows with a success toast.
        tap(R.id.tv_bottom_btn);
        tapDialog(R.id.tvOk);
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.correct_success_msg), AppHost.latestToast());
        assertEquals(host.activity().getString(R.string.check_point_review_subtitle), text(R.id.map_tv_tip));
        // The 35 s wait covers the map's own delay before it opens the next stage with no tap at
        // all.
        assertTrue(waitFor(DetermineLevelFragment.class, 35));
        assertTrue(text(R.id.tv_topic).contains("复习"));
    }

    @Test
    public void summaryEndsOnTheFinishNodeWhoseButtonLogsOut() throws Exception {
        // With stage_cost_time 176, the summary hands over to the map within 20 s by itself.
        startLesson(1900, ",\"stage_cost_time\":176");
        assertTrue(waitFor(SummaryFragment.class, 10));
        assertTrue(text(R.id.tv_topic).contains("总结"));
        assertTrue(waitFor(ProcessNodeFragment.class, 20));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_study_finish), 10));
        ViewGroup map = host.activity().findViewById(R.id.rl_cp_container);
        // The last child of the map container is the finish node, and its name label must show the
        // expected student name.
        assertEquals("小明同学", ((TextView) map.getChildAt(map.getChildCount() - 1).findViewById(R.id.tv_name)).getText().toString());
        tap(R.id.tv_study_finish);
        // Confirming the finish dialog logs out, so the login page follows.
        tapDialog(R.id.tvOk);
        assertTrue(waitFor(LoginFragment.class, 10));
    }

    @Test
    public void planReadsThePictureThenTheChosenLevelIsReportedOnTheWayToTheExploreNode() throws Exception {
        startLesson(1500, ",\"stage_cost_time\":90");
        assertTrue(waitFor(SelfPlanFragment.class, 10));
        assertEquals(host.activity().getString(R.string.read_finish), text(R.id.tv_bottom_btn));
        // Calls the page's image bridge with LessonManager.getReadImg(), as a tap on that picture
        // in the web page would. This must open the preview widget.
        tapImageIn(host.activity().findViewById(R.id.webView), LessonManager.getReadImg());
        assertTrue(widget(PreviewImageWidget.class).isShow());
        // The preview is closed before the bottom button is tapped.
        widget(PreviewImageWidget.class).findView(R.id.iv_close).performClick();
        tap(R.id.tv_bottom_btn);
        assertTrue(waitFor(ChooseLevelFragment.class, 10));
        View levels = host.activity().findViewById(R.id.choose_level_view);
        View confirm = host.activity().findViewById(R.id.tv_bottom_btn);
        // taps across the level map until a level is picked
        for (int y = levels.getHeight() - 1; y >= 0 && !confirm.isEnabled(); y -= 8) {
            for (int x = 0; x < levels.getWidth() && !confirm.isEnabled(); x += 8) {
                // Each point gets a DOWN then an UP at time 0. The coordinates are relative to
                // levels because the events are dispatched to it directly.
                levels.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                levels.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        tap(R.id.tv_bottom_btn);
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.check_point_explore_subtitle), text(R.id.map_tv_tip));
        // The chosen level travels over the long link: among the messages received for student
        // 1001, one must name ChooseLevelFragment and carry target_level.
        assertTrue(host.standIns.link.received("1001").stream().map(LongLinkMessage.ClassMsg::getContent)
                .anyMatch(report -> report.contains("ChooseLevelFragment") && report.contains("target_level")));
    }

    @Test
    public void exploreOffersTheDiamondIslandAndTheGuidesThenRestsWhenTimeIsUp() throws Exception {
        // Resumes with 560 s of the stage spent, on question 50106 at level 2 with is_finish true.
        startLesson(1600, ",\"stage_cost_time\":560,\"question\":{\"id\":50106,\"level\":2,\"no\":1,\"is_finish\":true}");
        assertTrue(waitFor(ExploreFragment.class, 10));
        // 15 quick taps open the prepare-lesson mode, in which the think button shows at once
        for (int i = 0; i < 15; i++) {
            host.activity().findViewById(R.id.v_prepare_lesson).performClick();
            // Each tap idles only 50 ms, against 900 ms for tap(), so the 15 taps stay close
            // together.
            host.idle(50);
        }
        assertTrue(AppConfig.isPrepareLessonMode());
        assertTrue(host.waitUntil(() -> shows(R.id.tv_go_diamond), 5));
        tap(R.id.tv_go_diamond);
        assertTrue(text(R.id.tv_topic).contains("两种规律叠加"));
        assertTrue(host.waitUntil(() -> widget(BasicWidget.class) != null && widget(BasicWidget.class).isShow(), 5));
        // The button is clicked directly, without an idle, so the think button must show at once.
        widget(BasicWidget.class).findView(R.id.tv_bottom_btn).performClick();
        assertTrue(shows(R.id.tv_go_think));
        tap(R.id.tv_go_think);
        assertTrue(widget(ThinkWidget.class).isShow());
        // Allows up to 50 s for the explore time to run out and the rest page to open without a
        // tap.
        assertTrue(waitFor(RestFragment.class, 50));
    }

    @Test
    public void restEndsOnTheUpgradeNodeWhoseStageShowsTheExploreTopics() throws Exception {
        // a rest of the lesson's 300 s that began 285 s ago
        startLesson(1700, () -> ",\"rest_start_at\":" + (System.currentTimeMillis() / 1000 - 285));
        assertTrue(waitFor(RestFragment.class, 5));
        assertEquals(host.activity().getString(R.string.congratulations), text(R.id.tv_common_title));
        // About 15 s of rest remain (300 - 285), so 25 s covers the countdown plus the switch to
        // the map.
        assertTrue(waitFor(ProcessNodeFragment.class, 25));
        assertEquals(host.activity().getString(R.string.check_point_upgrade_subtitle), text(R.id.map_tv_tip));
        // Node 4 is already finished and only raises a toast. Node 5 opens the upgrade stage on
        // the determine page.
        tapNode(4);
        assertEquals(host.activity().getString(R.string.process_already_finished), AppHost.latestToast());
        tapNode(5);
        assertTrue(waitFor(DetermineLevelFragment.class, 10));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_view_explore), 5));
        tap(R.id.tv_view_explore);
        assertTrue(shows(R.id.vp_explore));
        tap(R.id.tv_think);
        assertTrue(widget(AllThinkWidget.class).isShow());
        widget(AllThinkWidget.class).findView(R.id.ll_think_tic).performClick();
        host.idle(900);
        assertTrue(widget(ExplainImageWidget.class).isShow());
        widget(ExplainImageWidget.class).findView(R.id.tv_bottom_btn).performClick();
        widget(AllThinkWidget.class).findView(R.id.ll_think_video).performClick();
        host.idle(900);
        VideoWidget video = widget(VideoWidget.class);
        assertTrue(video.isShow());
        // the video picked again replaces the first one's view
        widget(AllThinkWidget.class).findView(R.id.ll_think_video).performClick();
        host.idle(900);
        // video still refers to the widget from the first pick, so this checks that old instance
        // rather than the widget now shown.
        assertTrue(video.isWidgetDetached());
    }

    /** The guide videos' player (CommonVideoView's), stopped and given a path again, plays it. */
    @Test
    public void aGuideVideoStoppedAndStartedAgainOnItsPlayerPlays() throws Exception {
        // The launched host only supplies an activity here; no lesson is started.
        host = AppHost.launch();
        String video = "guide/think.mp4";
        // ShadowMediaPlayer plays only sources that have media info registered. This registers a
        // duration of 60000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        IjkVideoController player = new IjkVideoController();
        player.init(host.activity(), new ControlBar(host.activity()));
        player.setVideoPath(video);
        player.start();
        host.idle(100);
        assertTrue(player.isPlaying());
        // the app's background threads run late, as on a busy device
        AsyncTaskRunner runner = AsyncTaskRunner.getInstance();
        // The runner's private executor field is read by reflection so it can be put back later.
        ExecutorService pool = ReflectionHelpers.getField(runner, "executor");
        ExecutorService late = Executors.newSingleThreadExecutor();
        Semaphore busy = new Semaphore(0);
        // late has a single thread, and its first task blocks on a semaphore with no permits.
        // Every task the app queues meanwhile waits behind it until release().
        late.execute(busy::acquireUninterruptibly);
        ReflectionHelpers.setField(runner, "executor", late);
        try {
            // stop, setVideoPath and start all run while background work is held, so the second
            // start cannot count on work queued by stop having finished.
            player.stop();
            player.setVideoPath(video);
            player.start();
            host.idle(100);
        } finally {
            // Restored in finally so that a failure above does not leave the shared runner with
            // the stalled executor.
            ReflectionHelpers.setField(runner, "executor", pool);
        }
        // The held tasks run only now, after start. awaitTermination must see them done within 5
        // s, and the player must still be playing afterwards.
        busy.release();
        late.shutdown();
        assertTrue(late.awaitTermination(5, TimeUnit.SECONDS));
        host.idle(100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void restEndingWhileTheAppIsAwayShowsTheMapOnReturn() throws Exception {
        startLesson(1700, () -> ",\"rest_start_at\":" + (System.currentTimeMillis() / 1000 - 285));
        assertTrue(waitFor(RestFragment.class, 5));
        // Pauses and stops the activity, then idles 20 s, past the roughly 15 s of rest left,
        // before bringing it back. The map must then show within 5 s.
        host.main.pause().stop();
        host.idle(20000);
        host.main.restart().resume();
        assertTrue(waitFor(ProcessNodeFragment.class, 5));
    }

    @Test
    public void determineTimeUpShowsTheReachedLevelThenThePlanNode() throws Exception {
        // With 295 s already spent, the page's time runs out during the 15 s wait and shows
        // tv_final_level. The map then opens at the plan node.
        startLesson(1400, ",\"stage_cost_time\":295");
        assertTrue(waitFor(DetermineLevelFragment.class, 10));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_final_level), 15));
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.check_point_plan_subtitle), text(R.id.map_tv_tip));
    }

    @Test
    public void lessonPastTheWarnTimeOffersARest() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        try {
            // Course 301 is set to have started 41 minutes ago. That brings the warn dialog but
            // not the immediate rest that the tests using 52 minutes get.
            StandIns.get().api.scheduleCourse(301, now - 41 * 60);
            startLesson(1100, "");
            assertTrue(waitFor(ProcessNodeFragment.class, 10));
            assertEquals(host.activity().getString(R.string.time_to_warn_rest),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
            tapDialog(R.id.tvOk);
            assertTrue(waitFor(RestFragment.class, 5));
        } finally {
            // StandIns.get() is static and outlives this host, so the start time is always put
            // back to one minute ago.
            StandIns.get().api.scheduleCourse(301, now - 60);
        }
    }

    @Test
    public void aForcedRestStillWaitingWhenTheAppIsClosedIsOfferedAgainNextTime() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        try {
            StandIns.get().api.scheduleCourse(301, now - 52 * 60);
            startLesson(1400, "");
            assertTrue(waitFor(DetermineLevelFragment.class, 10));
            // the question page's tick finds the force time; the rest follows 3.5 s later
            assertTrue(host.waitUntil(CurrentCourse::isForceShown, 10));
            // Closing the host inside the 3.5 s gap and idling 4 s lets the pending rest fall due
            // with no app running. The force-shown flag must then be clear.
            host.close();
            host.idle(4000);
            assertFalse(CurrentCourse.isForceShown());
        } finally {
            StandIns.get().api.scheduleCourse(301, now - 60);
        }
    }

    @Test
    public void lessonPastTheForceTimeRestsAtOnce() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        try {
            StandIns.get().api.scheduleCourse(301, now - 52 * 60);
            startLesson(1100, "");
            // At 52 minutes the rest opens from the start page without the map showing first, and
            // a toast names the forced rest.
            assertTrue(waitFor(RestFragment.class, 10));
            assertEquals(host.activity().getString(R.string.time_to_force_rest), AppHost.latestToast());
        } finally {
            StandIns.get().api.scheduleCourse(301, now - 60);
        }
    }
}
